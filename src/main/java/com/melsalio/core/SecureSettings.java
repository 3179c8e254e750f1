package com.melsalio.core;

/**
 * Camera controller chosen when CameraConfig.useCamera2 is set. It reports the Camera2 API to
 * callers and drives the camera through the same android.hardware.Camera calls as
 * ErrorReporter.
 */
public class SecureSettings extends ErrorReporter {
    @Override
    public CameraApi getCameraApi() {
        return CameraApi.Camera2;
    }
}
