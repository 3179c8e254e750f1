/*
 * Camera ownership follows the SurfaceView: surfaceCreated opens the chosen camera and starts its
 * preview, and surfaceDestroyed drops any recording and releases the camera, so no camera is held
 * while the surface is gone. The recording flag is the shared state that ties the pieces together.
 * startRecord sets it only after MediaRecorder has started, and the progress ticker reposts itself
 * every 100 ms while it stays true. stopRecord clears it first, so later calls from the button,
 * the ticker, onPause or the surface callbacks return at once. Delivery is asynchronous: after the
 * recorder stops, the first frame is fetched, and only that completion looks up the caller's
 * callback by request id and closes the screen.
 */
package ctrip.base.ui.videoeditor;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditor.utils.VideoCameraHelper;
import ctrip.base.ui.videoeditor.utils.VideoEditConst;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoeditor.utils.VideoRecordUtil;
import ctrip.base.ui.videoeditor.view.VideoRecordProgressView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Video recording screen started by {@link CTVideoEditStartManager#startVideoRecord}: camera
 * preview, a record button whose ring shows the elapsed part of the maximum length, a camera
 * switch and a timer. Tapping the button starts and stops; recording also stops at the maximum
 * length. A recording shorter than the minimum length is dropped. On success the video and its
 * first frame go to the VideoRecordCallBack registered under the request id, and the screen
 * closes.
 */
public class CTVideoRecordActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Used when the config's maximum length is zero or negative; the same value is the full scale
     * of the record button's ring.
     */
    private static final int DEFAULT_MAX_SECONDS = 30;

    private VideoRecordConfig recordConfig;
    private String requestId;
    private SurfaceView surfaceView;
    private VideoRecordProgressView recordButton;
    private TextView timeView;
    private TextView switchView;

    /**
     * Open camera for cameraId, or null after release; startRecord unlocks it for MediaRecorder
     * and releaseRecorder locks it back.
     */
    private Camera camera;
    /**
     * Starts at VideoCameraHelper's default id; switchCamera toggles it, and openCamera,
     * getRotation and the profile lookup all read it.
     */
    private int cameraId;
    private MediaRecorder mediaRecorder;
    /**
     * Kept after stop so that a failed, discarded or too short recording can still be deleted.
     */
    private String outputPath;
    /**
     * Taken from elapsedRealtime(), so the measured duration does not jump when the wall clock is
     * changed.
     */
    private long recordStartMs;
    /**
     * True only between a successful MediaRecorder.start() and the next stopRecord; it also blocks
     * switchCamera during a recording.
     */
    private boolean recording;
    /**
     * Bound to the main looper so the ticker can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // Elapsed time in float seconds; e.g. 75 400 ms gives 75.4, shown as 01:15 because the
            // int casts truncate (75 / 60 = 1, 75 % 60 = 15).
            float seconds = (SystemClock.elapsedRealtime() - recordStartMs) / 1000f;
            recordButton.setProgress(seconds);
            timeView.setText(String.format(Locale.US, "%02d:%02d", (int) seconds / 60, (int) seconds % 60));
            // Reaching the maximum stops and delivers, like a tap; the check runs once per 100 ms
            // tick, so a clip can overrun by up to one tick.
            if (seconds >= getMaxSeconds()) {
                stopRecord(true);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key of the caller's VideoRecordCallBack in CTVideoEditStartManager; it is used again on
        // delivery and in onDestroy.
        requestId = getIntent().getStringExtra(CTVideoEditStartManager.REQUEST_ID_KEY);
        Object config = getIntent().getSerializableExtra(CTVideoEditStartManager.VIDEO_RECORD_CONFIG_KEY);
        // A missing or wrongly typed extra falls back to a default config, so recordConfig is
        // never null after this.
        recordConfig = config instanceof VideoRecordConfig ? (VideoRecordConfig) config : new VideoRecordConfig();
        cameraId = VideoCameraHelper.getDefaultCameraID();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        // The activity receives the surface events; the camera is opened only once the surface
        // exists.
        surfaceView.getHolder().addCallback(this);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the preview is added first, so the controls are
        // drawn above it.
        root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));

        timeView = new TextView(this);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(16);
        timeView.setText("00:00");
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        timeParams.topMargin = DeviceUtil.getPixelFromDip(40);
        root.addView(timeView, timeParams);

        TextView closeView = new TextView(this);
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(22);
        closeView.setText("\u2715");
        closeView.setPadding(DeviceUtil.getPixelFromDip(16), DeviceUtil.getPixelFromDip(32), DeviceUtil.getPixelFromDip(16), DeviceUtil.getPixelFromDip(16));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        switchView = new TextView(this);
        switchView.setTextColor(Color.WHITE);
        switchView.setTextSize(22);
        switchView.setText("\u21BB");
        switchView.setPadding(DeviceUtil.getPixelFromDip(16), DeviceUtil.getPixelFromDip(32), DeviceUtil.getPixelFromDip(16), DeviceUtil.getPixelFromDip(16));
        // Shown only when more than one camera exists; stopRecord applies the same rule again
        // after startRecord hides it.
        switchView.setVisibility(VideoCameraHelper.getAvailableCamerasCount() > 1 ? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        root.addView(switchView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        recordButton = new VideoRecordProgressView(this, null);
        // The full scale is in seconds, which matches the seconds the ticker passes to
        // setProgress.
        recordButton.setmTotalProgress(getMaxSeconds());
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps flagged by VideoRecordUtil.isDoubleClick() are ignored, so a quick repeat
                // cannot start and then at once stop a recording.
                if (VideoRecordUtil.isDoubleClick()) {
                    return;
                }
                if (recording) {
                    stopRecord(true);
                } else {
                    startRecord();
                }
            }
        });
        int buttonSize = DeviceUtil.getPixelFromDip(100);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = DeviceUtil.getPixelFromDip(40);
        root.addView(recordButton, buttonParams);

        setContentView(root, new ViewGroup.LayoutParams(-1, -1));
    }

    private int getMaxSeconds() {
        // Worked: a maximum of 0 or -5 yields 30, and a maximum of 15 is kept.
        int max = recordConfig.getVideoTimeMaxLenth();
        return max > 0 ? max : DEFAULT_MAX_SECONDS;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recording is discarded before its camera is released, because MediaRecorder still
        // uses that camera.
        stopRecord(false);
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops a running recording.
        stopRecord(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending ticker run so it cannot touch the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        releaseCamera();
        // The caller is told nothing if the screen closes without a video; its callback is dropped.
        CTVideoEditStartManager.removeVideoRecordCallBackById(requestId);
    }

    private void openCamera() {
        // The previous camera is released first, so a camera switch or a recreated surface never
        // holds two cameras.
        releaseCamera();
        camera = VideoCameraHelper.getCameraInstance(cameraId);
        if (camera == null || !VideoRecordUtil.isHasCameraPermission(camera)) {
            // No preview is set up in this case; the toast is the only sign.
            Toast.makeText(this, "Camera unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // When no size is chosen, the camera keeps its default preview size.
            Camera.Size size = VideoRecordUtil.getPropPreviewSize(this, parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // Continuous video focus is set only where it is listed as supported, since an
            // unsupported value makes setParameters throw.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getRotation());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e("CTVideoRecordActivity", "open camera failed", e);
        }
    }

    /** Degrees the camera image is turned for a portrait screen. */
    private int getRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored, so its angle is turned the other way:
            // orientation 270 gives (360 - 270) % 360 = 90, and 0 gives 360 % 360 = 0.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation;
    }

    private void switchCamera() {
        if (recording) {
            return;
        }
        int front = VideoCameraHelper.getFrontCameraID();
        // Toggles from the front id to the default id, and from any other id to the front id; if
        // the default is the front camera, the id stays the same.
        cameraId = cameraId == front ? VideoCameraHelper.getDefaultCameraID() : front;
        // Reopening releases the old camera and restarts the preview on the same surface.
        openCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // stopPreview can throw when no preview is running; catching it keeps release()
            // reachable.
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private int getProfileQuality() {
        VideoRecordConfig.RecordQuality quality = recordConfig.getRecordQuality();
        // 720p applies when the config names neither 480p nor 1080p; a quality the camera has no
        // profile for becomes QUALITY_HIGH, e.g. 1080p on a camera without a 1080p profile.
        int wanted = CamcorderProfile.QUALITY_720P;
        if (quality == VideoRecordConfig.RecordQuality.QUALITY_480P) {
            wanted = CamcorderProfile.QUALITY_480P;
        } else if (quality == VideoRecordConfig.RecordQuality.QUALITY_1080P) {
            wanted = CamcorderProfile.QUALITY_1080P;
        }
        return CamcorderProfile.hasProfile(cameraId, wanted) ? wanted : CamcorderProfile.QUALITY_HIGH;
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        // The public folder is used when the video is to be saved and is scanned into the media
        // store later; otherwise the private folder is used.
        File dir = new File(recordConfig.isSaveVideo() ? VideoEditConst.VIDEO_RECORD_FOLDER_PUBLIC : VideoEditConst.VIDEO_RECORD_FOLDER_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputPath = new File(dir, VideoEditConst.VIDEO_RECORD_PREFIX + VideoRecordUtil.getTimeStr() + ".mp4").getAbsolutePath();
        try {
            // The camera must be unlocked before MediaRecorder can take it; the calls below follow
            // MediaRecorder's required order: camera, sources, profile, output, then prepare and
            // start.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, getProfileQuality()));
            mediaRecorder.setOutputFile(outputPath);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The hint is the raw sensor orientation, without the front-camera mirroring applied
            // to the preview.
            mediaRecorder.setOrientationHint(info.orientation);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released, the camera locked back and the partial file
            // deleted, and recording stays false.
            LogUtil.e("CTVideoRecordActivity", "start record failed", e);
            releaseRecorder();
            VideoRecordUtil.deleteFile(outputPath);
            return;
        }
        // State changes only after start() succeeded, so a failed start leaves the screen idle and
        // ready for another tap.
        recording = true;
        recordStartMs = SystemClock.elapsedRealtime();
        recordButton.startRecord();
        // Hidden so the camera cannot be switched under the running recorder.
        switchView.setVisibility(View.GONE);
        handler.post(progressTicker);
    }

    /**
     * Ends a running recording. With deliver set, a long enough video is handed to the caller;
     * otherwise, or when too short, the file is deleted.
     */
    private void stopRecord(boolean deliver) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(progressTicker);
        recordButton.stopRecord();
        recordButton.setProgress(0);
        // Duration is taken from the clock, not from the file.
        long durationMs = SystemClock.elapsedRealtime() - recordStartMs;
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded.
            ok = false;
        }
        // Releasing also locks the camera back to this activity, so the preview and a later
        // startRecord can use it.
        releaseRecorder();
        switchView.setVisibility(VideoCameraHelper.getAvailableCamerasCount() > 1 ? View.VISIBLE : View.GONE);
        // Discarded recordings (screen left, surface lost, or stop() failed) are deleted without
        // any message.
        if (!deliver || !ok) {
            VideoRecordUtil.deleteFile(outputPath);
            return;
        }
        // The minimum is in seconds: a minimum of 3 gives 3000 ms, so a 2 400 ms clip is deleted
        // and the screen stays open for another try.
        if (durationMs < recordConfig.getVideoTimeMinLenth() * 1000L) {
            Toast.makeText(this, "Video too short", Toast.LENGTH_SHORT).show();
            VideoRecordUtil.deleteFile(outputPath);
            return;
        }
        // Only the saved, public copy is added to the media store.
        if (recordConfig.isSaveVideo()) {
            MediaScannerConnection.scanFile(this, new String[]{outputPath}, new String[]{"video/mp4"}, null);
        }
        // Captured as a final local because the anonymous callback needs one and outputPath can
        // change before it runs.
        final String videoPath = outputPath;
        VideoEditUtil.asynFetchVideoFirstFrameFilePath(videoPath, new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
            @Override
            public void onComplected(String videoCoverPath) {
                // The callback is looked up only at completion, so if onDestroy removed it first
                // nothing is delivered; finish() is called either way.
                VideoRecordCallBack callBack = CTVideoEditStartManager.getVideoRecordCallBackById(requestId);
                if (callBack != null) {
                    VideoRecordOrEditInfo info = new VideoRecordOrEditInfo();
                    info.setVideoPath(videoPath);
                    info.setVideoCoverPath(videoCoverPath);
                    callBack.onVideoRecordComplete(info);
                }
                finish();
            }
        });
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset() returns the recorder to its idle state before release().
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // Takes the camera back from MediaRecorder; a lock failure is ignored so that
                // release can finish.
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
