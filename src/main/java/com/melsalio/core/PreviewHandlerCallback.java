/*
 * Runs on the Handler of the camera worker thread and turns each message code into one call on the
 * shared controller. After an open or a close returns, it records in the controller's initialized
 * flag whether the camera is open.
 */
package com.melsalio.core;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the camera commands a BaseCameraController posts to its worker thread: 1 opens the
 * camera, 2 closes it, 3 pauses and 4 resumes the preview.
 */
public class PreviewHandlerCallback implements Handler.Callback {
    public static final int MSG_OPEN = 1;
    public static final int MSG_CLOSE = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_RESUME = 4;

    public final BaseCameraController controller;

    public PreviewHandlerCallback(BaseCameraController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                controller.openCamera();
                // This is set only after openCamera returns, so if the open throws, the flag keeps
                // its old value.
                controller.initialized = true;
                return true;
            case MSG_CLOSE:
                controller.closeCamera();
                controller.initialized = false;
                return true;
            case MSG_PAUSE:
                controller.pausePreview();
                return true;
            case MSG_RESUME:
                controller.resumePreview();
                return true;
            default:
                // Returning false lets the Handler's own handleMessage see any code not listed
                // here.
                return false;
        }
    }
}
