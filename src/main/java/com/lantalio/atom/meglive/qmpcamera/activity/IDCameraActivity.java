/*
 * Runs a one-shot capture. onCreate reads the extras and asks for the camera permission.
 * openCameraIfReady opens the back camera only once the permission is granted, the preview surface
 * exists and no result has gone out, so onResume, the permission callback and the surface callback
 * all call it. The camera is released on pause, on surface loss and on destroy, and the next
 * trigger reopens it. The shutter records rotation and finder frame on the UI thread, the
 * single-thread executor decodes, crops and writes the JPEG, and FileSaveTask gets the file back
 * on the UI thread, while resultSent lets only the first outcome through.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.meglive.qmpcamera.R;
import com.lantalio.atom.meglive.qmpcamera.constant.ResultData;
import com.lantalio.atom.meglive.qmpcamera.util.DisplayUtil;
import com.lantalio.atom.meglive.qmpcamera.util.OnPermissionListener;
import com.lantalio.atom.meglive.qmpcamera.util.PermissionRequester;
import com.lantalio.atom.meglive.qmpcamera.view.CameraFinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ID card camera page, started for a result by the finance and meglive schemes. Extras:
 * imageType (handed back as the result's sourceType), pageType ("front" or "back": the side whose
 * hint the finder draws), tipMsg (text under the frame), xScale / yScale (factors in (0, 1] the
 * saved picture's width / height are scaled by, 1 when absent). The back camera's preview fills
 * the page behind a {@link CameraFinderView}; the shutter takes a JPEG, crops it to the finder
 * frame and saves it in the cache folder, and {@link FileSaveTask} hands it back.
 * Result: RESULT_OK with the "result" extra, JSON {code, msg, data}; code 0 success (data a
 * {@link ResultData}), 1 cancelled, 2 camera failure, 3 file not saved.
 */
public class IDCameraActivity extends Activity implements TextureView.SurfaceTextureListener, OnPermissionListener {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_CAMERA_ERROR = 2;
    public static final int CODE_SAVE_ERROR = 3;
    /** The finder frame's share of the view, as CameraFinderView draws it. */
    private static final float FRAME_RATIO = 0.7f;

    String imageType;
    private String pageType;
    private float xScale = 1f;
    private float yScale = 1f;

    private TextureView previewView;
    private CameraFinderView finderView;
    private View loadingView;
    private View takeButton;

    /**
     * Null whenever no camera is open; openCameraIfReady relies on this to avoid opening twice.
     */
    private Camera camera;
    /**
     * Stays -1 until the first open; displayOrientation reads the camera info of this id and is
     * only reached once a camera has been opened.
     */
    private int cameraId = -1;
    private PermissionRequester permissionRequester;
    private boolean permissionGranted;
    /**
     * Set when the permission flow sent the user to the settings page, so the next onResume asks
     * again instead of opening the camera.
     */
    private boolean waitingForSettings;
    /**
     * Once true, no further result is sent and the camera is not reopened.
     */
    private boolean resultSent;
    /**
     * A single thread, so picture saves run one after another and off the UI thread; it is shut
     * down in onDestroy.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            imageType = extras.getString("imageType");
            pageType = extras.getString("pageType");
            xScale = parseScale(extras.getString("xScale"));
            yScale = parseScale(extras.getString("yScale"));
        }
        setContentView(R.layout.qmp_camera_activity_id_camera);
        previewView = findViewById(R.id.qmp_camera_preview);
        finderView = findViewById(R.id.qmp_camera_finder);
        loadingView = findViewById(R.id.qmp_camera_loading);
        takeButton = findViewById(R.id.qmp_camera_take);
        TextView tipView = findViewById(R.id.qmp_camera_tip);

        // An empty or missing pageType draws the front-side hint.
        finderView.setPageTypeInfo(TextUtils.isEmpty(pageType) ? "front" : pageType);
        String tipMsg = extras == null ? null : extras.getString("tipMsg");
        if (!TextUtils.isEmpty(tipMsg)) {
            tipView.setText(tipMsg);
        }
        previewView.setSurfaceTextureListener(this);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.qmp_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(CODE_CANCEL, "用户取消", null);
            }
        });

        permissionRequester = new PermissionRequester(this, this);
        // The outcome comes back through onPermissionSuccess, onPermissionCancel or
        // onOpenedSettingPage; nothing opens the camera before success.
        permissionRequester.requestPermissions();
    }

    /** A scale in (0, 1]; anything else (absent, unparsable, out of range) is 1. */
    private static float parseScale(String value) {
        if (TextUtils.isEmpty(value)) {
            return 1f;
        }
        try {
            float scale = Float.parseFloat(value);
            // For example "0.5" gives 0.5, while "0", "-1" and "1.5" give 1 because they fall
            // outside (0, 1].
            return scale > 0f && scale <= 1f ? scale : 1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForSettings) {
            // Back from the app's settings page: ask again, the user may have granted it there.
            waitingForSettings = false;
            permissionRequester.requestPermissions();
        } else {
            // Reopens the camera released in onPause, provided permission and surface are ready.
            openCameraIfReady();
        }
    }

    @Override
    protected void onPause() {
        // Releasing before super frees the camera as soon as the page leaves the foreground.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // shutdown lets an already queued save run to its end but accepts no new task.
        saveExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(CODE_CANCEL, "用户取消", null);
    }

    @Override
    public void onPermissionSuccess() {
        permissionGranted = true;
        openCameraIfReady();
    }

    @Override
    public void onPermissionCancel() {
        // A refused permission also ends the page with the cancel code, not the camera error code.
        finishWithResult(CODE_CANCEL, "没有相机权限", null);
    }

    @Override
    public void onOpenedSettingPage() {
        waitingForSettings = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCameraIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself after the camera
        // has let go of it.
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openCameraIfReady() {
        // Any missing condition returns quietly and the next trigger tries again, so repeated
        // calls open the camera only once.
        if (!permissionGranted || camera != null || resultSent || previewView == null || !previewView.isAvailable()) {
            return;
        }
        try {
            cameraId = findBackCamera();
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            // The largest preview size is used and the picture size is matched to its aspect, so
            // that savePicture can map the finder frame onto the picture by proportion.
            Camera.Size previewSize = largest(params.getSupportedPreviewSizes());
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
                // A 1920x1080 preview gives 1920 / 1080, about 1.778, as the aspect to match.
                Camera.Size pictureSize = closestAspect(params.getSupportedPictureSizes(),
                        (float) previewSize.width / previewSize.height);
                if (pictureSize != null) {
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                }
            }
            // Continuous picture focus is set only where the camera lists it; otherwise the
            // default focus mode stays.
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewTexture(previewView.getSurfaceTexture());
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or configuring releases the partly set up camera and ends
            // the page with code 2.
            releaseCamera();
            finishWithResult(CODE_CAMERA_ERROR, "相机打开失败", null);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // stopPreview can throw when no preview was started; release still runs.
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // Without a back camera the first camera is used; with no camera at all the open fails and
        // the catch in openCameraIfReady ends the page with code 2.
        return 0;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compared by pixel count; on a tie the earlier size stays, and a null or empty
                // list gives null.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    private static Camera.Size closestAspect(List<Camera.Size> sizes, float aspect) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - aspect);
                // Aspects within 0.01 count as equal and the larger area then wins: for an aspect
                // of 1.778, 4032x2268 (1.778) beats 1920x1080 (1.778), while 4000x3000 (1.333,
                // diff 0.444) loses to both.
                if (best == null || diff < bestDiff - 0.01f
                        || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /** Degrees the camera image is turned by to show upright on this display. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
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
                degrees = 0;
                break;
        }
        // Adding 360 keeps the result non-negative: sensor orientation 90 gives 90 at ROTATION_0
        // and (90 - 270 + 360) % 360 = 180 at ROTATION_270.
        return (info.orientation - degrees + 360) % 360;
    }

    private void takePicture() {
        // A visible loading view means a shot is still being saved, so repeated taps are ignored.
        if (camera == null || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        takeButton.setEnabled(false);
        // Rotation, frame and view size are taken now on the UI thread, because the save runs
        // later on the executor thread, where no view is read.
        final int rotation = displayOrientation();
        final Rect frame = DisplayUtil.calculateCardRect(finderView.getWidth(), finderView.getHeight(), FRAME_RATIO);
        final int viewWidth = finderView.getWidth();
        final int viewHeight = finderView.getHeight();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera cam) {
                    // The JPEG bytes are decoded and written on the executor, off the UI thread
                    // the camera callback arrives on.
                    saveExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = savePicture(data, rotation, frame, viewWidth, viewHeight);
                            // The file, or null when saving failed, goes back to the UI thread
                            // through FileSaveTask.
                            runOnUiThread(new FileSaveTask(IDCameraActivity.this, file));
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // If takePicture throws at once, no callback will come, so the shutter is unlocked
            // here.
            hideLoading(this);
        }
    }

    /**
     * Turns the JPEG upright, crops it to the finder frame (the preview fills the view, so view
     * and picture map by proportion), scales it by xScale / yScale and writes it to the cache
     * folder. Returns the file, or null when any step fails.
     */
    private File savePicture(byte[] jpeg, int rotation, Rect frame, int viewWidth, int viewHeight) {
        // Zero view sizes would divide by zero in the frame mapping below.
        if (jpeg == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        Bitmap source = null;
        Bitmap upright = null;
        Bitmap cropped = null;
        try {
            source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (source == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotated by the display orientation so the picture stands like the preview the frame
            // was measured on.
            upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // Frame maps to picture by proportion, multiplying before dividing: a frame left of
            // 108 in a 1080-wide view on a 3024-wide picture gives 108 * 3024 / 1080 = 302.
            int left = Math.max(0, frame.left * upright.getWidth() / viewWidth);
            int top = Math.max(0, frame.top * upright.getHeight() / viewHeight);
            // Width and height are clamped so the region never runs past the bitmap's right or
            // bottom edge.
            int width = Math.min(upright.getWidth() - left, frame.width() * upright.getWidth() / viewWidth);
            int height = Math.min(upright.getHeight() - top, frame.height() * upright.getHeight() / viewHeight);
            if (width <= 0 || height <= 0) {
                return null;
            }
            Matrix scale = new Matrix();
            // Crop and scale happen in one step: a 2000x1260 crop with scales 0.5 and 0.5 is saved
            // as 1000x630.
            scale.postScale(xScale, yScale);
            cropped = Bitmap.createBitmap(upright, left, top, width, height, scale, true);

            File dir = new File(getCacheDir(), "qmp_camera");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, "id_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90; the stream is closed even when compress throws.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (Throwable e) {
            return null;
        } finally {
            if (source != null) {
                source.recycle();
            }
            // createBitmap may return the source object itself when nothing changes, so this check
            // keeps the same bitmap from being recycled twice.
            if (upright != null && upright != source) {
                upright.recycle();
            }
            if (cropped != null) {
                cropped.recycle();
            }
        }
    }

    /** Hides the saving indicator and lets the shutter be pressed again. */
    static void hideLoading(IDCameraActivity activity) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.takeButton != null) {
            activity.takeButton.setEnabled(true);
        }
    }

    /** Sends the result (see the class comment) once and closes the page. */
    void finishWithResult(int code, String msg, ResultData data) {
        // Only the first call counts: a close tap or an error after a result has gone out is
        // ignored.
        if (resultSent) {
            return;
        }
        resultSent = true;
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        Intent intent = new Intent();
        intent.putExtra("result", result.toJSONString());
        // RESULT_OK is set for every outcome, so callers tell success from cancel or failure by
        // the code in the JSON.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
