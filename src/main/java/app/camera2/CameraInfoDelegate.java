package app.camera2;

import android.hardware.Camera;

/**
 * Makes the real Camera.getCameraInfo call once the privacy check (CameraInfoProxy) allows it.
 */
public class CameraInfoDelegate {

    public static void hookGetCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        Camera.getCameraInfo(cameraId, cameraInfo);
    }
}
