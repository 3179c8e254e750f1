package com.lantalio.atom.meglive.facelib.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera of a liveness session: opens the front camera (the first one when there is
 * none), previews into a TextureView's surface and feeds the frames to a preview callback.
 */
public class CameraHelper {

    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    private static CameraHelper instance;

    private final Context context;
    private Camera camera;

    private CameraHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CameraHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CameraHelper(context);
        }
        return instance;
    }

    /** Id of the front camera, 0 when the device has none. */
    static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the camera (closing one left open) with an NV21 preview near 640x480; null on failure. */
    public synchronized Camera open() {
        release();
        try {
            camera = Camera.open(getFrontCameraId());
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            release();
        }
        return camera;
    }

    private static Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - PREFERRED_WIDTH) + Math.abs(size.height - PREFERRED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Starts the preview into surface, delivering every frame to callback. */
    public synchronized void startPreview(SurfaceTexture surface, Camera.PreviewCallback callback) throws IOException {
        if (camera == null) {
            throw new IOException("camera not open");
        }
        camera.setPreviewTexture(surface);
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    /** Stops the preview and releases the camera. */
    public synchronized void stopPreview() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
                // the camera may already be gone
            }
        }
        release();
    }

    private void release() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
            camera = null;
        }
    }
}
