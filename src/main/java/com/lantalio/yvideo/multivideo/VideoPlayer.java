package com.lantalio.yvideo.multivideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A video view playing through the shared decoder ({@link MediaManager}). Only one player plays
 * at a time: starting one ends the one before. States: normal (0), preparing (1), playing (3),
 * paused (5), completed (6), error (7). With {@link #SAVE_PROGRESS} the position of an unfinished
 * video is kept per URL and resumed the next time it is played.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Video scaled to fit inside the view, keeping its shape. */
    public static final int RESIZE_MODE_CONTAIN = 0;
    /** Video scaled to fill the view, keeping its shape; the overflow is cut off. */
    public static final int RESIZE_MODE_COVER = 1;
    /** Video stretched to the view's size. */
    public static final int RESIZE_MODE_STRETCH = 2;

    private static final long PROGRESS_INTERVAL_MS = 300;

    /** Whether unfinished videos resume where they stopped. */
    public static boolean SAVE_PROGRESS = false;
    private static final HashMap<String, Long> SAVED_PROGRESS = new HashMap<String, Long>();

    public int currentState = CURRENT_STATE_NORMAL;
    protected boolean mPaused = false;
    protected boolean mRepeat = false;
    protected boolean mMuted = false;
    protected boolean mCloseBtnIsShow = false;
    protected int mResizeMode = RESIZE_MODE_CONTAIN;
    protected DataSourceBean dataSourceBean;
    protected TextureView textureView;

    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                handleProgress(progress, position, duration);
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the view's content; subclasses add their controls after calling this. */
    public void init(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sets what to play; a playing video of this view is ended first. */
    public void setUp(DataSourceBean dataSourceBean) {
        if (VideoPlayerManager.getFirstFloor() == this) {
            VideoPlayerManager.completeAll();
        }
        this.dataSourceBean = dataSourceBean;
        currentState = CURRENT_STATE_NORMAL;
    }

    /** Starts preparing this view's video, ending any other playing video. */
    public void startVideo() {
        String url = dataSourceBean == null ? null : dataSourceBean.getCurrentUrl();
        if (url == null) {
            return;
        }
        VideoPlayerManager.completeAll();
        VideoPlayerManager.setFirstFloor(this);
        currentState = CURRENT_STATE_PREPARING;
        MediaInterface media = MediaManager.instance().mediaInterface;
        media.prepare(url, mRepeat, mMuted);
        if (surface != null) {
            media.setSurface(surface);
        }
    }

    /** The decoder is ready: resume a saved position, then play unless paused meanwhile. */
    public void onPrepared() {
        MediaInterface media = MediaManager.instance().mediaInterface;
        media.setLooping(mRepeat);
        media.setMuted(mMuted);
        String url = dataSourceBean == null ? null : dataSourceBean.getCurrentUrl();
        Long saved = url == null ? null : SAVED_PROGRESS.get(url);
        if (SAVE_PROGRESS && saved != null && saved > 0) {
            media.seekTo(saved);
        }
        if (mPaused) {
            currentState = CURRENT_STATE_PAUSE;
        } else {
            media.start();
            currentState = CURRENT_STATE_PLAYING;
        }
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /** Called every 300 ms while playing or paused; keeps the position when saving progress. */
    protected void handleProgress(int progress, long curLength, long totalLength) {
        if (SAVE_PROGRESS && dataSourceBean != null && dataSourceBean.getCurrentUrl() != null) {
            SAVED_PROGRESS.put(dataSourceBean.getCurrentUrl(), curLength);
        }
    }

    public void setPausedModifier(boolean paused) {
        mPaused = paused;
        if (VideoPlayerManager.getFirstFloor() != this) {
            return;
        }
        MediaInterface media = MediaManager.instance().mediaInterface;
        if (paused && currentState == CURRENT_STATE_PLAYING) {
            media.pause();
            currentState = CURRENT_STATE_PAUSE;
        } else if (!paused && currentState == CURRENT_STATE_PAUSE) {
            media.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void setRepeatModifier(boolean repeat) {
        mRepeat = repeat;
        if (VideoPlayerManager.getFirstFloor() == this) {
            MediaManager.instance().mediaInterface.setLooping(repeat);
        }
    }

    public void setMutedModifier(boolean muted) {
        mMuted = muted;
        if (VideoPlayerManager.getFirstFloor() == this) {
            MediaManager.instance().mediaInterface.setMuted(muted);
        }
    }

    /** One of the RESIZE_MODE_ values. */
    public void setResizeModeModifier(int resizeMode) {
        mResizeMode = resizeMode;
        applyResizeMode();
    }

    public void setCloseBtnIsShow(boolean show) {
        mCloseBtnIsShow = show;
    }

    /** Playback failed: the decoder is released. */
    public void onError(int what, int extra) {
        currentState = CURRENT_STATE_ERROR;
        removeCallbacks(progressTask);
        if (VideoPlayerManager.getFirstFloor() == this) {
            VideoPlayerManager.setFirstFloor(null);
            MediaManager.instance().mediaInterface.release();
        }
    }

    /** Information from the decoder (buffering, rendering start); nothing by default. */
    public void onInfo(int what, int extra) {
    }

    /** The user moved the position to {@code time} ms; nothing by default. */
    protected void seekEvent(int time) {
    }

    /** The video played to its end: its saved position is dropped and the decoder released. */
    public void onAutoCompletion() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        removeCallbacks(progressTask);
        if (dataSourceBean != null && dataSourceBean.getCurrentUrl() != null) {
            SAVED_PROGRESS.remove(dataSourceBean.getCurrentUrl());
        }
        if (VideoPlayerManager.getFirstFloor() == this) {
            VideoPlayerManager.setFirstFloor(null);
            MediaManager.instance().mediaInterface.release();
        }
    }

    /** Playback of this view ended (another video started, or all were released). */
    public void onCompletion() {
        removeCallbacks(progressTask);
        currentState = CURRENT_STATE_NORMAL;
    }

    /** Length of the video in ms, 0 while it is not loaded in this view. */
    public long getDuration() {
        return VideoPlayerManager.getFirstFloor() == this ? MediaManager.getDuration() : 0;
    }

    /** Position in ms while playing or paused, else 0. */
    public long getCurrentPositionWhenPlaying() {
        if (VideoPlayerManager.getFirstFloor() == this
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            return MediaManager.getCurrentPosition();
        }
        return 0;
    }

    void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyResizeMode();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyResizeMode();
    }

    /** Sizes the texture for the resize mode, centered in this view. */
    private void applyResizeMode() {
        if (textureView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int targetWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mResizeMode != RESIZE_MODE_STRETCH && width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
            float scaleW = width / (float) videoWidth;
            float scaleH = height / (float) videoHeight;
            float scale = mResizeMode == RESIZE_MODE_COVER ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
            targetWidth = Math.round(videoWidth * scale);
            targetHeight = Math.round(videoHeight * scale);
        }
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (params.width != targetWidth || params.height != targetHeight) {
            params.width = targetWidth;
            params.height = targetHeight;
            params.gravity = Gravity.CENTER;
            textureView.setLayoutParams(params);
        }
    }

    /** Pauses the playing video (the app went to the background). */
    public static void goOnPlayOnPause() {
        VideoPlayer player = VideoPlayerManager.getFirstFloor();
        if (player != null && player.currentState == CURRENT_STATE_PLAYING) {
            MediaManager.instance().mediaInterface.pause();
            player.currentState = CURRENT_STATE_PAUSE;
        }
    }

    /** Ends every video and releases the decoder. */
    public static void releaseAllVideos() {
        VideoPlayerManager.completeAll();
        MediaManager.instance().mediaInterface.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (VideoPlayerManager.getFirstFloor() == this) {
            MediaManager.instance().mediaInterface.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (VideoPlayerManager.getFirstFloor() == this) {
            MediaManager.instance().mediaInterface.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
