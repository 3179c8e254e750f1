package com.lantalio.pay.inner.activity.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan page, shown in portrait: opens it on a surface, runs the preview,
 * hands single preview frames to the decoder, switches the torch, and gives the framing square
 * (the part of the screen that is scanned) in screen and in rotated preview coordinates.
 */
public final class CameraManager {

    /** Side of the framing square as a share of the screen width. */
    private static final float FRAME_WIDTH_RATIO = 0.65f;

    private final Context context;
    private Camera camera;
    private Point previewSize;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the back camera on holder's surface, in portrait, with the preview size nearest the screen. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The preview is landscape, the screen portrait: compare with the screen turned sideways.
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes(),
                Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        framingRectInPreview = null;
    }

    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs((long) s.width * height - (long) s.height * width) + Math.abs(s.width - width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Asks for the next preview frame; callback gets it once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** Size of the preview frames (landscape, as the camera delivers them), or null before opening. */
    public synchronized Point getPreviewSize() {
        return previewSize;
    }

    /** Switches the torch on or off; false when the camera has no torch. */
    public synchronized boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    public synchronized boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /** The scanned square in screen coordinates: centred, a little above the middle. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = (int) (Math.min(dm.widthPixels, dm.heightPixels) * FRAME_WIDTH_RATIO);
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The scanned square in the coordinates of a preview frame turned to portrait (width and
     * height of the preview swapped), as the decoder reads it; null before the camera is open.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (previewSize == null || frame == null) {
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int portraitW = previewSize.y;
            int portraitH = previewSize.x;
            Rect rect = new Rect();
            rect.left = frame.left * portraitW / dm.widthPixels;
            rect.right = frame.right * portraitW / dm.widthPixels;
            rect.top = frame.top * portraitH / dm.heightPixels;
            rect.bottom = frame.bottom * portraitH / dm.heightPixels;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** Forgets the framing rects so they are worked out again for the current screen size. */
    public synchronized void resetFramingRect() {
        framingRect = null;
        framingRectInPreview = null;
    }
}
