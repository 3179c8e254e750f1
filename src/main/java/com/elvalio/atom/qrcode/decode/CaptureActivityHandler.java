/*
 * Runs on the capture activity's thread and drives a scan loop with a background DecodeThread.
 * Each preview frame request targets the decode thread's handler, and that thread sends its
 * success or failure message back here. On failure, this updates the flashlight hint and requests
 * the next frame, so scanning repeats until a frame decodes. On success, the loop stops and the
 * text goes to the activity. quit stops the camera and ends the decode thread.
 */
package com.elvalio.atom.qrcode.decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.camera2.CameraManager2;

import com.elvalio.atom.qrcode.CaptureActivity;
import com.elvalio.atom.qrcode.R;

import ctrip.foundation.util.LogUtil;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = "CaptureActivityHandler";
    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraManager2 cameraManager;

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager2 cameraManager) {
        this.activity = activity;
        // The thread is started here so that getHandler, called by restartPreview, can wait for
        // the thread's looper handler to exist.
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        // The cameraManager field must be assigned before this point, because restartPreview reads
        // it.
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {

        if (message.what == R.id.atom_qrcode_event_restart_preview) {
            LogUtil.d(TAG, "Got restart_preview message");
            restartPreview();
        } else if (message.what == R.id.atom_qrcode_event_decode_succeeded) {
            LogUtil.d(TAG, "Got decode succeeded message");
            LogUtil.d(TAG, "message == " + message.obj.toString());
            state = State.SUCCESS;
            activity.getViewfinderView().setLineShouldMove(false);
            // No new frame is requested here, so decoding pauses until a restart_preview message
            // arrives.
            activity.handleDecode(message.obj.toString());
        } else if (message.what == R.id.atom_qrcode_event_decode_failed) {
            // obj is the Boolean that isTooDark returned for the frame that failed to decode.
            boolean tooDark = (Boolean) message.obj;
            activity.refreshFlashlight(tooDark);
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    R.id.atom_qrcode_event_decode);
        } else if (message.what == R.id.atom_qrcode_event_return_result) {
            LogUtil.d(TAG, "Got return scan result message");
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    public void quit() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.atom_qrcode_event_quit);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end, then drops pending results so
            // none reach the activity after quitting.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.atom_qrcode_event_decode_succeeded);
        removeMessages(R.id.atom_qrcode_event_decode_failed);
    }

    private void restartPreview() {
        state = State.PREVIEW;
        LogUtil.d(TAG, "restartPreviewAndDecode");
        cameraManager.requestPreviewFrame(
                decodeThread.getHandler(), R.id.atom_qrcode_event_decode);
        activity.drawViewfinder();
    }
}
