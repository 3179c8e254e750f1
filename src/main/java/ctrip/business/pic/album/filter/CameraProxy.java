/*
 * An instance holds at most one open camera: openCamera releases any previous one first, and
 * releaseCamera or a failed open leaves mCamera null, which nearly every method checks before use.
 * The methods expect openCamera first, then setPreviewSize with a size taken from getUserAbleSize,
 * then startPreview. stopPreview or onStop pauses the stream and releaseCamera frees the device.
 * The chosen FlashMode outlives camera switches and is pushed to each newly opened camera that
 * supports it. Open, preview-start, focus and flash errors are caught and printed rather than
 * thrown.
 */
package ctrip.business.pic.album.filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter camera's hold on android.hardware.Camera: opens a camera by id, offers one preview
 * size per preview shape ("PREVIEW_FULL" screen shape, "PREVIEW_3_4", "PREVIEW_9_16"), streams
 * preview frames into a SurfaceTexture, focuses on a tapped point and switches the flash.
 */
public class CameraProxy {
    public static final String PREVIEW_FULL = "PREVIEW_FULL";
    public static final String PREVIEW_3_4 = "PREVIEW_3_4";
    public static final String PREVIEW_9_16 = "PREVIEW_9_16";

    private final Context mContext;
    private Camera mCamera;
    private int mCameraId;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * Reflects only the most recent openCamera call, so it is false before any open is tried.
     */
    private boolean mCameraOpenFailed = false;
    private FlashMode mFlashMode = FlashMode.AUTO;

    public CameraProxy(Context context) {
        mContext = context;
    }

    /** True when the device has a flash (on any camera). */
    public static boolean hasCameraFlash() {
        // A null context gives false instead of throwing.
        Context context = FoundationContextHolder.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Opens camera cameraId, releasing one already open. previewSize is the wanted preview shape
     * (chosen later through getUserAbleSize); callback, when given, is told whether the new
     * camera has a flash. A failure is remembered in cameraOpenFailed.
     */
    public boolean openCamera(int cameraId, String previewSize, SwitchCameraCallback callback) {
        try {
            // Releasing first means a camera switch never holds two devices. If the new open then
            // throws, mCamera stays null and no camera is open at all.
            releaseCamera();
            mCamera = Camera.open(cameraId);
            mCameraId = cameraId;
            // Fills mCameraInfo, which getOrientation, isFlipHorizontal and the tap mapping in
            // onFocus all read.
            Camera.getCameraInfo(cameraId, mCameraInfo);
            mCameraOpenFailed = mCamera == null;
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous-picture focus is set only when the camera lists it; otherwise the
                // camera's own focus mode stays.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(parameters);
                }
                // Pushes the stored flash choice to the new camera, so switching cameras keeps it.
                applyFlashMode();
            }
        } catch (Exception e) {
            // Camera.open throws a RuntimeException when the camera cannot be opened, for example
            // when it is in use. That ends here as a failed open rather than a crash.
            e.printStackTrace();
            mCamera = null;
            mCameraOpenFailed = true;
        }
        if (callback != null) {
            // The callback is called even after a failure. It hears false both when the open
            // failed and when the camera lacks FLASH_MODE_ON.
            callback.callback(!mCameraOpenFailed && cameraHasFlash());
        }
        return !mCameraOpenFailed;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isCameraOpen() {
        return mCamera != null;
    }

    public boolean cameraOpenFailed() {
        return mCameraOpenFailed;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** Degrees the camera image must turn to stand upright (0, 90, 180 or 270). */
    public int getOrientation() {
        return mCameraInfo.orientation;
    }

    /** True for the front camera, whose image is shown mirrored. */
    public boolean isFlipHorizontal() {
        return mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * One supported preview size per shape: the largest size (up to 1920 on the long side)
     * whose aspect is closest to the screen for PREVIEW_FULL, to 4:3 for PREVIEW_3_4 and to
     * 16:9 for PREVIEW_9_16.
     */
    public Map<String, Camera.Size> getUserAbleSize() {
        Map<String, Camera.Size> result = new HashMap<>();
        if (mCamera == null) {
            return result;
        }
        List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return result;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Long side over short side, so the value is the same in either screen orientation; for
        // example, 2340x1080 gives 2.1667.
        float screenRatio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        result.put(PREVIEW_FULL, closest(sizes, screenRatio));
        result.put(PREVIEW_3_4, closest(sizes, 4f / 3f));
        result.put(PREVIEW_9_16, closest(sizes, 16f / 9f));
        return result;
    }

    private static Camera.Size closest(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sizes over 1920 on the long side are never chosen unless no size qualifies.
            if (Math.max(size.width, size.height) > 1920) {
                continue;
            }
            float r = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(r - ratio);
            // A size beats the current best when its aspect gap is smaller by more than 0.01, or
            // when the gaps are within 0.01 and it has more pixels. For example, for 4:3 ≈ 1.333,
            // 1280x960 (gap 0) is replaced by 1440x1080 (gap 0, larger), while 1920x1080 (gap
            // 0.444) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // When every size is over 1920, the first listed size is returned, so each shape always
        // gets a size.
        return best != null ? best : sizes.get(0);
    }

    /**
     * Width and height should come from getUserAbleSize, because setParameters throws for an
     * unsupported size. That throw is caught and printed, and the old size stays.
     */
    public void setPreviewSize(int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(width, height);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Streams preview frames into the texture and also hands each frame to callback. */
    public void startPreview(SurfaceTexture surfaceTexture, Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            // The texture is attached before startPreview so frames reach it. Any failure is
            // printed and the preview does not start.
            mCamera.setPreviewTexture(surfaceTexture);
            if (callback != null) {
                mCamera.setPreviewCallback(callback);
            }
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            // Clearing the callback first stops frames from reaching it once the preview ends.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    public void onStop() {
        stopPreview();
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field lets isCameraOpen report false and makes a second release do
            // nothing.
            mCamera = null;
        }
    }

    /**
     * Focuses on point (in preview-view pixels): a focus area of 1/10 of the view around it,
     * mapped onto the camera's -1000..1000 space, then one auto-focus run.
     */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (mCamera == null || point == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Maps the tap from display pixels to -1000..1000; for example, x = 540 on a
                // 1080-wide display gives 0 and x = 0 gives -1000. Math.max guards against a
                // zero-size display.
                int vx = point.x * 2000 / Math.max(1, dm.widthPixels) - 1000;
                int vy = point.y * 2000 / Math.max(1, dm.heightPixels) - 1000;
                // Turns view coordinates into sensor coordinates by the sensor's orientation. For
                // the front camera the turn is reversed and the result is then mirrored. For
                // example, a back camera at 90 maps view (500, -200) to sensor (-200, -500).
                int rotation = isFlipHorizontal() ? (360 - mCameraInfo.orientation) % 360 : mCameraInfo.orientation;
                int x;
                int y;
                if (rotation == 90) {
                    x = vy;
                    y = -vx;
                } else if (rotation == 180) {
                    x = -vx;
                    y = -vy;
                } else if (rotation == 270) {
                    x = -vy;
                    y = vx;
                } else {
                    x = vx;
                    y = vy;
                }
                if (isFlipHorizontal()) {
                    x = -x;
                }
                // A 200-unit square, a tenth of the 2000-unit span, is clamped to the valid range.
                // A tap near an edge still gives a usable rectangle; for example, x = 950 gives
                // left 850 and right 1000.
                int half = 100;
                Rect area = new Rect(clamp(x - half), clamp(y - half), clamp(x + half), clamp(y + half));
                List<Camera.Area> areas = new ArrayList<>();
                // Weight 1000 is the highest area weight the camera API allows; with one area it
                // has no rival anyway.
                areas.add(new Camera.Area(area, 1000));
                parameters.setFocusAreas(areas);
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(areas);
                }
            }
            // Single-run AUTO focus replaces continuous focus so that autoFocus below does one
            // focus pass. It stays in place after this call.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            // Cancelling first ends any focus run still in progress before the new one starts.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On failure the callback still hears false, so its caller is not left waiting.
            if (callback != null) {
                callback.onAutoFocus(false, mCamera);
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        // Stored even when no camera is open, so the next openCamera applies it.
        mFlashMode = flashMode;
        applyFlashMode();
    }

    private boolean cameraHasFlash() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        // A camera counts as having a flash only if it supports FLASH_MODE_ON. A camera offering
        // only torch or auto counts as having none.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    private void applyFlashMode() {
        if (mCamera == null || !cameraHasFlash()) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            String mode;
            if (mFlashMode == FlashMode.ON) {
                mode = Camera.Parameters.FLASH_MODE_ON;
            } else if (mFlashMode == FlashMode.OFF) {
                mode = Camera.Parameters.FLASH_MODE_OFF;
            } else {
                mode = Camera.Parameters.FLASH_MODE_AUTO;
            }
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera does not list is skipped, leaving the previous flash setting in
            // place.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Flash setting of the photo. */
    public enum FlashMode {
        ON, OFF, AUTO
    }

    /** Told after a camera switch whether the new camera has a flash. */
    public interface SwitchCameraCallback {

        void callback(boolean hasFlash);
    }
}
