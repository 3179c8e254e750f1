package com.elvalio.atom.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.pip.PipModelManager;
import ctrip.foundation.util.LogUtil;

/**
 * Plays a page's video in a picture-in-picture window (started by PipModelManager.enterPipMode
 * for the H5 plugin). It runs in its own task, so the app can be used beside the small window.
 * Expanding the window hands the position and play state back to the page
 * (PipModelManager.sendRestoreEvent) and brings the app's task to the front; closing it, or the
 * "finance.pip.ACTION_EXIT_PIP" broadcast, ends it.
 */
public class CFPipVideoActivity extends Activity {
    private static final String TAG = "CFPipVideoActivity";

    public static final String ACTION_EXIT_PIP = "finance.pip.ACTION_EXIT_PIP";
    /** Play state of a playing video, as the page sends and receives it. */
    public static final int PLAY_STATE_PLAYING = 1;
    /** Play state reported for a paused video. */
    public static final int PLAY_STATE_PAUSED = 0;

    private static final String EXTRA_VIDEO_URL = "videoUrl";
    private static final String EXTRA_ENTER_PIP = "enterPip";
    private static final String EXTRA_AUTO_PLAY = "autoPlay";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_SILENT = "isSilent";
    private static final String EXTRA_SOURCE_PAGE_URL = "sourcePageUrl";
    private static final String EXTRA_HEADERS = "headers";
    private static final String EXTRA_ASPECT_RATIO = "aspectRatio";
    private static final String EXTRA_PLAY_STATE = "playState";

    private VideoView videoView;
    private String videoUrl;
    private String sourcePageUrl;
    private boolean isSilent;
    private float aspectRatio;
    private int lastPosition;
    private boolean wasPlaying;
    private boolean restoreOnResume;
    private boolean receiverRegistered;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "exit pip by broadcast");
            finish();
        }
    };

    /**
     * Opens the video window.
     *
     * @param activity      the page showing the video
     * @param videoUrl      the video to play
     * @param enterPip      whether to shrink into a picture-in-picture window at once
     * @param autoPlay      whether to start playing when ready (and the play state is playing)
     * @param position      where to start, in milliseconds
     * @param isSilent      whether to play muted
     * @param sourcePageUrl the page the video comes from, given back on restore
     * @param headers       http headers for the video request; may be null
     * @param aspectRatio   width / height of the window; 0 for 16:9
     * @param playState     {@link #PLAY_STATE_PLAYING} to play, else paused at position
     */
    public static void start(Activity activity, String videoUrl, boolean enterPip, boolean autoPlay, long position,
                             boolean isSilent, String sourcePageUrl, Map<String, String> headers, float aspectRatio,
                             int playState) {
        Intent intent = new Intent(activity, CFPipVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_ENTER_PIP, enterPip);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SILENT, isSilent);
        intent.putExtra(EXTRA_SOURCE_PAGE_URL, sourcePageUrl);
        if (headers != null) {
            intent.putExtra(EXTRA_HEADERS, new HashMap<>(headers));
        }
        intent.putExtra(EXTRA_ASPECT_RATIO, aspectRatio);
        intent.putExtra(EXTRA_PLAY_STATE, playState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        if (videoUrl == null || videoUrl.isEmpty()) {
            finish();
            return;
        }
        sourcePageUrl = intent.getStringExtra(EXTRA_SOURCE_PAGE_URL);
        isSilent = intent.getBooleanExtra(EXTRA_SILENT, false);
        aspectRatio = intent.getFloatExtra(EXTRA_ASPECT_RATIO, 0f);
        lastPosition = (int) intent.getLongExtra(EXTRA_POSITION, 0L);
        final boolean play = intent.getBooleanExtra(EXTRA_AUTO_PLAY, true)
                && intent.getIntExtra(EXTRA_PLAY_STATE, PLAY_STATE_PLAYING) == PLAY_STATE_PLAYING;
        wasPlaying = play;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isSilent) {
                    mp.setVolume(0f, 0f);
                }
                if (lastPosition > 0) {
                    videoView.seekTo(lastPosition);
                }
                if (play) {
                    videoView.start();
                }
            }
        });
        Serializable headers = intent.getSerializableExtra(EXTRA_HEADERS);
        if (headers instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) headers;
            videoView.setVideoURI(Uri.parse(videoUrl), map);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }

        IntentFilter filter = new IntentFilter(ACTION_EXIT_PIP);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exitReceiver, filter);
        }
        receiverRegistered = true;

        if (intent.getBooleanExtra(EXTRA_ENTER_PIP, true)) {
            enterPip();
        }
    }

    private void enterPip() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(PipModelManager.getInstance().rationalFromRatio(aspectRatio))
                    .build();
            enterPictureInPictureMode(params);
        } catch (IllegalStateException | IllegalArgumentException e) {
            LogUtil.e(TAG, "enterPictureInPictureMode failed: " + e.getMessage());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (!isInPictureInPictureMode) {
            // Expanding resumes this activity, closing only stops it: the restore waits for onResume.
            restoreOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restoreOnResume) {
            restoreOnResume = false;
            restoreToPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            wasPlaying = videoView.isPlaying();
            lastPosition = videoView.getCurrentPosition();
        }
        boolean inPip = Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
        if (!inPip && !isFinishing()) {
            // The small window was closed.
            finish();
        }
    }

    private void restoreToPage() {
        long position = videoView != null ? videoView.getCurrentPosition() : lastPosition;
        boolean playing = videoView != null ? videoView.isPlaying() : wasPlaying;
        PipModelManager.getInstance().sendRestoreEvent(position, playing ? PLAY_STATE_PLAYING : PLAY_STATE_PAUSED,
                videoUrl, sourcePageUrl, isSilent);
        PipModelManager.getInstance().bringPipTaskToFront(this, getTaskId());
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(exitReceiver);
            receiverRegistered = false;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
