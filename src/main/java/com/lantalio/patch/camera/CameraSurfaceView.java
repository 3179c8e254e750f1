/*
 * Opens the default camera when the view's surface appears, sends its preview to that surface,
 * restarts the preview on each surface change and frees the camera when the surface is destroyed.
 * The three callbacks share the camera field, which is non-null only between a successful open and
 * release().
 */
package com.lantalio.patch.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Full-screen preview of the back camera, opened while the surface exists and released when it
 * goes. Without a camera (or permission) the view stays empty.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    private Camera camera;

    public CameraSurfaceView(Context context) {
        super(context);
        // Registering as the holder's callback lets the surface lifecycle alone drive when the
        // camera is opened and freed.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            Log.e(TAG, "camera not available", e);
            // If setPreviewDisplay throws after a successful open, this frees the camera instead
            // of keeping it half set up.
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // The preview is first started here, not in surfaceCreated. Stopping it before
            // starting lets it pick up the new surface size or format.
            camera.stopPreview();
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            // Clearing the field makes later surfaceChanged calls return early and stops a second
            // release of the same camera.
            camera = null;
        }
    }
}
