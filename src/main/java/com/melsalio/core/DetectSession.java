package com.melsalio.core;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * The detection session that starts once the licence and config are in place
 * (FaceLivenessManager.startResultPage): it takes the liveness type from the stored config,
 * tells the start listener (which opens the detect page for that type), and runs the front
 * camera preview for the page until the detection stops.
 */
public class DetectSession {
    /** Carries data-sync requests to the app in mode 5; null otherwise. */
    public Uploader uploader;
    public int livenessType;
    public Context context;
    public CameraHelper cameraHelper;

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        FaceLivenessManager manager = FaceLivenessManager.Holder.instance;
        livenessType = LivenessUtils.getLivenessConfig(context).livenessType;
        manager.livenessType = livenessType;
        Tracker.pageName = "liveness-sdk";
        EventReporter.add(Tracker.Holder.instance.event("pass_init", manager.bizToken, livenessType));
        ValueCallback2 listener = manager.startListener;
        if (listener != null) {
            manager.startListener = null;
            listener.onValue(manager.bizToken, new LivenessResponse(livenessType));
        }
    }

    /** Opens the front camera (once) and shows its preview on texture. */
    public synchronized void startPreview(SurfaceTexture texture) {
        if (context == null || texture == null) {
            return;
        }
        if (cameraHelper == null) {
            cameraHelper = new CameraHelper(context, CameraConfig.useCamera2);
        }
        BaseCameraController controller = cameraHelper.cameraManager;
        try {
            controller.setPreviewTexture(texture);
            controller.openCamera();
        } catch (RuntimeException e) {
            reportError(e);
            return;
        }
        if (controller instanceof ErrorReporter) {
            cameraHelper.camera = ((ErrorReporter) controller).camera;
        }
        FlashDetector.Callback flashCallback = FaceLivenessManager.Holder.instance.flashCallback;
        if (flashCallback != null) {
            flashCallback.onPreviewStart();
        }
    }

    /** Tells the registered detect page that the detection failed. */
    public void reportError(Throwable error) {
        FaceLivenessManager manager = FaceLivenessManager.Holder.instance;
        DetectCallback detectListener = manager.detectListener;
        if (detectListener != null) {
            detectListener.onError(error);
        }
        LivenessStateListener stateListener = manager.stateListener;
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }

    /** Stops the preview and closes the camera. */
    public synchronized void stopDetect() {
        if (cameraHelper == null) {
            return;
        }
        cameraHelper.cameraManager.closeCamera();
        cameraHelper.camera = null;
    }
}
