/*
 * Runs the capture page. onCreate reads the extras and wires the views. The camera opens only once
 * both onResume has run and the TextureView's surface exists; whichever happens last does it, and
 * pausing or losing the surface releases it. The shutter captures a photo, which is cropped and
 * saved on a single worker thread. onPictureSaved runs back on the UI thread and either switches
 * to the second side or ends the page. finishWithResult lets only the first result through and
 * also stops the camera from being reopened afterwards.
 */
package com.elvalio.atom.megcard.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.megcard.R;
import com.elvalio.atom.megcard.view.MegCardGuideH;
import com.elvalio.atom.megcard.view.MegcardTexture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ID card capture page of the Megvii card-quality flow (FinanceUtil.openIDCameraV2 opens it once
 * the camera permission and the card-quality license are in place). Landscape: the back camera's
 * preview on a {@link MegcardTexture} under the {@link MegCardGuideH} frame with its scan line.
 * The shutter takes a JPEG, crops it to the frame and saves it in the cache folder. Extras:
 * imageType (handed back), pageType ("front" or "back", the side asked for first) and, when set,
 * secondPageType: the side captured next, in the same session.
 * Result: RESULT_OK with the "result" extra, JSON {code, msg, data}; code 0 success with data
 * {imageType, pageType, sourcePath, secondPageType, secondSourcePath}, 1 cancelled, 2 camera
 * failure, 3 file not saved.
 */
public class MegCardDetectActivity extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * These go into the "code" field of the result JSON; the activity result code is always
     * RESULT_OK, so callers judge the outcome only by this field.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_CAMERA_ERROR = 2;
    public static final int CODE_SAVE_ERROR = 3;

    private String imageType;
    private String pageType;
    /**
     * A null or empty value means a single capture ends the page.
     */
    private String secondPageType;
    /** Path of the first side once it is captured, while the second side is awaited. */
    private String firstPath;

    private MegcardTexture textureView;
    private MegCardGuideH guideView;
    private TextView tipView;
    private View takeButton;
    private View loadingView;
    private ValueAnimator scanAnimator;

    /**
     * Non-null only between a successful open in openCameraIfReady and releaseCamera.
     */
    private Camera camera;
    /**
     * Chosen in openCameraIfReady and read again by displayOrientation.
     */
    private int cameraId;
    /**
     * Set by the first finishWithResult; later results are dropped and openCameraIfReady refuses
     * to reopen.
     */
    private boolean resultSent;
    /**
     * A single thread runs saves one at a time, off the UI thread.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            imageType = extras.getString("imageType");
            pageType = extras.getString("pageType");
            secondPageType = extras.getString("secondPageType");
        }
        setContentView(R.layout.megcard_activity_detect);
        textureView = findViewById(R.id.megcard_texture);
        guideView = findViewById(R.id.megcard_guide);
        tipView = findViewById(R.id.megcard_tip);
        takeButton = findViewById(R.id.megcard_take);
        loadingView = findViewById(R.id.megcard_loading);

        textureView.setSurfaceTextureListener(this);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.megcard_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(CODE_CANCEL, "用户取消", null);
            }
        });
        // Shows the prompt for the side asked for first.
        showSide(pageType);

        guideView.setDrawLine(true);
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(2000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                guideView.setLineRatio((Float) animation.getAnimatedValue());
            }
        });
    }

    private void showSide(String side) {
        tipView.setText("back".equals(side) ? R.string.megcard_tip_back : R.string.megcard_tip_front);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until the surface exists; in that case onSurfaceTextureAvailable opens the
        // camera instead.
        openCameraIfReady();
        scanAnimator.start();
    }

    @Override
    protected void onPause() {
        scanAnimator.cancel();
        // The camera is freed on every pause; the next onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Already queued saves still run, but no new ones are accepted.
        saveExecutor.shutdown();
        guideView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(CODE_CANCEL, "用户取消", null);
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
        releaseCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openCameraIfReady() {
        // Skips the open when the camera is already open, a result was already sent, or there is
        // no surface yet.
        if (camera != null || resultSent || !textureView.isAvailable()) {
            return;
        }
        try {
            // Falls back to camera 0 when no back-facing camera is found.
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            // Takes the preview size with the largest area, then a picture size of close aspect
            // ratio, so the proportional crop in savePicture matches what the preview showed.
            Camera.Size preview = largest(params.getSupportedPreviewSizes());
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
                Camera.Size picture = closestAspect(params.getSupportedPictureSizes(),
                        (float) preview.width / preview.height);
                if (picture != null) {
                    params.setPictureSize(picture.width, picture.height);
                }
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous picture focus is set only where the camera lists it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or configuring frees the half-open camera and ends the
            // page with code 2.
            releaseCamera();
            finishWithResult(CODE_CAMERA_ERROR, "相机打开失败", null);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview may throw when the preview is not running; release still runs after
                // it.
                camera.stopPreview();
            } catch (Exception ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares by pixel area; on equal areas the earlier size is kept.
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
                // Ratios within 0.01 count as equal, and the larger area then wins. Example for
                // aspect 1920/1080: 1920x1080 and 3840x2160 both differ by about 0, so 3840x2160
                // is chosen; 4000x3000 differs by about 0.44 and loses.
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
        // Example: a back camera with orientation 90 on a ROTATION_90 display gives
        // (90-90+360)%360 = 0; on ROTATION_270 it gives 180.
        return (info.orientation - degrees + 360) % 360;
    }

    private void takePicture() {
        // A visible loading view marks a capture in progress, so repeated taps are ignored until
        // it finishes.
        if (camera == null || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        takeButton.setEnabled(false);
        // Rotation and guide geometry are read here on the UI thread; the worker thread only
        // receives these copies.
        final int rotation = displayOrientation();
        final RectF frame = guideView.getScreenPosition();
        final int viewWidth = guideView.getWidth();
        final int viewHeight = guideView.getHeight();
        try {
            // With the Camera API, the preview stops after a picture is taken; onPictureSaved
            // restarts it only when a second side is needed.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera cam) {
                    saveExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final File file = savePicture(data, rotation, frame, viewWidth, viewHeight);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPictureSaved(file);
                                }
                            });
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // If takePicture throws, the UI is restored so the user can tap again.
            loadingView.setVisibility(View.GONE);
            takeButton.setEnabled(true);
        }
    }

    /** First side saved with a second one asked for: the preview restarts for it; else done. */
    private void onPictureSaved(File file) {
        loadingView.setVisibility(View.GONE);
        takeButton.setEnabled(true);
        if (file == null) {
            // A null file from savePicture ends the page with code 3.
            finishWithResult(CODE_SAVE_ERROR, "文件保存失败", null);
            return;
        }
        // On the first capture of a two-side session, the path is kept and the prompt switches
        // sides. The next capture reaches the code below with firstPath set.
        if (firstPath == null && !TextUtils.isEmpty(secondPageType)) {
            firstPath = file.getAbsolutePath();
            showSide(secondPageType);
            if (camera != null) {
                camera.startPreview();
            }
            return;
        }
        JSONObject data = new JSONObject();
        data.put("imageType", imageType);
        data.put("pageType", pageType);
        // In a single-side session sourcePath is this file. In a two-side session it is the first
        // file, and the second file goes under secondSourcePath.
        if (firstPath == null) {
            data.put("sourcePath", file.getAbsolutePath());
        } else {
            data.put("sourcePath", firstPath);
            data.put("secondPageType", secondPageType);
            data.put("secondSourcePath", file.getAbsolutePath());
        }
        finishWithResult(CODE_SUCCESS, "操作成功", data);
    }

    /**
     * Turns the JPEG upright, crops it to the guide frame (the preview fills the view, so view
     * and picture map by proportion) and writes it to the cache folder. Null when a step fails.
     */
    private File savePicture(byte[] jpeg, int rotation, RectF frame, int viewWidth, int viewHeight) {
        // Without data or a laid-out guide view there is nothing to decode or scale against.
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
            // With an identity matrix (rotation 0), createBitmap may return the source itself,
            // which is why the finally block compares upright with source before recycling.
            upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // View coordinates are scaled by picture/view size. Example: view width 1600, frame
            // left 200, upright width 4000 gives left = 500; a frame width of 1200 gives 3000,
            // clamped to min(4000-500, 3000) = 3000.
            int left = Math.max(0, (int) (frame.left * upright.getWidth() / viewWidth));
            int top = Math.max(0, (int) (frame.top * upright.getHeight() / viewHeight));
            int width = Math.min(upright.getWidth() - left, (int) (frame.width() * upright.getWidth() / viewWidth));
            int height = Math.min(upright.getHeight() - top, (int) (frame.height() * upright.getHeight() / viewHeight));
            // A frame lying fully outside the picture leaves nothing to crop, and the method
            // returns null.
            if (width <= 0 || height <= 0) {
                return null;
            }
            cropped = Bitmap.createBitmap(upright, left, top, width, height);
            File dir = new File(getCacheDir(), "megcard");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // A millisecond timestamp names each capture, so the two sides of a session get
            // separate files.
            File file = new File(dir, "card_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even when compress throws; the exception then reaches the
                // catch below.
                out.close();
            }
            return file;
        } catch (Throwable e) {
            return null;
        } finally {
            // Every bitmap is recycled whether or not the save succeeded; the written file does
            // not depend on them.
            if (source != null) {
                source.recycle();
            }
            if (upright != null && upright != source) {
                upright.recycle();
            }
            if (cropped != null) {
                cropped.recycle();
            }
        }
    }

    /** Sends the result (see the class comment) once and closes the page. */
    private void finishWithResult(int code, String msg, JSONObject data) {
        // Only the first call takes effect; for example, a camera error during a pending save
        // cannot send a second result.
        if (resultSent) {
            return;
        }
        resultSent = true;
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        // Failure results pass null data; fastjson leaves null values out of toJSONString by
        // default, so no data key is sent for them.
        result.put("data", data);
        Intent intent = new Intent();
        intent.putExtra("result", result.toJSONString());
        // RESULT_OK is used for every outcome, cancel and errors included; the code field carries
        // the real status.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
