package com.lantalio.atom.meglive.facelib.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/** Rotation helpers for showing the front camera's preview upright. */
public class OrientationUtil {

    /**
     * Degrees the front camera's preview must be turned to appear upright in the activity's
     * current display rotation (the value for Camera.setDisplayOrientation).
     */
    public static int getDisplayRotation(Activity activity) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraHelper.getFrontCameraId(), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
