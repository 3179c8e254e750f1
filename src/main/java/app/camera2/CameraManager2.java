package app.camera2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the QR scan page: opens the back camera onto the preview surface in portrait,
 * picks the preview size nearest the screen, keeps it focusing, hands single preview frames to
 * the decoder, switches the torch, and gives the square scan window in the middle of the screen.
 * It is also where the privacy hooks (CameraProxies) make the real getCameraInfo and open calls.
 */
public class CameraManager2 {
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1080;

    private final Context context;
    private Camera camera;
    private CameraAutoFocus autoFocus;
    private boolean previewing;
    private boolean torchOn;
    private Rect framingRect;
    private Point previewSize;

    public CameraManager2(Context context) {
        this.context = context;
    }

    /** The real Camera.getCameraInfo, once the privacy check allowed it. */
    public static void hookGetCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        Camera.getCameraInfo(cameraId, cameraInfo);
    }

    /** The real Camera.open, once the privacy check allowed it. */
    public static Camera hookOpen(int cameraId) {
        return Camera.open(cameraId);
    }

    public static boolean hasFlashlight(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Opens the back camera (the first one when there is none) onto the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open(findBackCameraId());
            if (theCamera == null) {
                throw new IOException("camera open failed");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewSize = new Point(size.width, size.height);
        }
        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Camera.Size actual = theCamera.getParameters().getPreviewSize();
        if (actual != null) {
            previewSize = new Point(actual.width, actual.height);
        }
        framingRect = null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            torchOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            autoFocus = new CameraAutoFocus(context, camera);
        }
    }

    public synchronized void stopPreview() {
        if (autoFocus != null) {
            autoFocus.stopAutoFocus();
            autoFocus = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    /**
     * Asks for the next preview frame; it is sent to handler as message what with the frame
     * bytes in obj and its width and height in arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                if (handler == null || previewSize == null) {
                    return;
                }
                handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
            }
        });
    }

    public synchronized boolean isTorchOn() {
        return torchOn;
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null || on == torchOn) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                torchOn = on;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The square scan window, centred on the screen, 5/8 of the screen width, kept inside the
     * portrait preview frame so the decoder can cut it out. Null while the camera is closed.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, width * 5 / 8));
            size = Math.min(size, Math.min(width, height));
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            if (previewSize != null) {
                // Portrait: the frame is previewSize.y wide and previewSize.x tall; the window
                // stays centred on the screen as far as the frame reaches.
                size = Math.min(size, Math.min(previewSize.x, previewSize.y));
                left = Math.min((width - size) / 2, previewSize.y - size);
                top = Math.min((height - size) / 2, previewSize.x - size);
            }
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    private static int findBackCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** The supported size (landscape) closest to the screen's, one that covers the screen first. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (size.width < screenLong || size.height < screenShort) {
                diff += Integer.MAX_VALUE; // a size that covers the screen first
            }
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
