/*
 * Plays one video inside a FrameLayout and keeps a single integer playback state in step with
 * player callbacks, the UI controller, window placement and logging. The constructor builds the
 * view tree: mContainer holds a background layer and mContainerChild. mContainerChild later
 * receives the TextureView and the controller chosen in setPlayerParams. setPlayerParams must run
 * first, because most entry points return early while mController is null. play() then creates or
 * reuses a media player and adds a fresh texture view; that view's onSurfaceTextureAvailable calls
 * openMediaPlayer, which prepares the source, and the state then moves from PREPARING through
 * onPrepared and the first-frame info callback to PLAYING. A force-pause flag is shared by all
 * control paths and re-pauses the player whenever a callback would otherwise leave it running.
 * Window modes work by moving mContainer between this view and the activity content view.
 */
package ctrip.base.ui.videoplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerActivity;
import ctrip.base.ui.videoplayer.player.core.AbstractPlayer;
import ctrip.base.ui.videoplayer.player.core.RealLoadVideoSourceModel;
import ctrip.base.ui.videoplayer.player.core.exo.ExoMediaPlayer;
import ctrip.base.ui.videoplayer.player.event.CTPreloadListener;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerMuteClickEvent;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerOrientationEventListener;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerViewTouchEvent;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerCoverLoadListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerLoadingShowListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerMuteChangeListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerProgressChangedListener;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerErroRetryHelper;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerFloatingWindowHelper;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerLifecycleHelper;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerPreRenderHelper;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerSystemVolumeListenerHelper;
import ctrip.base.ui.videoplayer.player.model.VideoMetadata;
import ctrip.base.ui.videoplayer.player.render.CTVideoPlayerTextureView2;
import ctrip.base.ui.videoplayer.player.shareInstance.CTVideoPlayerInstanceManager;
import ctrip.base.ui.videoplayer.player.shareInstance.VideoPlayerAttributeModel;
import ctrip.base.ui.videoplayer.player.shareInstance.VideoPlayerStatusDataModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerNetworkManger;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.preload.download.CTVideoCacheDownloadConfig;
import ctrip.base.ui.videoplayer.preload.download.CTVideoCacheDownloadManager;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频的控件
 *
 */

public class CTVideoPlayer extends FrameLayout
        implements TextureView.SurfaceTextureListener, ICTVideoPlayer {

    private final String TAG = CTVideoPlayer.class.getName();

    /**
     * Null until initMediaPlayer and again after releasePlayer; it may be a shared instance taken
     * from CTVideoPlayerInstanceManager instead of a new ExoMediaPlayer.
     */
    private AbstractPlayer mMediaPlayer;
    /**
     * Wraps mSurfaceTexture and is reused across reopens; releasePlayer releases both and sets
     * them to null so the next available texture triggers a fresh openMediaPlayer.
     */
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;

    /**
     * Non-null only when mVideoPlayerInstanceId found a shared entry that still has a media
     * player; in that case keepVideoState restores its state and onSurfaceTextureAvailable may
     * only rebind the surface.
     */
    private VideoPlayerAttributeModel playerAttributeModel = null;

    private CTVideoPlayerViewController mController;                //视频控制器，上下所有按钮的容器
    private String mVideoUrl;
    /**
     * Result of setDataSource for the current open; cleared in initParams, read by the log map and
     * by the preload check, which treats a local path as always ready to preload.
     */
    private RealLoadVideoSourceModel realLoadVideoSourceModel;

    /**
     * Starting value is chosen in initParams; onPrepared and setVolumeMuteInner apply it to the
     * player as volume 0 or 1.
     */
    private boolean mCurrentPlayerIsMute = false;
    private boolean noUnifiedMute;                                //单个视频独立设置静音，并不改变其它视频的静音或非静音状态
    /**
     * Lets setVolumeMute act even when noUnifiedMute is false, and lets a system volume change
     * unmute the player.
     */
    private boolean isCustomMute;
    private boolean isSupportRotateFullScreenEmbed; //是否是全屏embed模式且开启旋转进入lanscape

    /**
     * Holds one of the STATE_ constants; most writes are followed by
     * mController.onPlayStateChanged so the controller mirrors it.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Tracks where mContainer is attached: embed means inside this view; immersion and landscape
     * mean it has been moved into the activity content view.
     */
    private int mCurrentWindowMode = WINDOW_MODE_EMBED;

    private CTVideoPlayerModel.PlayerControlStyleEnum playerControlStyle;

    /**
     * Created by registerNetWorkState for non-local URLs and unregistered and nulled in
     * releasePlayer, so each player lifetime has at most one receiver.
     */
    private CTVideoPlayerNetworkManger mNetworkManger;

    /**
     * Internal state codes; playerStateChangedCallback maps them to separate string codes before
     * they reach mCtVideoPlayerEvent, so listeners never see these numbers.
     */
    static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;

    /**
     * 已调用prepareAsync，等待播放器准备完成
     */
    public static final int STATE_PREPARING = 1;

    /**
     * 播放器准备完成（onPrepared回调）
     */
    public static final int STATE_PREPARED = 2;

    /**
     * 首帧已渲染或缓冲结束后的播放状态
     */
    public static final int STATE_PLAYING = 3;
    /**
     * Entered from playing, prepared or buffering by pause(), and from handleOnInfo when the
     * force-pause flag is set at first frame or buffering end.
     */
    public static final int STATE_PAUSED = 4;

    /**
     * 正在加载中状态
     */
    public static final int STATE_BUFFERING_PLAYING = 5;

    /**
     * Set by onCompletion only when looping is off; restart and replay leave it by resetting the
     * player and opening the source again.
     */
    public static final int STATE_COMPLETED = 7;

    /**
     * Values of mCurrentWindowMode; getLogBaseMap reports only WINDOW_MODE_LANDSCAPE as
     * "landscape" and every other mode as "vertical".
     */
    public static final int WINDOW_MODE_EMBED = 20;
    public static final int WINDOW_MODE_IMMERSION = 21;
    public static final int WINDOW_MODE_LANDSCAPE = 22;
    /**
     * When true, play and replay return at once until videoCacheDownloadCallback sets
     * isDownloadSuccess.
     */
    private boolean isLive = false;
    // 记录缓冲开始的时间戳
    private long startBufferTimestamp;
    /**
     * Set by the rendering-start info; until then seeks are stored in skipToPosition, and
     * buffering is not timed.
     */
    boolean hasRenderedFirstFrame;
    // 拖动进度引起的缓冲，不统计缓冲时长日志
    boolean isFromSeek = false;

    private FrameLayout mContainer;                                 //container view，主要用于后续添加其它元素
    private FrameLayout mContainerChild;                            //container child view， 主要用于存放textureView、playerview等
    /**
     * Holds the default background drawable; updatePlayerBgColor swaps it for a color or clears
     * it.
     */
    private ImageView mBgImageView;
    private View customBgView = null;
    /**
     * Inserted at index 0 of mContainer in init, so it draws behind mContainerChild and therefore
     * behind the video and the controller.
     */
    private FrameLayout mBgContainer;

    /**
     * Turned off for the simple and bare control styles, which makes registerSensorEventListener
     * return without registering.
     */
    private boolean isSupportGSensor = true;
    private boolean isCRNView = false; //是否是CRN播放器，requestLayout时需要主动measure和layout

    private Context mContext;
    private String mBiztype;
    boolean isDeviceSupportLandscape = true; //默认支持，init中根据Activity是否支持设置方向更新

    /**
     * Replaced by initAddTextureView on every new player; this class is its
     * SurfaceTextureListener, so its surface events drive opening and pausing.
     */
    private CTVideoPlayerTextureView2 mTextureView;

    /**
     * Kept even without a player; initMediaPlayer applies it to a newly created ExoMediaPlayer
     * when it differs from 1.0.
     */
    private float mCurrentSpeed = 1.0F;

    /**
     * Copied into every log map before the fixed keys, so a fixed key such as "url" overwrites an
     * extra of the same name.
     */
    private Map<String, Object> mLogExtra;
    /**
     * Added only to the o_platform_video_length trace in playTimeLogAction.
     */
    private Map<String, String> mVideoLengthUBTExtra;
    /**
     * When non-null, playTimeLogAction sends its trace through logTraceWithOption with these
     * options.
     */
    private Map<String, String> mVideoUBTWithOption;

    private CTVideoPlayerEvent mCtVideoPlayerEvent;
    private OnVideoPlayerLoadingShowListener mPlayerLoadingShowListener;
    protected OnVideoPlayerProgressChangedListener playerProgressChangedListener;
    private OnVideoPlayerCoverLoadListener mCoverLoadListener;
    private CTVideoPlayerViewTouchEvent viewTouchEvent;
    private CTVideoPlayerMuteClickEvent muteClickEvent;

    private String mCoverImageUrl;
    /**
     * Inverse of looping; when false, onCompletion leaves the state unchanged instead of setting
     * STATE_COMPLETED.
     */
    private boolean mIsNotLooping;

    /**
     * ONLINE_CACHE makes openMediaPlayer pass true as the cache flag of setDataSource.
     */
    private CTVideoPlayerModel.CacheTypeEnum mCacheTypeEnum;
    /**
     * While true, resetWindow and enterEmbedMode do nothing, and the controller starts in mode 2
     * or 3 instead of 1.
     */
    private boolean mIsFullScreenEmbed;
    public boolean isLive() {
        return this.isLive;
    }

    /**
     * TO_HORIZONTAL lets embed switch straight to landscape; TO_IMMERSION_HORIZONTAL routes
     * through immersion first; the enter and exit methods branch on it.
     */
    private CTVideoPlayerModel.WindowChangeModeEnum mWindowChangeMode;
    private CTVideoPlayerModel.ScalingModeInEmbedEnum mScalingModeInEmbed;
    private boolean mIsShowWifiTipsEveryTime;
    /**
     * Set by pause() and the prepare helpers, cleared by play, restart and replay; while set,
     * first-frame and buffering-end callbacks pause the player again and outward state reports
     * read as paused.
     */
    private boolean forcePause;
    boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    boolean isImmersionWindow() {
        return mCurrentWindowMode == WINDOW_MODE_IMMERSION;
    }

    public boolean isEmbedWindow() {
        return mCurrentWindowMode == WINDOW_MODE_EMBED;
    }

    boolean isHorizontalWindow() {
        return mCurrentWindowMode == WINDOW_MODE_LANDSCAPE;
    }

    boolean isToHorizontalModel() {
        return mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_HORIZONTAL;
    }

    boolean isToImmersionHorizontalModel() {
        return mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL;
    }

    boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    /**
     * Counts a force-paused player as paused even when mCurrentState still says playing or
     * buffering.
     */
    public boolean isPauseStateFroAnimal() {
        return isPaused() || isForcePauseStatus() || isCompleted();
    }

    /**
     * Null means not set; setPlayerParams treats null as false for full-screen embed, which
     * selects controller mode 2 instead of 3.
     */
    private Boolean initOrientationLandscape = null;

    /**
     * Start of the current play-time segment in milliseconds, or -1 when none is recorded;
     * playTimeLogAction resets it to -1 after each log.
     */
    private long videoStartTime = -1L;
    /**
     * Chooses between an unbounded retry count and a limit of four in initParams.
     */
    private boolean mIsAutoLoopRetries;
    /**
     * Once true, isNetworkUsable returns true immediately for network type 1; nothing in this
     * class sets it back to false.
     */
    private boolean hasShowWifiTipsThisInstance;
    /**
     * Key used by initPlayerInstanceAttribute to look up a shared media player.
     */
    private String mVideoPlayerInstanceId;
    private boolean mIsOpenSystemVolumeListener;
    private CTVideoPlayerFloatingWindowHelper floatingWindowHelper;
    private CTVideoPlayerModel.KeepScreenOnType mKeepScreenOnType;
    private int mVideoLevelType;
    /**
     * Limits onVideoSizePresent to once per setPlayerParams, while the texture view still adapts
     * on every size change.
     */
    private boolean hasCallbackVideoSize;
    public boolean isDownloadSuccess = false;

    /**
     * Only a null or default keep-screen-on type clears the flag; other types keep the screen on
     * after pause, error or completion.
     */
    private void cancelKeepScreenOnByConfig() {
        if (mKeepScreenOnType == null || mKeepScreenOnType == CTVideoPlayerModel.KeepScreenOnType.KEEP_SCREEN_ON_DEFAULT)
            innerSetKeepScreenOn(false);
    }

    public boolean isIsFullScreenEmbed() {
        return mIsFullScreenEmbed;
    }

    /**
     * Read only inside setPlayerParams, so it must be called before that to affect the starting
     * controller mode.
     */
    public void setIsLandscapeOrientation(Boolean orientationLandscape) {
        initOrientationLandscape = orientationLandscape;
    }

    /**
     * Clears force pause first, which may request audio focus, and drops the background snapshot
     * so a pending foreground runnable will not start playback a second time.
     */
    public void play() {
        if (isLive && !isDownloadSuccess) //直播播放要等下载完成播放
            return;
        setIsForcePause(false);
        markLastStateWhenBackstage = null;
        mCTVideoPlayerPreRenderHelper.resetContinueCache(mVideoUrl);
        // From idle a new player is built; isNetworkUsable returns false only when no controller
        // exists, and shows the mobile-network tip as a side effect. Every other state goes
        // through restart.
        if (mCurrentState == STATE_IDLE) {
            if (isNetworkUsable()) {
                initPlayer();
            }
        }
        else{
            restart();
        }

    }

    /**
     * Public variant that is not gated on isFocusPlayer, unlike playTimeLogInner.
     */
    public void playTimeLog(Map<String, Object> extraProperty) {
        playTimeLogAction(extraProperty, false);
    }

    public void recordVideoStartTime(long es) {
        videoStartTime = es;
    }

    /**
     * Builds the played-length trace. Example: duration 30000 ms, recorded start 5000 and current
     * position 12000 give total_duration 30.0, start_duration 5.0 and play_duration 12.0. With no
     * recorded start, start_duration is 0 and play_duration uses maxPlayDuration. When finished is
     * true, play_duration is the full duration.
     */
    private void playTimeLogAction(Map<String, Object> extraProperty, final boolean finished) {
        if (mController == null || !isPlayerUseable()) {
            return;
        }
        long totalDuration = getDuration();
        // A zero or negative duration means the source has no known length yet, so nothing is
        // logged.
        if (totalDuration <= 0) {
            return;
        }
        Map<String, Object> params = getLogBaseMap();
        // These entries are added before extraProperty, so extraProperty wins on a shared key, and
        // the fixed keys written afterwards win over both.
        if (mVideoLengthUBTExtra != null && mVideoLengthUBTExtra.size() > 0) {
            for (String key : mVideoLengthUBTExtra.keySet()) {
                params.put(key, mVideoLengthUBTExtra.get(key));
            }
        }
        if (extraProperty != null) {
            params.putAll(extraProperty);
        }
        params.put("total_duration", (totalDuration / 1000.0F));
        if (videoStartTime >= 0) {
            params.put("start_duration", (videoStartTime / 1000.0F));
            params.put("play_duration", (!finished ? getCurrentPosition() : totalDuration) / 1000.0F);
        } else {
            params.put("start_duration", 0);
            params.put("play_duration", (!finished ? maxPlayDuration : totalDuration) / 1000.0F);
        }
        float playSpeed = getSpeed();
        params.put("speed", playSpeed);
        if (mVideoUBTWithOption != null) {
            VideoPlayerLogApiProvider.logTraceWithOption("o_platform_video_length", params, mVideoUBTWithOption);
        } else {
            VideoPlayerLogApiProvider.logTrace("o_platform_video_length", params);
            String logText = "o_platform_video_length= " + params.toString();
        }
        // Forces the next log to fall back to maxPlayDuration unless recordVideoStartTime is
        // called again.
        videoStartTime = -1;
    }

    /**
     * Tears the player down and returns to idle. Partial play time is logged first unless the
     * video completed, because onCompletion already logged the full length. All per-open flags are
     * cleared. Listeners are removed before release so late player callbacks no longer reach this
     * view. The surface and texture are released so the next available texture reopens the source.
     */
    private void releasePlayer() {
        //未播放完成时记录播放时长
        if (mCurrentState != CTVideoPlayer.STATE_COMPLETED) {
            playTimeLogInner(false);
        }
        hasPrepared = false;
        hasPreload = false;
        hasRenderedFirstFrame = false;
        skipToPosition = 0;
        maxPlayDuration = 0;
        // Only the focus player requests audio focus in audioFocusChange, so only it gives focus
        // back here.
        if (isFocusPlayer())
            CTVideoPlayerAudioManager.cancelAudioFocus();
        if (null != mMediaPlayer) {
            mMediaPlayer.removeAllPlayerEventListener();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        if (null != mSurfaceTexture) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mCurrentState = CTVideoPlayer.STATE_IDLE;
        playerStateChangedCallback(CTVideoPlayer.STATE_IDLE);
        // With this false, pause() returns before changing state until a new surface arrives.
        mCurrentSurfaceTextureAvailable = false;
        markLastStateWhenSurfaceDestroyed = null;
        markLastStateWhenBackstage = null;
        if (mNetworkManger != null) {
            mNetworkManger.unregisterReceiver();
            mNetworkManger = null;
        }
        maxPlayDuration = 0;

        // The helpers are told after the state is idle, so anything they read from this view
        // already reflects the released player.
        floatingWindowHelper.onReleaseCall(mVideoUrl);

        mPlayerErroRetryHelper.onPlayerRelease();


        mLifecycleHelper.onReleaseCall();

        mCTVideoPlayerPreRenderHelper.resetContinueCache(mVideoUrl);
    }

    /**
     * Restores the embedded window and resets the controller before the player goes, then stops
     * the orientation sensor and the system volume listener.
     */
    private void releaseView() {
        resetWindow();
        if (mController != null)
            mController.reset(false, false);
        unregisterSensorEventListener();
        unRegisterSystemVolumeListener();
    }

    /**
     * Landscape is left first and immersion second. In TO_IMMERSION_HORIZONTAL mode,
     * exitHorizontalWindow lands in immersion and the second check then returns to embed; in
     * TO_HORIZONTAL mode the first exit already reaches embed.
     */
    void resetWindow() {
        //全屏embed模式下不重置窗口
        if (mIsFullScreenEmbed) {
            return;
        }

        if (isHorizontalWindow()) {
            exitHorizontalWindow();
        }
        if (isImmersionWindow()) {
            exitImmersionWindow();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * True between onSurfaceTextureAvailable and the texture being destroyed or the player
     * released; pause and the foreground resume runnable both require it.
     */
    private boolean mCurrentSurfaceTextureAvailable;
    /**
     * Snapshot of the state when the texture was destroyed; a non-paused value makes the next
     * available texture call play() again.
     */
    private Integer markLastStateWhenSurfaceDestroyed = null;
    /**
     * Force-pause flag at the time the texture was destroyed; restored when a new texture arrives
     * and checked before any automatic resume.
     */
    private Boolean markLastPauseStateWhenSurfaceDestroyed = null;
    /**
     * Snapshot taken by switchToBackgroundPause; null means there is nothing to resume when the
     * page returns to the foreground.
     */
    private Integer markLastStateWhenBackstage = null;

    /**
     * Starts the player and sets PLAYING directly instead of waiting for a render or buffering
     * callback; restart uses it to resume from PAUSED.
     */
    void setPalying() {
        if (!isPlayerUseable())
            return;
        mMediaPlayer.start();
        mCurrentState = STATE_PLAYING;
        if (mController != null)
            mController.onPlayStateChanged(mCurrentState);
    }

    /**
     * Resumes according to the current state. Example for ERROR: a failure at 8000 ms stores 8000
     * in both skipToPosition and lastErroPosition. If the reopened player fails again before
     * reporting progress, its position reads 0, so skipToPosition falls back to 8000.
     * skipToPositionWhenReady applies it after the first frame.
     */
    void restart() {
        if (!isPlayerUseable())
            return;
        setIsForcePause(false);
        if (mController == null)
            return;
        markLastStateWhenBackstage = null;
        mController.setPlayIcon();
        LogUtil.d(TAG, "restart begin " + mCurrentState);
        // onPrepared starts the player by itself, so only the loading indicator is needed while
        // preparation runs.
        if (mCurrentState == STATE_PREPARING || mCurrentState == STATE_PREPARED) {
            //准备中，展示加载中
            mController.showLoading();
        } else if (mCurrentState == STATE_PAUSED) {
            setPalying();
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            // The state stays buffering; the buffering-end info later moves it to PLAYING.
            mMediaPlayer.start();
            mCurrentState = STATE_BUFFERING_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_COMPLETED) {
            // Cleared so a queued seek cannot move a completed video's replay away from the start.
            skipToPosition = 0;
            mMediaPlayer.reset();
            mController.reset(true, false);
            openMediaPlayer();
        } else if (mCurrentState == STATE_ERROR) {
            long curPlayTime = getCurrentPosition();
            skipToPosition = curPlayTime;
            if (skipToPosition == 0)
                skipToPosition = lastErroPosition;
            else
                lastErroPosition = curPlayTime;
            mMediaPlayer.reset();
            openMediaPlayer();
        } else {
            LogUtil.d(TAG, "VideoPlayer在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
        }
        LogUtil.d(TAG, "restart END " + mCurrentState + "  skipToPosition" + skipToPosition);
    }

    //出错时记录的播放位置，用于重试时恢复进度
    private long lastErroPosition;

    /**
     * Public pause passes true as the flag forwarded to the controller.
     */
    public void pause() {
        pause(true);
    }

    /**
     * 暂停播放
     *
     * @param isReplay 透传给控制器的onPlayStateChanged
     */
    private void pause(boolean isReplay) {
        // The force flag is set even when no player or surface exists, so a later first-frame or
        // buffering-end callback still pauses the player.
        setIsForcePause(true);
        if (mController != null)
            mController.hideLoading();

        if (!isPlayerUseable())
            return;

        // Without a surface the state is left as is; onSurfaceTextureDestroyed has already set
        // force pause, which governs what happens when the texture returns.
        if (!mCurrentSurfaceTextureAvailable) {
            return;
        }
        // PREPARING is not paused here, so preparation continues; the force flag then pauses it at
        // the first frame.
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PREPARED || mCurrentState == STATE_BUFFERING_PLAYING) {
            nativePause();
            mCurrentState = STATE_PAUSED;
            if (mController != null)
                mController.onPlayStateChanged(mCurrentState, isReplay);
            LogUtil.d(TAG, "STATE_PAUSED");
        }
    }

    private void nativePause() {
        if (isPlayerUseable()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Returns 0 without a player, which makes both duration logs skip.
     */
    long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    long getDurationRealTime() {
        return mMediaPlayer != null ? mMediaPlayer.getDurationRealTime() : 0;
    }

    /**
     * Every read updates maxPlayDuration. Example: reads of 4000, 9000 and then 2000 after a
     * backward seek leave the maximum at 9000, which the played-length log uses when no start time
     * was recorded.
     */
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            long playtime = mMediaPlayer.getCurrentPosition();
            if(maxPlayDuration < playtime ){
                maxPlayDuration = playtime;//记录最大播放进度
            }
            return playtime;
        }
        return 0;

    }

    public long getBufferedPosition() {
        if (null != mMediaPlayer) {
            return mMediaPlayer.getBufferedPosition();
        } else {
            return 0;
        }
    }

    int getBufferPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    /**
     * Needs mBgContainer to exist first; passing null to updatePlayerBgColor selects the default
     * black drawable, and -1, -1 are MATCH_PARENT.
     */
    private void iniAddDefaultBg() {
        mBgImageView = new ImageView(mContext);
        updatePlayerBgColor(null);
        mBgImageView.setId(R.id.video_player_container_bgview_custid);
        mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBgContainer.addView(mBgImageView, -1, -1);
    }

    /*******************lifecycle*******************/
    //create
    public CTVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Constructor used for inflation; all setup happens in init, and no player exists until
     * play().
     */
    public CTVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        floatingWindowHelper = new CTVideoPlayerFloatingWindowHelper(this);

        mPlayerErroRetryHelper = new CTVideoPlayerErroRetryHelper(this);

        mCTVideoPlayerPreRenderHelper = new CTVideoPlayerPreRenderHelper(this);

        mLifecycleHelper = new CTVideoPlayerLifecycleHelper(this, CTVideoPlayerUtil.scanForActivity(mContext));

        CTVideoPlayerMCDConfig.initPlayerConfigModel();

        isDeviceSupportLandscape = CTVideoPlayerUtil.isSupportRequestedOrientation(CTVideoPlayerUtil.scanForActivity(mContext));

        mContainer = new FrameLayout(mContext);
        mContainer.setId(R.id.video_player_container_view_custid);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mContainer, params);

        mContainerChild = new FrameLayout(mContext);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.addView(mContainerChild, params);

        mBgContainer = new FrameLayout(mContext);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.addView(mBgContainer, 0, params);

        iniAddDefaultBg();

        /** animalImageView */
        animalImageView = new ImageView(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animalImageView.setLayoutParams(params);
        animalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animalImageView.setVisibility(View.GONE);
        // Added to this view, not to mContainer, so it stays in place when mContainer is moved
        // into the activity content view for immersion or landscape.
        this.addView(animalImageView);


    }

    /**
     * Any exception, including one from a null player, is reported as not playing.
     */
    boolean isMediaPlayerPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return false;
    }

    boolean isNotLooping() {
        return mIsNotLooping;
    }

    boolean isNoUnifiedMute() {
        return noUnifiedMute;
    }

    boolean isSupportRotateFullScreenEmbed() {
        return isSupportRotateFullScreenEmbed;
    }

    //start
    public boolean isPlayerUseable() {
        // releasePlayer nulls mMediaPlayer but keeps mTextureView, so after release this is false
        // until initMediaPlayer runs again.
        return mTextureView != null && mMediaPlayer != null;
    }

    /**
     * Called from play in idle state and from the prepare helpers; the network and volume
     * registrations each guard against being added twice.
     */
    private void initPlayer() {
        initMediaPlayer();
        registerNetWorkState();
        registerSystemVolumeListener();
    }

    /**
     * Does nothing while a player exists. It tries a shared instance first, otherwise creates an
     * ExoMediaPlayer. Either way a new texture view is added, and its onSurfaceTextureAvailable
     * later opens or rebinds the player. keepVideoState then mirrors a shared player's current
     * state.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            initPlayerInstanceAttribute();

            if (mMediaPlayer == null) {
                mMediaPlayer = new ExoMediaPlayer(getContext(), this);

                // Only a newly created player gets the stored speed; a shared one keeps its own.
                if (mCurrentSpeed != 1.0F) {
                    mMediaPlayer.setSpeed(this.mCurrentSpeed);
                }
            }
            initAddTextureView();

            keepVideoState();
        }
    }

    /**
     * The view is added at index 0 of mContainerChild so the controller stays drawn above the
     * video. Known metadata sizes it before the first onVideoSizeChanged, and a stored vertical
     * offset is applied again because the old view carried it.
     */
    private void initAddTextureView() {
        if (mTextureView != null)
            mContainerChild.removeView(mTextureView);
        mTextureView = new CTVideoPlayerTextureView2(mContext, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainerChild.addView(mTextureView, 0, params);
        mTextureView.setSurfaceTextureListener(this);
        if (mVideoMetadata != null && mVideoMetadata.getWidth() > 0 && mVideoMetadata.getHeight() > 0) {
            mTextureView.adaptVideoSize((int) mVideoMetadata.getWidth(), (int) mVideoMetadata.getHeight());
            if (videoTranslationY != 0) {
                mTextureView.setTranslationY(videoTranslationY);
            }
        }
    }

    /**
     * A shared entry without a media player is dropped. Metadata is built from the shared status
     * only when none came with the params.
     */
    private void initPlayerInstanceAttribute() {
        if (!TextUtils.isEmpty(mVideoPlayerInstanceId)) {
            playerAttributeModel = CTVideoPlayerInstanceManager.getInstance().getMediaPlayerById(mVideoPlayerInstanceId);
            if (playerAttributeModel == null || playerAttributeModel.getMediaPlayer() == null) {
                playerAttributeModel = null;
            }
            if (playerAttributeModel != null) {
                mMediaPlayer = playerAttributeModel.getMediaPlayer();
                if (mMediaPlayer != null) {
                    VideoPlayerStatusDataModel statusDataModel = mMediaPlayer.getMediaPlayerStatusDataModel();
                    if (mVideoMetadata == null) {
                        mVideoMetadata = new VideoMetadata();
                        mVideoMetadata.setWidth(statusDataModel.width);
                        mVideoMetadata.setHeight(statusDataModel.height);
                    }
                }
            }
        }
    }

    /**
     * 保持播放状态(开关|进度)
     */
    private void keepVideoState() {
        // Runs only for a shared player. A prepared status first sets PREPARED, then the playback
        // state sets the final state and starts playback. Any other playback state goes through
        // restart, which acts on whatever state was set just before.
        if (null != mMediaPlayer && playerAttributeModel != null) {
            if (mMediaPlayer.getMediaPlayerStatusDataModel().isPrepared) {
                mCurrentState = STATE_PREPARED;
                mController.onPlayStateChanged(mCurrentState);
            }
            // getPlaybackState：2 对应缓冲中，3 对应可播放，1 对应未准备
            if (mMediaPlayer.getPlaybackState() == 2) {
                mCurrentState = STATE_BUFFERING_PLAYING;
                mController.onPlayStateChanged(mCurrentState);
                mMediaPlayer.start();
            } else if (mMediaPlayer.getPlaybackState() == 3) {
                mCurrentState = STATE_PLAYING;
                mController.onPlayStateChanged(mCurrentState);
                mMediaPlayer.start();
            } else if (mMediaPlayer.getPlaybackState() == 1) {
                mCurrentState = STATE_PREPARING;
                mController.onPlayStateChanged(mCurrentState);
                mMediaPlayer.start();
            } else {
                restart();
            }
        }
    }

    public boolean isForcePauseStatus() {
        return forcePause;
    }

    /**
     * Audio focus changes only when the flag actually flips. Example: false to true abandons focus
     * for the focus player, and a second true does nothing.
     */
    void setIsForcePause(boolean isFp) {
        if (forcePause != isFp) {
            audioFocusChange(isFp);
        }
        forcePause = isFp;
    }

    private CTVideoPlayerErroRetryHelper mPlayerErroRetryHelper;
    private CTVideoPlayerLifecycleHelper mLifecycleHelper;

    /**
     * Returns false only when there is no controller. A local file skips the network check. Type 1
     * may show the mobile-network tip once per instance and records it when the controller reports
     * it shown; playback still goes ahead.
     */
    private boolean isNetworkUsable() {
        if (mController == null) {
            return false;
        }
        if (CTVideoPlayerUtil.isLocalFile(mVideoUrl))
            return true;
        int netWorkType = CTVideoPlayerNetworkManger.getNetWorkType();
        LogUtil.d(TAG, "isNetworkUsable NetWorkType " + netWorkType);
        if (netWorkType == 0) {
            return true;
        } else if (netWorkType == 1) {
            if (hasShowWifiTipsThisInstance) {
                return true;
            }
            if (CTVideoPlayerNetworkManger.needShowToast(mBiztype, this.mIsShowWifiTipsEveryTime)) {
                hasShowWifiTipsThisInstance = true;
                boolean isSaved = netWorkChangeTo4gToast(true);
                if (isSaved) {
                    CTVideoPlayerNetworkManger.setToastRecord(mBiztype);
                }
            }
        }
        return true;
    }

    /**
     * The flag is set on mContainer, which moves between parents with the window mode, so it
     * follows the visible video.
     */
    private void innerSetKeepScreenOn(boolean keep) {
        if (mContainer != null) {
            mContainer.setKeepScreenOn(keep);
        }
    }

    /*******************IMediaPlayer_Event*******************/
    // 缓存
    private boolean hasPreload;
    private long maxPlayDuration = 0; //记录播放过的最大进度，每次release后置为0。
    //预加载回调
    private CTPreloadListener ctPreloadListener;

    /**
     * Called on progress ticks; fires the preload listener at most once per open, only for the
     * focus player, after prepare, with a network. Example with a 5000 ms gap, 60000 ms duration
     * and position 10000: buffered 12000 waits unless the source is local; buffered 16000
     * preloads; near the end, buffered 58000 preloads because the remaining 2000 is under the gap.
     */
    void onTimerProgressChange() {
        if (ctPreloadListener != null && !hasPreload && isFocusPlayer() && mMediaPlayer != null && hasPrepared
                && !CTVideoPlayerNetworkManger.isNoneNetwork()) {
            long duration = mMediaPlayer.getDuration();
            // A zero duration means the length is not known yet, so the checks are skipped until a
            // later tick.
            if (duration == 0)
                return;
            long bufferedPosition = mMediaPlayer.getBufferedPosition();
            long currentPosition = mMediaPlayer.getCurrentPosition();
            long preloadStartTimeSpace = CTVideoPlayerMCDConfig.getPreloadStartTimeSpace();
            // 缓冲还不足时，只有本地缓存才继续预加载
            if (bufferedPosition - currentPosition < preloadStartTimeSpace
                    && duration - bufferedPosition > preloadStartTimeSpace
                    && duration - currentPosition > preloadStartTimeSpace) {
                if (realLoadVideoSourceModel == null || !realLoadVideoSourceModel.isLocalPath) {
                    return;
                }
            }
            // A false result leaves hasPreload clear, so the next tick tries again.
            hasPreload = ctPreloadListener.onStartPreload();
            if (hasPreload) {
                Map<String, Object> params = getLogBaseMap();
                params.put("duration", duration);
                params.put("currentPosition", currentPosition);
                params.put("bufferedPosition", bufferedPosition);
                params.put("preloadStartTimeSpace", preloadStartTimeSpace);
                {
                    LogUtil.d("o_videoplayer_preload - " + params.toString());
                }
            }
        }
    }

    /**
     * Added to the player in openMediaPlayer and removed in releasePlayer; each callback first
     * checks that the player is still usable.
     */
    private AbstractPlayer.PlayerEventListener mPlayerEventListener = new AbstractPlayer.PlayerEventListener() {

        @Override
        public void onPrepared() {
            if (mController == null)
                return;
            if (!isPlayerUseable())
                return;
            hasPrepared = true;
            mCurrentState = STATE_PREPARED;
            mController.onPlayStateChanged(mCurrentState);

            LogUtil.d(TAG, "onPrepared ——> STATE_PREPARED");
            mMediaPlayer.start();
            setVolumeMuteInner(mCurrentPlayerIsMute, false);
        }

        @Override
        public void onCompletion() {

            if (!isPlayerUseable())
                return;
            if (mController == null)
                return;
            //完成时以总时长作为播放进度
            long position = getDuration();
            maxPlayDuration = position;
            LogUtil.d(TAG, "onCompletion ——> STATE_COMPLETED");
            if (mIsNotLooping) {
                mCurrentState = STATE_COMPLETED;
                mController.onPlayStateChanged(mCurrentState);
            }
            if (mCtVideoPlayerEvent != null) {
                mCtVideoPlayerEvent.onPlayCompletedOnce();
            }
            cancelKeepScreenOnByConfig();
            if (isFocusPlayer()) {
                playTimeLogInner(true);
            }
            playFinishTimeLog();
            maxPlayDuration = 0;
            mController.setProgress(position); //记得在所有playFinishTimeLog后面执行
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (!isPlayerUseable())
                return;
            mTextureView.adaptVideoSize(width, height);

            LogUtil.d(TAG, "onVideoSizeChanged ——> width：" + width + "， height：" + height + " TimeMillis = " + System.currentTimeMillis());
            if(!hasCallbackVideoSize && mCtVideoPlayerEvent != null){
                hasCallbackVideoSize = true;
                mCtVideoPlayerEvent.onVideoSizePresent(width, height);
            }

        }

        @Override
        public void onError(int erroType, int wha, String message) {
            if (!isPlayerUseable())
                return;
            if (mController == null)
                return;

            mCurrentState = STATE_ERROR;

            boolean isRetrying = mPlayerErroRetryHelper.needContinueRetryWhenErro(message, mVideoUrl);

            if (mCurrentState == STATE_PREPARING || mCurrentState == STATE_IDLE) {
                if (erroType == -38) {
                    if (!CTVideoPlayerNetworkManger.isNoneNetwork()) {
                        //还有网络的情况下不显示网络错误界面
                        return;
                    }
                }
            }

            if (!isRetrying)
                mController.onPlayStateChanged(mCurrentState);
        }

        @Override
        public void onInfo(int wha, int extra) {

            if (!isPlayerUseable())
                return;

            handleOnInfo(wha, extra);
        }

    };

    @Override
    public Map<String, Object> getLogBaseMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("mode", getLogMode());
        if (mLogExtra != null) {
            params.putAll(mLogExtra);
        }
        params.put("url", mVideoUrl);
        params.put("coverImageUrl", mCoverImageUrl);
        if (realLoadVideoSourceModel != null) {
            params.put("realLoadLoadUrl", realLoadVideoSourceModel.relLoadUrl);
            params.put("isLocalPath", realLoadVideoSourceModel.isLocalPath);
        }
        params.put("biztype", mBiztype);
        params.put("video_state", mCurrentState);
        params.put("screen", (mCurrentWindowMode == WINDOW_MODE_LANDSCAPE) ? "landscape" : "vertical");
        params.put("autoplay", mIsNotLooping ? "N" : "Y");
        params.put("isLooping", !mIsNotLooping);
        params.put("isFocusPlayer", isFocusPlayer());
        params.put("isOversea", VideoPlayerExternalApiProvider.isNetworkOversea());
        int videoType = CTVideoPlayerUtil.getVideoLevelType(mVideoLevelType, mVideoUrl);
        params.put("videoLevelType", videoType);
        params.put("videoEncodeLevel", videoType);
        params.put("network", CTVideoPlayerNetworkManger.getNetWorkTypeForLTLog());
        return params;
    }

    /**
     * Reports the whole duration as both total and played length. It is not gated on focus, unlike
     * playTimeLogInner, and it is skipped for a zero duration.
     */
    private void playFinishTimeLog() {
        if (mController != null && isPlayerUseable()) {
            long totalDuration = getDuration();
            if (totalDuration == 0)
                return;
            Map<String, Object> params = getLogBaseMap();
            float time = (totalDuration / 1000.0f);
            params.put("total_duration", time);
            params.put("play_duration", time);
            VideoPlayerLogApiProvider.logTrace("o_platform_video_length_finish", params);
        }
    }

    /**
     * Maps internal states to outward codes, for example PREPARING and BUFFERING both to "3" and
     * PREPARED to "8"; unmapped states give null. Keep-screen-on is re-evaluated and a PLAYING
     * report resets the error count. Under force pause every state but COMPLETED reports "2". The
     * floating-window helper gets the code even when null, while the event listener does not.
     */
    void playerStateChangedCallback(int state) {
        String state2 = null;
        if (state == STATE_ERROR)
            state2 = "-1";
        else if (state == STATE_IDLE)
            state2 = "0";
        else if (state == STATE_PLAYING)
            state2 = "1";
        else if (state == STATE_PAUSED)
            state2 = "2";
        else if (state == STATE_BUFFERING_PLAYING || state == STATE_PREPARING)
            state2 = "3";
        else if (state == STATE_COMPLETED)
            state2 = "4";
        else if (state == STATE_PREPARED)
            state2 = "8";
        setKeepScreenOnType(mKeepScreenOnType);
        if (state == STATE_PLAYING) {
            mPlayerErroRetryHelper.resetErroCount();
        }
        // 强制暂停时，除播放完成外都对外回调为暂停状态
        if (isForcePauseStatus() && state != STATE_COMPLETED) {
            state2 = "2";
        }

        // 统一发送悬浮暂停，播放的公告
        floatingWindowHelper.sentGlobalPlayStateForFloatingWindow(state2, this.mVideoUrl);
        if (state2 != null && mCtVideoPlayerEvent != null) {
            mCtVideoPlayerEvent.onPlayerStateChanged(state2);
        }
    }

    /**
     * Stores the type and applies it at once: preparing, prepared, buffering or playing keep the
     * screen on unless force paused; paused, error and completed clear it per the type; idle
     * leaves it unchanged.
     */
    public void setKeepScreenOnType(CTVideoPlayerModel.KeepScreenOnType keepScreenOnType) {
        mKeepScreenOnType = keepScreenOnType;
        switch (mCurrentState) {
            case STATE_PREPARING:
            case STATE_PREPARED:
            case STATE_BUFFERING_PLAYING:
            case STATE_PLAYING:
                if (isForcePauseStatus())
                    return;
                innerSetKeepScreenOn(true);
                break;
            case STATE_PAUSED:
            case STATE_ERROR:
            case STATE_COMPLETED:
                cancelKeepScreenOnByConfig();
                break;
            default:
                break;
        }
    }

    private void fullscreenLog() {
        VideoPlayerLogApiProvider.logAction("c_platform_video_fullscreen", getLogBaseMap());
    }

    public void loglandscape() {
        VideoPlayerLogApiProvider.logAction("c_platform_video_landscape", getLogBaseMap());
    }

    /**
     * Passes true, so an embedded player in TO_HORIZONTAL mode is refused; callers that pass false
     * can switch it.
     */
    boolean enterHorizontalWindow() {
        return enterHorizontalWindowAction(true);
    }


    /**
     * Returns the activity's android.R.id.content view, or null when no activity can be found from
     * the context.
     */
    private ViewGroup getContentView() {
        Activity activity = CTVideoPlayerUtil.scanForActivity(mContext);
        if (activity == null)
            return null;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        return contentView;
    }

    // 控制器窗口模式：1 嵌入，2 沉浸，3 横屏
    @SuppressLint("SourceLockedOrientationActivity")
    boolean enterHorizontalWindowAction(boolean changeWindowModel) {
        if (mContainer == null)
            return false;
        if (mController == null)
            return false;

        if (mCurrentWindowMode == WINDOW_MODE_EMBED && !mIsFullScreenEmbed) {
            if (changeWindowModel && mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_HORIZONTAL)
                return false;
        }

        if (mCurrentWindowMode == WINDOW_MODE_EMBED && !mIsFullScreenEmbed && mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL)
            return false;

        if (mCurrentWindowMode == WINDOW_MODE_LANDSCAPE)
            return false;

        ViewGroup contentView = getContentView();
        if (contentView == null)
            return false;

        if (isContaineView(this)) {
            CTVideoPlayerUtil.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            removeView(mContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentView.addView(mContainer, params);
            resetLayout();
            mCurrentWindowMode = WINDOW_MODE_LANDSCAPE;
            onPlayWindowModeChanged(3, true);
            windowModeChangedCallback();
            return true;
        } else if (isContaineView(contentView)) {
            CTVideoPlayerUtil.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContainer.setLayoutParams(params);
            resetLayout();
            mCurrentWindowMode = WINDOW_MODE_LANDSCAPE;
            onPlayWindowModeChanged(3, true);
            windowModeChangedCallback();
            return true;
        }
        return false;
    }

    /**
     * Searches the given subtree for the container id, which tells whether mContainer currently
     * hangs under that group.
     */
    private boolean isContaineView(ViewGroup window) {
        return window.findViewById(R.id.video_player_container_view_custid) != null;
    }

    /**
     * A zero padding returns without touching existing padding. Left padding is applied only in
     * landscape when the decor view is no wider than the content view; otherwise padding is
     * cleared. Exceptions, such as one from a missing activity, are swallowed.
     */
    void setContainerPadding(boolean isLandscape, int paddingLeft) {
        if (paddingLeft == 0)
            return;
        Activity activity = CTVideoPlayerUtil.scanForActivity(mContext);
        try {
            if (activity.getWindow().getDecorView().getWidth() <= getContentView().getWidth() && isLandscape) {
                mContainerChild.setPaddingRelative(paddingLeft, 0, 0, 0);
            } else {
                mContainerChild.setPaddingRelative(0, 0, 0, 0);
            }
        } catch (Exception e) {
        }
    }

    // 进入正常窗口模式(embed)
    public void enterEmbedMode() {
        if (null == mController)
            return;
        //全屏embed模式下不切换窗口
        if (mIsFullScreenEmbed) {
            return;
        }

        if (isEmbedWindow()) {

        } else if (isImmersionWindow()) {
            exitImmersionWindow();

        } else if (isHorizontalWindow()) {
            exitHorizontalWindow();
            exitImmersionWindow();

        }
    }

    /**
     * Delegates to the controller, which decides which window method to use.
     */
    public void enterFullScreen() {
        if (mController != null) {
            mController.enterFullScreen();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    boolean enterImmersionWindow() {
        if (null == mContainer || mController == null) {
            return false;
        }

        if (mCurrentWindowMode != WINDOW_MODE_EMBED) {
            return false;
        }

        if (mWindowChangeMode != CTVideoPlayerModel.WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL) {
            return false;
        }

        CTVideoPlayerUtil.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        removeView(mContainer);
        ViewGroup contentView = getContentView();
        if (contentView == null)
            return false;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.addView(mContainer, params);
        resetLayout();
        mCurrentWindowMode = WINDOW_MODE_IMMERSION;
        onPlayWindowModeChanged(2, false);
        fullscreenLog();
        windowModeChangedCallback();
        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    boolean exitHorizontalWindow() {
        if (null == mContainer || mController == null)
            return false;

        if (mCurrentWindowMode != WINDOW_MODE_LANDSCAPE) {
            return false;
        }
        if (mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_HORIZONTAL) {
            CTVideoPlayerUtil.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup contentView = getContentView();
            if (contentView == null)
                return false;
            contentView.removeView(mContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(mContainer, params);
            resetLayout();
            mCurrentWindowMode = WINDOW_MODE_EMBED;
            onPlayWindowModeChanged(1, true);
            windowModeChangedCallback();
            return true;
        } else if (mWindowChangeMode == CTVideoPlayerModel.WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL) {

            CTVideoPlayerUtil.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContainer.setLayoutParams(params);
            resetLayout();
            mCurrentWindowMode = WINDOW_MODE_IMMERSION;
            onPlayWindowModeChanged(2, true);
            windowModeChangedCallback();
            return true;
        }
        return false;
    }

    /**
     * Landscape is logged first. The orientation sensor is registered in immersion and landscape
     * and removed in embed, but only when an event listener is set.
     */
    private void windowModeChangedCallback() {
        if (mCurrentWindowMode == WINDOW_MODE_LANDSCAPE) {
            loglandscape();
        }
        if (mCtVideoPlayerEvent != null) {
            String to = null;
            if (mCurrentWindowMode == WINDOW_MODE_EMBED) {
                unregisterSensorEventListener();
                to = "embed";
            } else if (mCurrentWindowMode == WINDOW_MODE_IMMERSION) {
                registerSensorEventListener();
                to = "immersion";
            } else if (mCurrentWindowMode == WINDOW_MODE_LANDSCAPE) {
                registerSensorEventListener();
                to = "landscape";
            }
            if (to != null)
                mCtVideoPlayerEvent.onWindowModeChanged(to);
        }
    }

    /**
     * Landscape shows the video without vertical offset, while the stored videoTranslationY is
     * kept so other modes restore it.
     */
    private void onPlayWindowModeChanged(int playWindowMode, boolean animated) {
        mController.onPlayWindowModeChanged(playWindowMode, animated);
        if (playWindowMode == 3) {
            setVideoTranslationY(0);
        } else
            setVideoTranslationY(videoTranslationY);
    }

    /**
     * Only leaves immersion in TO_IMMERSION_HORIZONTAL mode, moving mContainer back into this view
     * with embed styling and no animation.
     */
    boolean exitImmersionWindow() {
        if (null == mContainer || mController == null)
            return false;

        if (mCurrentWindowMode != WINDOW_MODE_IMMERSION) {
            return false;
        }

        if (mWindowChangeMode != CTVideoPlayerModel.WindowChangeModeEnum.TO_IMMERSION_HORIZONTAL) {
            return false;
        }

        ViewGroup contentView = getContentView();
        if (contentView == null)
            return false;
        contentView.removeView(mContainer);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mContainer, params);
        resetLayout();
        mCurrentWindowMode = WINDOW_MODE_EMBED;
        onPlayWindowModeChanged(1, false);
        windowModeChangedCallback();
        return true;
    }

    private void resetLayout() {
    }

    /**
     * Set in onPrepared and cleared on every open and release; gates preloading and lets the
     * prepare helpers rewind with seekTo(0) instead of rebuilding the player.
     */
    private boolean hasPrepared;

    /**
     * Needs a usable player and a surface texture from onSurfaceTextureAvailable. Per-open flags
     * are cleared and the screen kept on. An empty URL goes straight to ERROR with a dev log.
     * Otherwise the listener is attached, looping and the data source are set, the surface is
     * bound, prepareAsync starts and the state becomes PREPARING. Any exception logs the stack
     * trace and ends in ERROR.
     */
    private void openMediaPlayer() {
        if (!isPlayerUseable())
            return;
        hasPrepared = false;
        hasRenderedFirstFrame = false;
        hasPreload = false;
        maxPlayDuration = 0;
        innerSetKeepScreenOn(true);

        if (TextUtils.isEmpty(mVideoUrl)) {
            mCurrentState = STATE_ERROR;
            if (mController != null)
                mController.onPlayStateChanged(mCurrentState);
            VideoPlayerLogApiProvider.logDevTrace("o_videoplayer_videourl_empty", getLogBaseMap());
            return;
        }
        // Added on each open; releasePlayer removes all listeners, and restart and replay only
        // call reset between opens.
        mMediaPlayer.addPlayerEventListener(mPlayerEventListener);

        mCTVideoPlayerPreRenderHelper.resetContinueCache(mVideoUrl);
        try {
            mMediaPlayer.setLooping(!mIsNotLooping);

            // Created once from mSurfaceTexture and reused on later opens of the same player.
            if (null == mSurface)
                mSurface = new Surface(mSurfaceTexture);
            realLoadVideoSourceModel = mMediaPlayer.setDataSource(mVideoUrl, mCacheTypeEnum == CTVideoPlayerModel.CacheTypeEnum.ONLINE_CACHE, new HashMap<>());

            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();


            // Taken before the overwrite so an error retry that resumes mid-video can be detected:
            // the controller then hides the cover image instead of showing it over the resumed
            // picture.
            int originCurrentState = mCurrentState;
            mCurrentState = STATE_PREPARING;
            if (mController != null) {
                mController.onPlayStateChanged(mCurrentState);
                if (originCurrentState == STATE_ERROR && skipToPosition > 0) {
                    mController.hideCoverImageIv();
                }
            }
            LogUtil.d(TAG, "openMediaPlayer success" + mCurrentState);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "openMediaPlayer  Exception mVideoUrl = " + mVideoUrl + String.valueOf(e.getClass()) + e.getMessage(), e);

            Map<String, Object> errParams = getLogBaseMap();
            errParams.put("msg", String.valueOf(e.getClass()) + e.toString());
            errParams.put("err_stackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
            VideoPlayerLogApiProvider.logDevTrace("o_player_openMediaPlayer_erro", errParams);

            mCurrentState = STATE_ERROR;
            if (mController != null)
                mController.onPlayStateChanged(mCurrentState);
        }
    }
    //end

    /**
     * 视频画面的纵向偏移
     **/
    private float videoTranslationY = 0;

    /**
     * Converts a fraction of the view height to pixels, truncated to an int. Example: height 1000
     * and fraction -0.1 give -100 px. While the height is still 0, the work is posted to the
     * view's queue so it reads the height on a later pass.
     */
    private void initVideoTranslationY(final double offestPoint) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                videoTranslationY = (int) (getHeight() * offestPoint);
                setVideoTranslationY(videoTranslationY);

            }
        };
        if (this.getHeight() == 0) {
            CTVideoPlayer.this.post(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Moves the video, the controller's cover image and animalImageView together so all three stay
     * aligned.
     */
    private void setVideoTranslationY(float videoTranslationY) {
        if (mTextureView != null) {
            mTextureView.setTranslationY(videoTranslationY);
        }
        if (mController.getCoverImageView() != null) {
            mController.getCoverImageView().setTranslationY(videoTranslationY);
        }
        animalImageView.setTranslationY(videoTranslationY);
    }



    /**
     * Example: buffering that started at 10000 ms and ends at 12500 ms is reported as 2.5 seconds.
     * The timestamp and seek flag are always cleared, so each buffering period is measured once.
     */
    private void logBufferEndTime() {
        // 首帧渲染后，且不是拖动进度或强制暂停引起的缓冲，才上报缓冲时长
        if (hasRenderedFirstFrame && isFocusPlayer() && !isForcePauseStatus() && isPlayerUseable() && startBufferTimestamp > 0) {
            if (!isFromSeek) {
                Map<String, Object> params = getLogBaseMap();
                VideoPlayerLogApiProvider.logMetric("o_bbz_video_player_buffer", (System.currentTimeMillis() - startBufferTimestamp) / 1000.0, params);
            }
        }
        startBufferTimestamp = 0L;
        isFromSeek = false;
    }

    private void logBuffer() {
    }

    /**
     * 跳转到skipToPosition处播放
     */
    private long skipToPosition;

    //首帧渲染前先记录到skipToPosition，渲染后再跳转
    public void seekToPosition(long position) {
        // Negative positions are clamped to 0. After the first frame the seek happens now and
        // marks the next buffering as seek-caused, so it is not timed.
        if (position < 0)
            position = 0;
        if (hasRenderedFirstFrame) {
            if (null != mMediaPlayer) {
                mMediaPlayer.seekTo(position);
                isFromSeek = true;
            }
        } else {
            skipToPosition = position;
        }
    }

    void seekTo(long time) {
        seekToPosition(time);
    }

    /**
     * Runs after hasRenderedFirstFrame is set, so seekTo seeks at once. The controller progress
     * jumps to the target, and both stored positions are cleared so a later restart does not
     * repeat the seek.
     */
    private void skipToPositionWhenReady() {
        if (skipToPosition > 0) {
            seekTo(skipToPosition);

            mController.setProgress(skipToPosition);

            skipToPosition = 0;

            lastErroPosition = 0;
        }
    }

    /**
     * Delegates to the retry helper; the result is whatever it decides about the error.
     */
    boolean handleErro(String erroMsg, String erroExtra) {
        return mPlayerErroRetryHelper.handleErro(erroMsg, erroExtra);
    }

    /**
     * Each code is named by its log text. Rendering start marks the first frame and PLAYING,
     * pauses again under force pause while stopping cache loading, then applies any queued seek.
     * Buffering start is timed only after the first frame. Buffering end re-pauses under force
     * pause, and stops caching for non-focus players unless the async-read test flag is on;
     * otherwise it sets PLAYING. A positive extra with code 10001 is logged as a rotation.
     */
    private void handleOnInfo(int wha, int extra) {
        LogUtil.d(TAG, "onInfo   wha = " + wha + " extra=" + extra);
        if (wha == 3) {
            LogUtil.d(TAG, "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING TimeMillis = " + System.currentTimeMillis());
            hasRenderedFirstFrame = true;
            mCurrentState = STATE_PLAYING;
            if (mController != null) {
                mController.onPlayStateChanged(mCurrentState);
                if (isForcePauseStatus()) {
                    nativePause();
                    mCurrentState = STATE_PAUSED;
                    mController.onPlayStateChanged(mCurrentState);
                    mCTVideoPlayerPreRenderHelper.stopLoadCache(playerControlStyle, mVideoUrl);
                }
            }
            skipToPositionWhenReady();
        } else if (wha == 701) {
            if (hasRenderedFirstFrame) {
                logBuffer();
                startBufferTimestamp = System.currentTimeMillis();
            }
            mCurrentState = STATE_BUFFERING_PLAYING;
            LogUtil.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
            if (mController != null)
                mController.onPlayStateChanged(mCurrentState);
        } else if (wha == 702) {
            logBufferEndTime();
            if (isForcePauseStatus()) {
                nativePause();
                mCurrentState = STATE_PAUSED;
                if (mController != null) {
                    mController.onPlayStateChanged(mCurrentState);
                }

                if (!isFocusPlayer() && !CTVideoPlayerMCDConfig.isVideoCacheReadSourceAsyncTest()) {
                    mCTVideoPlayerPreRenderHelper.stopLoadCache(playerControlStyle, mVideoUrl);
                }
            } else {
                mCurrentState = STATE_PLAYING;
                if (mController != null)
                    mController.onPlayStateChanged(mCurrentState);
            }
            LogUtil.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
        } else if (wha == 10001 && extra > 0) {
            // 视频旋转角度变化
            Map<String, Object> params = getLogBaseMap();
            params.put("unappliedRotationDegrees", extra);
            VideoPlayerLogApiProvider.logDevTrace("c_platform_video_rotation_changed", params);
        }
    }

    /*******************Other*******************/

    /**
     * @param keepCurrent      true时保留当前播放器，false且未开启前后缓存时释放播放器
     * @param logPlayTime      释放前是否记录播放时长
     * @param extraProperty    扩展参数（当前未使用）
     */
    public void prepareFroImmersive(boolean keepCurrent, boolean logPlayTime, Map<String, Object> extraProperty) {
        // Force pause is set both before and after, so it is on whichever branch runs. Keeping or
        // cache mode rewinds a prepared player, or otherwise builds a fresh one that prepares and
        // then holds at the first frame. Without either, the player is paused, optionally logged
        // and released.
        if (mController == null)
            return;
        setIsForcePause(true);
        skipToPosition = 0;
        boolean isCacheCard = CTVideoPlayerMCDConfig.isCachePreviousAndNext();
        if (keepCurrent || isCacheCard) {
            if (hasPrepared) {
                seekTo(0);
            } else {
                if (mMediaPlayer != null)
                    release();
                initPlayer();
            }
        } else {
            pause();
            if (logPlayTime)
                playTimeLog(null);
            release();
        }
        setIsForcePause(true);

    }

    @Deprecated
    public void prepareBuffer() {
        prepareBuffer(true);
    }

    @Deprecated
    public void prepareBuffer(boolean logPlayTime) {
        // From idle, or without a player, a fresh player is built so it buffers and holds at the
        // first frame. Otherwise it is paused, then released under the async-read test flag or
        // rewound when prepared.
        if (mController == null)
            return;
        setIsForcePause(true);
        skipToPosition = 0;
        if (mCurrentState == STATE_IDLE || mMediaPlayer == null) {
            if (mMediaPlayer != null)
                release();
            initPlayer();
        } else {
            pause();
            if (CTVideoPlayerMCDConfig.isVideoCacheReadSourceAsyncTest()) {
                if (logPlayTime)
                    playTimeLog(null);
                release();
            } else if (hasPrepared) {
                seekTo(0);
            }

        }
        setIsForcePause(true);

    }

    public void setVideoTimeLayoutOnTouchListener(View.OnTouchListener listener) {
        if (mController == null)
            return;
        mController.setVideoTimeLayoutOnTouchListener(listener);
    }

    /**
     * The custom view is added above the default image. The field is set even if adding failed,
     * and from then on showContainer toggles mContainerChild instead of the whole container.
     */
    public void setCustomBgView(View view) {
        try {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mBgContainer.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        customBgView = view;
    }

    public View getCustomBgView() {
        return customBgView;
    }

    public void setBgTransparent() {
        updatePlayerBgColor(0);
    }

    public void setSpeed(float speed) {
        setSpeedInner(speed);

    }

    /**
     * On a real speed change the segment played at the old speed is logged: getSpeed still returns
     * the old value there because mCurrentSpeed is assigned last. Example: playing to 20000 ms at
     * 1.0, then choosing 2.0, logs start 0, play 20.0, speed 1.0, and a CTVideoPlayerView
     * controller then starts the next segment at 20000. Without a player only the field changes.
     */
    private void setSpeedInner(float speed) {
        if (mMediaPlayer != null) {
            if (this.mCurrentSpeed != speed) {
                if (isFirstChangeSpeed && mController instanceof CTVideoPlayerView) {
                    recordVideoStartTime(0);
                }
                isFirstChangeSpeed = false;
                playTimeLogInner(false);
                if (mController instanceof CTVideoPlayerView) {
                    recordVideoStartTime(getCurrentPosition());
                }
            }
            mMediaPlayer.setSpeed(speed);
        }
        this.mCurrentSpeed = speed;
    }

    private boolean isFirstChangeSpeed = true;

    /**
     * Only the focus player reports played length, so background or preloading players do not add
     * duration logs.
     */
    private void playTimeLogInner(boolean isFinish) {
        if (isFocusPlayer()) {
            playTimeLogAction(null, isFinish);
        }
    }

    float getSpeed() {
        return mCurrentSpeed;
    }

    public void setLogExtra(Map<String, Object> extra) {
        mLogExtra = extra;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        markLastStateWhenSurfaceDestroyed = mCurrentState;
        markLastPauseStateWhenSurfaceDestroyed = isForcePauseStatus();

        if (mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING
                && mCurrentState != STATE_PREPARED
                && mCurrentState != STATE_BUFFERING_PLAYING) {
            pause(false);
        }
        if (mCurrentState != STATE_IDLE) {
            setIsForcePause(true);
        }
        if (mController != null) {
            mController.setPauseIcon();
        }
        mCurrentSurfaceTextureAvailable = false;
        return mSurfaceTexture == null;
    }

    /**
     * The window is restored and the controller reset before the player is released, and the
     * screen-on flag is cleared last because releasePlayer may have set nothing else for it.
     */
    public void release() {
        releaseView();
        releasePlayer();
        innerSetKeepScreenOn(false);
    }

    /**
     * Returns the player to its idle state: view and player are released, so the next play()
     * loads the video from the start.
     */
    public void reset() {
        release();
    }

    /**
     * 从头重新播放
     */
    public void replay() {
        // The live check matches play(), so a live stream cannot restart before its download
        // completes.
        if (isLive && !isDownloadSuccess)//直播播放要等下载完成播放
            return;
        setIsForcePause(false);
        // Cleared so a pending seek does not move the replay away from the start.
        skipToPosition = 0;
        if (mCurrentState == STATE_IDLE) {
            play();
            return;
        }
        // From COMPLETED the controller is not reset before reopening; other states reset it
        // first. Exceptions during reset or reopen are swallowed.
        if (mMediaPlayer != null && mController != null) {
            try {
                if (mCurrentState == STATE_COMPLETED) {
                    mMediaPlayer.reset();
                    openMediaPlayer();
                } else {
                    mController.reset(true, false);
                    mMediaPlayer.reset();
                    openMediaPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (!isPlayerUseable())
            return;
        // 共享实例的播放器已加载过时，只需替换surface
        if (playerAttributeModel == null || mMediaPlayer.getPlaybackState() == 1) {
            if (null == this.mSurfaceTexture) {
                this.mSurfaceTexture = surfaceTexture;
                openMediaPlayer();
            } else {
                try {
                    if (CTVideoPlayerUtil.needHandleMobile()) {
                        mSurface = new Surface(surfaceTexture);
                        mMediaPlayer.setSurface(mSurface);
                        mTextureView.requestLayout();
                    } else {
                        mTextureView.setSurfaceTexture(this.mSurfaceTexture);
                    }
                    // Example: destroyed while PLAYING and not force paused, state now PLAYING, so
                    // play() runs and clears the forced pause set on destroy.
                    if (markLastStateWhenSurfaceDestroyed != null && !markLastPauseStateWhenSurfaceDestroyed && markLastStateWhenSurfaceDestroyed != STATE_PAUSED && mCurrentState != STATE_COMPLETED && mCurrentState != STATE_ERROR) {
                        markLastStateWhenSurfaceDestroyed = null;
                        play();
                    } else {
                        if (markLastPauseStateWhenSurfaceDestroyed != null) {
                            setIsForcePause(markLastPauseStateWhenSurfaceDestroyed);
                            if (!markLastPauseStateWhenSurfaceDestroyed) {
                                if (mController != null && mCurrentState != STATE_COMPLETED && mCurrentState != STATE_ERROR) {
                                    mController.setPlayIcon();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "onSurfaceTextureAvailable  Exception mVideoUrl = " + mVideoUrl + String.valueOf(e.getClass()) + e.getMessage(), e);
                }
            }
        } else {
            // A shared player that has already loaded keeps decoding, so only the new surface is
            // bound.
            this.mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
        }

        mCurrentSurfaceTextureAvailable = true;
        markLastStateWhenSurfaceDestroyed = null;
    }

    /**
     * Clears the orientation listener before dropping the object so no further rotation callbacks
     * change the window.
     */
    public void unregisterSensorEventListener() {
        if (ctVideoPlayerSensorEvent != null) {
            ctVideoPlayerSensorEvent.unregisterSensorEventListener();
            ctVideoPlayerSensorEvent.setScreenOrientationListener(null);
            ctVideoPlayerSensorEvent = null;
        }
    }

    private CTVideoPlayerSensorEvent ctVideoPlayerSensorEvent;

    /**
     * Registers at most one sensor, and not when G-sensor support is off, when full-screen embed
     * does not allow rotation, or in privacy-restricted mode. Orientation events act only when
     * system auto-rotation is on; landscape goes through enterHorizontalWindow, which refuses
     * direct embed-to-landscape in TO_HORIZONTAL mode.
     */
    public void registerSensorEventListener() {
        if (ctVideoPlayerSensorEvent != null)
            return;

        if (!isSupportGSensor) {
            return;
        }

        if (mIsFullScreenEmbed && !this.isSupportRotateFullScreenEmbed) {
            return;
        }

        if (VideoPlayerExternalApiProvider.isPrivacyRestrictedMode()) {
            return;
        }

        ctVideoPlayerSensorEvent = new CTVideoPlayerSensorEvent();

        ctVideoPlayerSensorEvent.registerSensorEventListener(mContext);

        ctVideoPlayerSensorEvent.setScreenOrientationListener(new CTVideoPlayerSensorEvent.ScreenOrientationListener() {
            @Override
            public void onPortrait() {
                if (CTVideoPlayerUtil.isOpenSystemRotation(getContext())) {
                    exitHorizontalWindow();
                }
            }

            @Override
            public void onHorizontal() {
                if (CTVideoPlayerUtil.isOpenSystemRotation(getContext())) {
                    enterHorizontalWindow();
                }
            }
        });
    }

    private CTVideoPlayerSystemVolumeListenerHelper mSystemVolumeListenerHelper;

    /**
     * Opt-in and registered once. A system volume change unmutes a muted player, and saves that
     * globally, when custom mute is on or the controller's volume icon is open.
     */
    void registerSystemVolumeListener() {
        if (!mIsOpenSystemVolumeListener)
            return;
        if (mSystemVolumeListenerHelper != null)
            return;

        mSystemVolumeListenerHelper = new CTVideoPlayerSystemVolumeListenerHelper();
        mSystemVolumeListenerHelper.registerSystemVolumeListener(mContext, new CTVideoPlayerSystemVolumeListenerHelper.OnSystemVolumeChangeListener() {
            @Override
            public void onSystemVolumeChanged() {
                if (mCurrentPlayerIsMute && mIsOpenSystemVolumeListener && mController != null && (isCustomMute || mController.volumeIconOpen())) {
                    setVolumeMuteInner(false, true);
                }
            }
        });
    }

    void unRegisterSystemVolumeListener() {
        if (mSystemVolumeListenerHelper != null) {
            mSystemVolumeListenerHelper.unRegisterSystemVolumeListener(mContext);
        }
        mSystemVolumeListenerHelper = null;
    }

    public void setMuteChangeListener(OnVideoPlayerMuteChangeListener mMoOnVideoPlayerMuteChangeListener) {
        if (mController != null)
            mController.setVideoPlayerMuteChangeListener(mMoOnVideoPlayerMuteChangeListener);
    }

    public void setOrientationEventListener(CTVideoPlayerOrientationEventListener listener) {
        if (mController != null)
            mController.setOrientationEventListener(listener);
    }

    public void setTopRightCustomImage(Bitmap bitmap) {
        if (mController != null)
            mController.setTopRightCustomImage(bitmap);
    }

    /**
     * Cancelling before starting restarts the hide countdown from the beginning rather than adding
     * a second timer.
     */
    public void resetDismissTopBottomTimer() {
        if (mController != null) {
            mController.cancelDismissTopBottomTimer();
            mController.startDismissTopBottomTimer();
        }
    }

    public void setPageNumText(CharSequence text) {
        if (mController != null)
            mController.setPageNumText(text);
    }

    /**
     * Loads the cover URL into animalImageView with transparent placeholders for loading, failure
     * and an empty URL, fitted to the view.
     */
    public void setAnimalImageViewBitmap() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(new ColorDrawable(0))
                .showImageOnLoading(new ColorDrawable(0))
                .showImageForEmptyUri(new ColorDrawable(0))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .setTapToRetryEnabled(false)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        CtripImageLoader.getInstance().displayImage(mCoverImageUrl, animalImageView, options);
    }

    public void setBusinessOnClickPraiseListener(GalleryPraiseView.OnClickPraiseListener listener) {
        if (mController != null)
            mController.setBusinessOnClickPraiseListener(listener);
    }

    public void setBusinessOnClickHeadInfoListener(GalleryHeadUserInfoView.OnClickHeadUserInfoListener listener) {
        if (mController != null)
            mController.setBusinessOnClickHeadInfoListener(listener);
    }

    public void updateGalleryHeadPraiseView(GalleryUserInformation information) {
        if (mController != null)
            mController.updateGalleryHeadPraiseView(information);
    }

    /**
     * 展示封面图的ImageView
     */
    private ImageView animalImageView;

    public ImageView getAnimalImageView() {
        return animalImageView;
    }

    public boolean getCurrentIsMute() {
        return mCurrentPlayerIsMute;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void hideControlView() {
        if (mController == null)
            return;
        mController.showTopBottomMenuForce(false);
    }

    public void showControlView() {
        if (mController == null)
            return;
        mController.showTopBottomMenuForce(true);
    }

    public void setVideoUBTWithOption(Map<String, String> videoUBTWithOption) {
        mVideoUBTWithOption = videoUBTWithOption;
    }

    public void videoDragSpeedLog() {
        VideoPlayerLogApiProvider.logAction("c_platform_video_speed", getLogBaseMap());
    }

    public void videoDragBackoffLog() {
        VideoPlayerLogApiProvider.logAction("c_platform_video_backoff", getLogBaseMap());
    }

    /**
     * Only for full-screen embed: changes the controller styling and video offset without moving
     * mContainer or changing mCurrentWindowMode.
     */
    public void showHorizontalScreenStyle() {
        if (mController == null || !mIsFullScreenEmbed)
            return;
        onPlayWindowModeChanged(3, true);
    }

    public void showVerticalScreenStyle() {
        if (mController == null || !mIsFullScreenEmbed)
            return;
        onPlayWindowModeChanged(2, true);
    }

    /**
     * Stores the mode and asks the texture view for a new layout; the value is exposed through
     * getScalingModeInEmbedEnum.
     */
    public void updateScalingModeInEmbed(CTVideoPlayerModel.ScalingModeInEmbedEnum scalingModeInEmbed) {
        mScalingModeInEmbed = scalingModeInEmbed;
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    public CTVideoPlayerModel.ScalingModeInEmbedEnum getScalingModeInEmbedEnum() {
        return mScalingModeInEmbed;
    }

    public void setViewTouchEvent(CTVideoPlayerViewTouchEvent viewTouchEvent) {
        this.viewTouchEvent = viewTouchEvent;
    }

    public void showProgressInEmbed(boolean isShow) {
        if (mController != null) {
            mController.showProgressInEmbed(isShow);
        }
    }

    /**
     * Ignored outside embed mode.
     */
    public void hideLockMenuInEmbed(boolean isHide) {
        if (mCurrentWindowMode != WINDOW_MODE_EMBED) {
            return;
        }
        if (mController != null) {
            mController.hideLockMenuInEmbed(isHide);
        }
    }

    public void onGalleryViewSelectedResetState() {
        if (mController != null) {
            mController.onViewSelectedResetState();
            mController.onViewSelectedInGallery();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (isCRNView) {
            this.post(measureAndLayout);
        }
    }

    /**
     * A drawing exception is caught and sent as a dev trace, so that frame draws nothing further
     * instead of crashing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", e.getMessage());
            VideoPlayerLogApiProvider.logDevTrace("c_platform_video_dispatchdraw_erro", map);
        }
    }

    /**
     * Re-measures with EXACTLY specs at the current size and lays out at the current bounds.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            int width = CTVideoPlayer.this.getWidth();
            int height = CTVideoPlayer.this.getHeight();
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            if (widthSpec > 0 && heightSpec > 0) {
                CTVideoPlayer.this.measure(widthSpec, heightSpec);
                CTVideoPlayer.this.layout(getLeft(), getTop(), getWidth() + getLeft(), getHeight() + getTop());

            }
        }

    };

    /**
     * Returns null before any progress; reading the position here also updates maxPlayDuration.
     */
    public Bitmap getCurrentBitmap() {
        if (isPlayerUseable() && getCurrentPosition() > 0) {
            Bitmap bitmap = mTextureView.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * @param ctPreloadListener 缓存回调
     */
    public void setCTPreloadListener(CTPreloadListener ctPreloadListener) {
        this.ctPreloadListener = ctPreloadListener;
    }

    private CTVideoPlayerPreRenderHelper mCTVideoPlayerPreRenderHelper;

    /**
     * Null selects the default drawable, 0 clears the image so the view is transparent, and any
     * other value becomes a ColorDrawable. Example: "#00000000" parses to 0 and clears the image.
     */
    private void updatePlayerBgColor(Integer color) {
        if (mBgImageView == null) {
            return;
        }
        if (color == null) {
            mBgImageView.setImageResource(R.drawable.common_video_player_black_bg);
        } else if (color == 0) {
            mBgImageView.setImageDrawable(null);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            mBgImageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Only the focus player touches audio focus: muted or paused gives it up, otherwise it is
     * requested.
     */
    private void audioFocusChange(boolean isForcePause) {
        if (mCurrentState == STATE_IDLE) {
            return; //视频未初始化前的暂停不会实际触发音频焦点变化
        }
        if (!isFocusPlayer()) {
            return;
        }
        if (mCurrentPlayerIsMute || isForcePause) {
            CTVideoPlayerAudioManager.cancelAudioFocus();
        } else {
            CTVideoPlayerAudioManager.requestAudioFocus();
        }
    }

    boolean isGlobalMute() {
        return CTVideoPlayerAudioManager.isGlobalMute();
    }

    /**
     * Becoming the focus player also resets the pre-render helper's continue cache for the current
     * URL.
     */
    public void setFocusPlayer(boolean isFocus) {
        mIsFocusPlayer = isFocus;
        if (isFocus) {
            mCTVideoPlayerPreRenderHelper.resetContinueCache(mVideoUrl);
        }
    }

    @Override
    public boolean isFocusPlayer() {
        return mIsFocusPlayer;
    }

    private boolean mIsFocusPlayer = true;

    /**
     * Stores the CRN flag first so requestLayout can use it during the setup that follows.
     */
    public void setPlayerParams(boolean isCRNView, CTVideoPlayerModel playerParams) {
        this.isCRNView = isCRNView;
        setPlayerParams(playerParams);
    }

    /**
     * Ignored while a player exists, so release must come first. The controller is chosen from the
     * control style. The starting controller mode is worked out, the params copied, and the
     * controller filled and reset to idle. mCurrentWindowMode is always set to embed, even for
     * full-screen embed. A call log is sent, and a live source queues its download.
     */
    public void setPlayerParams(CTVideoPlayerModel playerParams) {
        if (mMediaPlayer != null || playerParams == null) {
            return;
        }

        mLifecycleHelper.intEvent();
        maxPlayDuration = 0;
        hasCallbackVideoSize = false;
        mPlayerErroRetryHelper.resetLogErro();
        if (mController != null) {
            mContainerChild.removeView(mController);
        }

        playerControlStyle = playerParams.getPlayerControlStyle();

        if (playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE) {
            if (VideoPlayerExternalApiProvider.isSpecialStyle()) {
                mController = new CTVideoPlayerSimpleView(mContext);
            } else {
                mController = new CTVideoPlayerSimpleViewPro(mContext);
            }
            isSupportGSensor = false;
        } else if (playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_BARE) {
            mController = new CTVideoPlayerBareView(mContext);
            isSupportGSensor = false;
        } else if (playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.ONLY_BASE_VIDEO) {
            mController = new CTVideoPlayerBasicView(mContext);
        } else {
            if (VideoPlayerExternalApiProvider.isSpecialStyle()) {
                mController = new CTVideoPlayerViewPro(mContext);
            } else {
                mController = new CTVideoPlayerView(mContext);
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainerChild.addView(mController, params);
        mController.setVideoPlayer(this);

        // 控制器窗口模式：1 嵌入，2 沉浸，3 横屏
        int windowMode = 1;
        // Assigns and tests in one step. Example: full-screen embed with initOrientationLandscape
        // never set gives false and controller mode 2.
        if (mIsFullScreenEmbed = playerParams.isFullScreenEmbed()) {
            if (initOrientationLandscape == null)
                initOrientationLandscape = false;
            windowMode = initOrientationLandscape ? 3 : 2;
        }

        initParams(playerParams, windowMode);

        setAnimalImageViewBitmap();
        mController.setViewData(playerParams);
        onPlayWindowModeChanged(windowMode, false);
        mController.reset(false, false);
        mCurrentState = STATE_IDLE;
        mController.onPlayStateChanged(mCurrentState);
        mCurrentWindowMode = WINDOW_MODE_EMBED;
        windowModeChangedCallback();

        callVideoPlayerLog(null);
        if (isLive) {
            callLivePlayerLog(null);
            isDownloadSuccess = false;
            videoCacheDownloadCallback();
        }

        if (!TextUtils.isEmpty(playerParams.getBgColorString())) {
            try {
                updatePlayerBgColor(Color.parseColor(playerParams.getBgColorString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every setting for the new video, including a start position that waits for the first
     * frame. Mute rule: noUnifiedMute uses the param; embedded mode 1 starts muted; full-screen
     * embed follows the global mute status.
     */
    private void initParams(CTVideoPlayerModel playerParams, int windowMode) {
        mVideoUrl = playerParams.getVideoUrl();
        isLive = playerParams.getIsLive();
        realLoadVideoSourceModel = null;
        mIsShowWifiTipsEveryTime = playerParams.isShowWifiTipsEveryTime();
        mWindowChangeMode = playerParams.getWindowChangeMode();
        mIsNotLooping = playerParams.isNotLooping();
        mCacheTypeEnum = playerParams.getCacheTypeEnum();
        mIsFullScreenEmbed = playerParams.isFullScreenEmbed();
        isSupportRotateFullScreenEmbed = playerParams.isSupportRotateFullScreenEmbed();
        mBiztype = playerParams.getBiztype() == null ? "" : playerParams.getBiztype();
        mCoverImageUrl = playerParams.getCoverImageUr();
        mCtVideoPlayerEvent = playerParams.getCtVideoPlayerEvent();
        mScalingModeInEmbed = playerParams.getScalingModeInEmbed();
        mVideoLengthUBTExtra = playerParams.getVideoLengthUBTExtra();
        mVideoUBTWithOption = playerParams.getVideoUBTWithOption();
        mLogExtra = playerParams.getLogExtra();
        skipToPosition = (int) playerParams.getSeekTime();
        noUnifiedMute = playerParams.isNoUnifiedMute();
        isCustomMute = playerParams.isCustomMute();
        mVideoMetadata = playerParams.getVideoMetadata();
        mIsAutoLoopRetries = playerParams.isAutoLoopRetries();
        mVideoPlayerInstanceId = playerParams.getVideoPlayerInstanceId();
        mIsOpenSystemVolumeListener = playerParams.isOpenSystemVolumeListener();
        mKeepScreenOnType = playerParams.getKeepScreenOnType();
        mVideoLevelType = playerParams.getVideoLevelType();

        if (noUnifiedMute) {
            mCurrentPlayerIsMute = playerParams.isMute();
        } else if (windowMode == 1) {
            mCurrentPlayerIsMute = true;
        } else {
            mCurrentPlayerIsMute = isGlobalMute();
        }

        if (mIsAutoLoopRetries) {
            mPlayerErroRetryHelper.setMaxRetryCount(Integer.MAX_VALUE);
        } else {
            mPlayerErroRetryHelper.setMaxRetryCount(4);
        }

        if (mVideoMetadata != null && mVideoMetadata.getTopOffestPercentage() > 0) {
            initVideoTranslationY(-mVideoMetadata.getTopOffestPercentage());
        }
    }

    /**
     * Toggles mContainer without a custom background and mContainerChild with one, so a custom
     * background stays visible; a call matching the current visibility returns early.
     */
    public void showContainer(boolean isShow) {
        if (customBgView == null) {
            if (mContainer == null) {
                return;
            }
            if (mContainer.getVisibility() == VISIBLE && isShow) {
                return;
            }
            if (mContainer.getVisibility() == GONE && !isShow) {
                return;
            }
            mContainer.setVisibility(isShow ? VISIBLE : GONE);
        } else {
            if (mContainerChild == null) {
                return;
            }
            if (mContainerChild.getVisibility() == VISIBLE && isShow) {
                return;
            }
            if (mContainerChild.getVisibility() == GONE && !isShow) {
                return;
            }
            mContainerChild.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Turning looping on after completion restarts playback, since a finished non-looping player
     * would otherwise stay stopped.
     */
    public void setLooping(boolean isLooping) {
        mIsNotLooping = !isLooping;
        if (isPlayerUseable()) {
            mMediaPlayer.setLooping(isLooping);
            if (isLooping && isCompleted()) {
                restart();
            }
        }
    }

    public void setCoverLoadListener(OnVideoPlayerCoverLoadListener mCoverLoadListener) {
        this.mCoverLoadListener = mCoverLoadListener;
    }

    /**
     * Has no effect unless noUnifiedMute or isCustomMute is set; when it acts, the global mute
     * status is saved too.
     */
    public void setVolumeMute(boolean isMute) {
        if (noUnifiedMute || isCustomMute) {
            setVolumeMuteInner(isMute, true);
        }
    }

    public void setCTVideoPlayerMuteClickEvent(CTVideoPlayerMuteClickEvent muteClickEvent) {
        this.muteClickEvent = muteClickEvent;
    }

    /**
     * Toggles mute with a global save, then tells both the event and the click listener the new
     * value.
     */
    void onclickMuteBtn() {
        setVolumeMuteInner(!mCurrentPlayerIsMute, true);
        if (mCtVideoPlayerEvent != null) {
            mCtVideoPlayerEvent.onMuteBtnClick(mCurrentPlayerIsMute);
        }

        if (muteClickEvent != null) {
            muteClickEvent.onChanged(mCurrentPlayerIsMute);
        }
    }

    /**
     * The controller is updated even without a player; with one, volume becomes 0 or 1 and audio
     * focus is re-evaluated with the current force flag.
     */
    void setVolumeMuteInner(boolean isMute, boolean globleMute) {
        mCurrentPlayerIsMute = isMute;
        if (mController != null) {
            mController.onVolumeChange(mCurrentPlayerIsMute);
        }
        if (globleMute) {
            CTVideoPlayerAudioManager.saveGlobaMuteStatus(mCurrentPlayerIsMute);
        }
        if (isPlayerUseable()) {
            if (mCurrentPlayerIsMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
            audioFocusChange(isForcePauseStatus());
        }
    }

    /**
     * Applies only to players with their own mute, so a shared global mute state is not
     * overridden.
     */
    public void setVolumeValue(float value) {
        if (noUnifiedMute && mMediaPlayer != null) {
            mMediaPlayer.setVolume(value, value);
        }
    }

    public void setVideoPlayerLoadingShowListener(OnVideoPlayerLoadingShowListener mPlayerLoadingShowListener) {
        this.mPlayerLoadingShowListener = mPlayerLoadingShowListener;
    }

    public void setVideoPlayerProgressChangedListener(OnVideoPlayerProgressChangedListener listener) {
        this.playerProgressChangedListener = listener;
    }

    OnVideoPlayerCoverLoadListener getCoverLoadListener() {
        return mCoverLoadListener;
    }

    OnVideoPlayerLoadingShowListener getVideoPlayerLoadingShowListener() {
        return mPlayerLoadingShowListener;
    }

    OnVideoPlayerProgressChangedListener getVideoPlayerProgressChangedListener() {
        return playerProgressChangedListener;
    }

    CTVideoPlayerViewTouchEvent getViewTouchEvent() {
        return viewTouchEvent;
    }

    CTVideoPlayerEvent getCTVideoPlayerEvent() {
        return mCtVideoPlayerEvent;
    }

    static final int NETWORK_STATE_NOTE_WIFI = -13;
    static final int NETWORK_STATE_NOTE_NETWORK = -12;

    /**
     * On the receiver path, where needCheckHasShown is false, no tip is shown without a player or
     * after a non-looping video completes. The controller's result is returned so isNetworkUsable
     * can record the tip.
     */
    boolean netWorkChangeTo4gToast(boolean needCheckHasShown) {
        if (!needCheckHasShown) {
            //以下情况不需要弹网络提示： 1. 未开始播放、2. 停止播放、 3. 单次播放且已经完成了播放.
            if (mMediaPlayer == null || (STATE_COMPLETED == mCurrentState && mIsNotLooping)) {
                return false;
            }
        }

        if (mController != null) {
            return mController.showCenterNetworkToast();
        }
        return false;
    }

    /**
     * Local files skip registration. The receiver shows the network tip and logs the mode on a
     * change; it lives until releasePlayer.
     */
    void registerNetWorkState() {
        if (CTVideoPlayerUtil.isLocalFile(mVideoUrl))
            return;
        if (mNetworkManger == null) {
            mNetworkManger = new CTVideoPlayerNetworkManger();
            mNetworkManger.registerReceiver(new CTVideoPlayerNetworkManger.NetWorkChangListener() {
                @Override
                public void onNetWorkChangeTo4g() {
                    netWorkChangeTo4gToast(false);
                    Map<String, Object> map = new HashMap<>();
                    map.put("mode", getLogMode());
                    VideoPlayerLogApiProvider.logAction("c_platform_video_network_change", map);
                }
            });
        }
    }

    // 相关方法
    public void switchToForeground(final Map<String, Object> from) {
        if (!isPlayerUseable()) {
            return;
        }

        if (mController != null && markLastStateWhenBackstage != null && markLastStateWhenBackstage != STATE_PAUSED && markLastStateWhenBackstage != STATE_COMPLETED) {
            ThreadUtils.runOnUiThread(foregroundPlayDelayRunnable, 500);
        } else {
            markLastStateWhenBackstage = null;
        }

        onPageForegroundUpdateTextureView();
    }

    private void onPageForegroundUpdateTextureView() {
        if (mTextureView == null) {
            return;
        }
        mTextureView.updateTextureViewLayer();
    }

    /**
     * Rechecks player, controller and surface when it runs; if they are not ready, the snapshot is
     * left set, so a later foreground switch can try again.
     */
    Runnable foregroundPlayDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mController != null && mCurrentSurfaceTextureAvailable) {
                if (markLastStateWhenBackstage != null && markLastStateWhenBackstage != STATE_PAUSED && markLastStateWhenBackstage != STATE_COMPLETED) {
                    play();
                }
                markLastStateWhenBackstage = null;
            }
        }
    };

    public void ignoreTipsPlay() {
        play();
    }

    /**
     * The first snapshot is kept until cleared, so repeated background calls do not overwrite it
     * with the paused state they cause. A forced pause is stored as paused so returning does not
     * resume, and any pending resume is cancelled.
     */
    public void switchToBackgroundPause(final Map<String, Object> from) {
       if (!isPlayerUseable()) {
            return;
       }


        if (markLastStateWhenBackstage == null) { //markLastStateWhenBackstage为空时，才会进行赋值，否则用之前的值。
            markLastStateWhenBackstage = mCurrentState;
            //强制暂停时记为暂停状态
            if(isForcePauseStatus()){
                markLastStateWhenBackstage = STATE_PAUSED;
            }
        }
        ThreadUtils.removeCallback(foregroundPlayDelayRunnable); //取消尚未执行的前台恢复播放
        pause(false);

    }

    // 是否忽略前后台切换的处理
    private boolean mIsIgnoreListenInBackgroundAction;

    public void ignoreListenInBackgroundAction(boolean ignored) {
        mIsIgnoreListenInBackgroundAction = ignored;
    }

    public boolean isIgnoreListenInBackgroundAction() {
        return mIsIgnoreListenInBackgroundAction;
    }

    /**
     * Uses the trimmed URL. Success sets the flag that lets play and replay proceed for live
     * sources, and an error leaves it false.
     */
    private void videoCacheDownloadCallback() {
        CTVideoCacheDownloadManager
        .getInstance().enqueue(new CTVideoCacheDownloadConfig(mVideoUrl.trim()), new CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback(){
            @Override
            public void onSuccess(String videoURL) {
                isDownloadSuccess = true;
            }
            @Override
            public void onError() {

            }
        });
    }

    /**客户端记录单个视频播放时总时长*/

    public void callVideoPlayerLog(Map<String, Object> extraProperty) {

        // Extras are added after the base map, so they override base keys of the same name.
        Map<String, Object> paramsLog = getLogBaseMap();
        if (extraProperty != null) {
            paramsLog.putAll(extraProperty);
        }
        VideoPlayerLogApiProvider.logTrace("o_platform_video_call", paramsLog);
    }

    /**
     * Builds its own map with different key names, "videourl" and "imgurl", instead of using
     * getLogBaseMap.
     */
    public void callLivePlayerLog(Map<String, Object> extraProperty) {
        Map<String, Object> paramsLog = new HashMap<>();
        paramsLog.put("biztype", mBiztype);
        paramsLog.put("mode", getLogMode());
        if (mLogExtra != null) {
            paramsLog.putAll(mLogExtra);
        }
        paramsLog.put("videourl", mVideoUrl);
        paramsLog.put("imgurl", mCoverImageUrl);

        if (extraProperty != null) {
            paramsLog.putAll(extraProperty);
        }

        VideoPlayerLogApiProvider.logTrace("o_platform_imageview_live_call", paramsLog);
    }

    public View getCoverImageViewContainer() {
        if (mController == null) {
            return null;
        }
        return mController.getCoverImageViewContainer();
    }

    public ImageView getCoverImageView() {
        if (mController == null) {
            return null;
        }
        return mController.getCoverImageView();
    }

    /**
     * A host CTVideoPlayerActivity gives "fullpage", a plain embedded player "embed", and
     * immersion, landscape or full-screen embed "fullview".
     */
    String getLogMode() {
        String mode = "fullview";
        Activity activity = CTVideoPlayerUtil.scanForActivity(mContext);
        if (activity != null && activity instanceof CTVideoPlayerActivity) {
            mode = "fullpage";
        } else if (mCurrentWindowMode == WINDOW_MODE_EMBED && !mIsFullScreenEmbed) {
            mode = "embed";
        }

        return mode;
    }

    /**
     * Without a controller the back press is not consumed.
     */
    public boolean onBackPressed() {
        if(mController == null){
            return false;
        }
        return mController.onBackPressed();
    }

    /**
     * Comes from the params or from a shared player's status; it sizes a new texture view early
     * and carries the top offset fraction.
     */
    private VideoMetadata mVideoMetadata;
}
