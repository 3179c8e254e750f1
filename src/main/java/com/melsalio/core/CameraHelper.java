/*
 * Sets up camera sizes and orientation for liveness capture. The constructor reads capture and
 * preview sizes from the liveness config, writes them into the static CameraConfig, creates the
 * camera controller and takes its reported camera id. It then stores the display rotation in
 * CameraConfig.rotation. Because CameraConfig is static, each new instance overwrites whatever an
 * earlier one wrote.
 */
package com.melsalio.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class CameraHelper {
    public int cameraId;
    public int previewWidth;
    public int previewHeight;
    public int screenWidth;
    public int screenHeight;
    public WeakReference<Context> contextRef;
    public BaseCameraController cameraManager;
    public BaseCameraController.WhiteBalanceListener size;
    /**
     * Set when the controller reports -1 instead of a camera id; the id then falls back to 0.
     */
    public boolean cameraFailed;
    /** The open Camera1 device while a preview runs (set by DetectSession), else null. */
    public android.hardware.Camera camera;

    public CameraHelper(Context context, boolean useCamera2) {
        // These defaults are replaced below by the configured sizes, and screenWidth/screenHeight
        // end up holding the capture size, not the display size.
        this.cameraId = 1;
        this.previewWidth = 1920;
        this.previewHeight = 1080;
        this.screenWidth = 1280;
        this.screenHeight = 720;
        this.contextRef = new WeakReference<>(context);
        // Each size array is read as [width, height]. A null context makes these calls throw,
        // since the weak reference then yields null.
        int[] captureSize = LivenessUtils.getLivenessConfig(this.contextRef.get().getApplicationContext()).getCaptureSize();
        int[] previewSize = LivenessUtils.getLivenessConfig(this.contextRef.get().getApplicationContext()).getPreviewSize();
        int captureW = captureSize[0];
        int captureH = captureSize[1];
        int previewW = previewSize[0];
        int previewH = previewSize[1];
        CameraConfig.captureWidth = captureSize[0];
        CameraConfig.captureHeight = captureSize[1];
        CameraConfig.useCamera2 = useCamera2;
        this.screenWidth = CameraConfig.captureWidth;
        this.screenHeight = CameraConfig.captureHeight;
        CameraConfig.previewWidth = previewW;
        CameraConfig.previewHeight = previewH;
        this.previewWidth = CameraConfig.previewWidth;
        this.previewHeight = CameraConfig.previewHeight;
        this.cameraManager = CameraConfig.createCamera();
        // The value returned by getCameraCount is used as the camera id, with -1 marking that no
        // camera could be chosen.
        this.cameraId = this.cameraManager.getCameraCount(this.contextRef.get().getApplicationContext());
        if (this.cameraId == -1) {
            this.cameraFailed = true;
            this.cameraId = 0;
        }
        CameraConfig.rotation = this.getDisplayRotation();
    }

    /**
     * Returns the clockwise degrees that combine the camera's sensor orientation with the current
     * display rotation, the value used to show the preview upright. It falls back to 90 if reading
     * the camera info throws, or if the context has been collected.
     */
    public int getDisplayRotation() {
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Goes through the privacy-gated wrapper. If the call is not allowed, info keeps its
            // default fields, so the code treats it as a back camera with orientation 0.
            CameraInfoWeaver.getCameraInfoProxy(this.cameraId, info);
        } catch (Throwable e) {
            return 90;
        }
        if (this.contextRef.get() == null) {
            return 90;
        } else {
            // Display rotations 0 to 3 map to 0, 90, 180 and 270 degrees; any other value leaves
            // degrees at 0.
            int rotation = ((WindowManager) this.contextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            switch (rotation) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: add the angles, then mirror. For example, sensor orientation 270
                // with display rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90.
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Back camera: subtract the display rotation. For example, orientation 90 with
                // display rotation 270 gives (90-270+360)%360 = 180.
                result = (info.orientation - degrees + 360) % 360;
            }
            return result;
        }
    }
}
