/*
 * Opens a camera by facing (front by default), sets the preview size closest in area to
 * CameraConfig's, and sets its display orientation. It starts the preview once both an open camera
 * and a preview texture exist, so setPreviewTexture and openCamera may be called in either order.
 * The previewing flag makes that start happen once; closeCamera and pausePreview clear it so the
 * preview can be started again. The settings methods read the current parameters, change one value
 * and write them back, and do nothing while no camera is open.
 */
package com.melsalio.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Camera controller on the android.hardware.Camera (Camera1) API: opens the front camera at the
 * preview size of CameraConfig, streams preview frames to the preview callback and applies
 * flash, zoom, exposure compensation and white balance.
 */
@SuppressWarnings("deprecation")
public class ErrorReporter extends BaseCameraController {
    /**
     * Indexed by white balance mode. Indexes 0 and 1 both give auto, so those two modes set the
     * same value.
     */
    private static final String[] WHITE_BALANCE_VALUES = {
            Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_AUTO,
            Camera.Parameters.WHITE_BALANCE_INCANDESCENT, Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
            Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_TWILIGHT,
            Camera.Parameters.WHITE_BALANCE_SHADE};

    public Camera camera;
    /**
     * Holds a Camera.CameraInfo facing constant, not a camera index; openCamera turns it into an
     * index.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public SurfaceTexture previewTexture;
    public PreviewFrameCallback previewCallback;
    public ErrorListener errorListener;
    public FrameListener pictureCallback;
    /**
     * True from startPreview until the preview is stopped. It keeps startPreviewIfReady from
     * starting the preview twice.
     */
    public boolean previewing;

    /** Number of cameras, or -1 when the query fails. */
    @Override
    public int getCameraCount(Context context) {
        try {
            return Camera.getNumberOfCameras();
        } catch (Throwable e) {
            return -1;
        }
    }

    @Override
    public synchronized void openCamera() {
        // Opening twice is a no-op, which is why switchCamera closes first.
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        // Falls back to camera 0 when no camera has the wanted facing.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraId) {
                id = i;
                break;
            }
        }
        // Camera.open throws a RuntimeException when the camera cannot be opened.
        // DetectSession.startPreview catches it and reports the error.
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes(),
                com.melsalio.core.CameraConfig.previewWidth, com.melsalio.core.CameraConfig.previewHeight);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(com.melsalio.core.CameraConfig.rotation);
        // Starts the preview now if a texture was set before opening; otherwise setPreviewTexture
        // starts it later.
        startPreviewIfReady();
    }

    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Compares pixel areas in long, so large sizes cannot overflow. Example: for a 640x480
            // target (307200), a 1280x720 size differs by 614400 and a 640x360 size by 76800, so
            // 640x360 is chosen.
            long diff = Math.abs((long) size.width * size.height - (long) width * height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private void startPreviewIfReady() {
        if (camera == null || previewTexture == null || previewing) {
            return;
        }
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (IOException e) {
            e.printStackTrace();
            // previewing stays false, so a later setPreviewTexture or resumePreview can try again.
            return;
        }
        final PreviewFrameCallback callback = previewCallback;
        // Adapts the SDK's frame callback to Camera.PreviewCallback; a null callback turns frame
        // delivery off.
        camera.setPreviewCallback(callback == null ? null : callback::onPreviewFrame);
        camera.startPreview();
        previewing = true;
    }

    @Override
    public synchronized void closeCamera() {
        if (camera == null) {
            return;
        }
        // The frame callback is removed before stopping, so no frame reaches it after release.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // Reset so that a later openCamera can start the preview again.
        previewing = false;
    }

    @Override
    public void startFocus() {
        Camera current = camera;
        if (current != null) {
            try {
                current.autoFocus(null);
            } catch (RuntimeException ignored) {
                // fixed-focus front cameras refuse autofocus
            }
        }
    }

    @Override
    public void stopFocus() {
        Camera current = camera;
        if (current != null) {
            current.cancelAutoFocus();
        }
    }

    @Override
    public void setFlashMode(String mode) {
        Camera current = camera;
        if (current == null) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash. An unsupported mode is
        // ignored without error.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            current.setParameters(parameters);
        }
    }

    @Override
    public void takePicture() {
        Camera current = camera;
        if (current != null) {
            // Camera1 stops the preview after takePicture. The callback clears previewing and
            // restarts the preview with the saved texture and frame callback.
            current.takePicture(null, null, (data, cam) -> {
                previewing = false;
                startPreviewIfReady();
            });
        }
    }

    @Override
    public void setZoom(int value) {
        Camera current = camera;
        if (current == null) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();
        if (parameters.isZoomSupported()) {
            // Clamped to 0..getMaxZoom. Example: with a max of 30, a value of 50 becomes 30 and -5
            // becomes 0.
            parameters.setZoom(Math.max(0, Math.min(value, parameters.getMaxZoom())));
            current.setParameters(parameters);
        }
    }

    @Override
    public void setExposureCompensation(int index) {
        Camera current = camera;
        if (current == null) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();
        // Clamped to the camera's range. Example: with a range of -12..12, an index of 20 becomes
        // 12.
        int clamped = Math.max(parameters.getMinExposureCompensation(),
                Math.min(index, parameters.getMaxExposureCompensation()));
        parameters.setExposureCompensation(clamped);
        current.setParameters(parameters);
        // A maximum of 0 means the camera has no exposure compensation. The result and the applied
        // value go to the inherited fields.
        supportsEv = parameters.getMaxExposureCompensation() != 0;
        lastEvValue = clamped;
    }

    /** Camera1 does not report the exposure time; 0. */
    @Override
    public long getExposureTime() {
        return 0L;
    }

    @Override
    public void pausePreview() {
        Camera current = camera;
        // Pausing keeps the camera open; resumePreview restarts it through startPreviewIfReady.
        if (current != null && previewing) {
            current.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void resumePreview() {
        startPreviewIfReady();
    }

    @Override
    public void switchCamera() {
        // Flips the facing and reopens. If the device has no camera with the new facing,
        // openCamera reopens camera 0.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        closeCamera();
        openCamera();
    }

    @Override
    public void setCameraConfig(CameraConfig config) {
        this.cameraConfig = config;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        this.previewTexture = texture;
        startPreviewIfReady();
    }

    @Override
    public void setPreviewCallback(PreviewFrameCallback callback) {
        this.previewCallback = callback;
        Camera current = camera;
        if (current != null) {
            // A camera that is already open gets the new callback at once; otherwise
            // startPreviewIfReady installs it later.
            current.setPreviewCallback(callback == null ? null : callback::onPreviewFrame);
        }
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setPictureCallback(FrameListener callback) {
        this.pictureCallback = callback;
    }

    /** Preview fps range {min, max} (fps x 1000) the camera uses, or null before open. */
    @Override
    public int[] getPreviewFpsRange() {
        Camera current = camera;
        if (current == null) {
            return null;
        }
        int[] range = new int[2];
        // Fills the array as {min, max}, following the Camera.Parameters index order.
        current.getParameters().getPreviewFpsRange(range);
        return range;
    }

    /** Sets the white balance by the index of whiteBalanceModes (0 off/auto .. 8 shade). */
    @Override
    public void setWhiteBalance(int modeIndex) {
        Camera current = camera;
        if (current == null || modeIndex < 0 || modeIndex >= WHITE_BALANCE_VALUES.length) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();
        List<String> supported = parameters.getSupportedWhiteBalance();
        String value = WHITE_BALANCE_VALUES[modeIndex];
        if (supported != null && supported.contains(value)) {
            parameters.setWhiteBalance(value);
            current.setParameters(parameters);
            // wbMode changes only when the camera supports the mode, so it always reflects what
            // was applied.
            wbMode = modeIndex;
        }
    }

    @Override
    public CameraApi getCameraApi() {
        return CameraApi.Camera1;
    }
}
