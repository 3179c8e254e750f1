/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the AbstractPlayer interface and turns its callbacks
 * into PlayerEventListener events and log entries. The constructor builds the player through
 * initPlayer, setDataSource resolves the path and builds a MediaSource, and prepareAsync attaches
 * that source, starts preparing and records the time. The first load start then fires onPrepared,
 * and the first rendered frame or size change logs time-to-first-frame once. The flags
 * mIsPreparing, mIsBuffering, mIsPrepared and mHasComplete are shared across callbacks and cleared
 * by reset and release. release writes cache and download logs before tearing the player down.
 */
package ctrip.base.ui.videoplayer.player.core.exo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.video.VideoListener;

import ctrip.base.ui.videoplayer.cache.log.VideoCacheLog;
import ctrip.base.ui.videoplayer.cache.log.VideoDownloadLengthLog;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.player.ICTVideoPlayer;
import ctrip.base.ui.videoplayer.player.core.AbstractPlayer;
import ctrip.base.ui.videoplayer.player.core.RealLoadVideoSourceModel;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerFloatingWindowHelper;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerLogUtil;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with the internal player for both player and video events, and with the media source
 * for load events, so it receives callbacks from all three.
 */
public class ExoMediaPlayer extends AbstractPlayer implements VideoListener, Player.EventListener, MediaSourceEventListener {
    protected Context mAppContext;
    protected MediaSource mMediaSource;   //实现播放资源切换
    protected ExoMediaSourceHelper mMediaSourceHelper;
    protected SimpleExoPlayer mInternalPlayer;

    /**
     * True from prepareAsync until the first rendered frame is reported, so the rendering-start
     * info is sent once per prepare.
     */
    private boolean mIsPreparing;
    /**
     * Records that buffering start was reported, so a later READY state sends buffering end
     * exactly once.
     */
    private boolean mIsBuffering;
    /**
     * These two hold the last state pair handled, so repeated identical callbacks are ignored.
     */
    private int mLastReportedPlaybackState = Player.STATE_IDLE;
    private boolean mLastReportedPlayWhenReady = false;
    /**
     * Kept even before a player exists so prepareAsync can apply it again; null means getSpeed
     * reports 1x.
     */
    private PlaybackParameters mSpeedPlaybackParameters;
    /**
     * Non-zero means the first-frame time is still to be logged for the current prepare.
     */
    private long prepareTimestamp = 0;
    /**
     * Cache length captured at setDataSource, compared in release's cache log.
     */
    private long    mInitCacheFileSize;
    /**
     * Set when playback auto-transitions to the next period; when true, release skips the extra
     * cache log.
     */
    private boolean mHasComplete;
    /**
     * Cached once positive, so getDuration queries the player only until a real value is known.
     */
    private long duration;
    private ICTVideoPlayer ctVideoPlayer;
    private String mVideoUrl;
    /**
     * Merged last into every log map, so its keys override all others.
     */
    private  Map externalBaseLog;
    private boolean    isLooping;

    public ExoMediaPlayer(Context context) {
        this(context, null);
    }
    /**
     * videoPlayer may be null, as from the one-argument constructor; then isFocusPlayer returns
     * true and getLogBaseMap builds its own map. Only the application context is kept.
     */
    public ExoMediaPlayer(Context context, ICTVideoPlayer videoPlayer) {
        this.ctVideoPlayer = videoPlayer;
        mAppContext = context.getApplicationContext();
        mMediaSourceHelper = ExoMediaSourceHelper.getInstance(context);
        initPlayer();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initPlayer() {
        mIsPrepared = false;
        duration = 0;
        prepareTimestamp = 0;
        mSpeedPlaybackParameters = null;
        // Passing false to setAudioAttributes means ExoPlayer does not manage audio focus for this
        // player.
        mInternalPlayer = new SimpleExoPlayer.Builder(mAppContext, getRenderersFactory())  //create player
                .setAudioAttributes(getAudioAttributes(), false)   //audio attributes
                .setLoadControl(getDefaultLoadControl())   //load control setting
                .build();
        mInternalPlayer.addListener(this);
        mInternalPlayer.addVideoListener(this);
        CTVideoPlayerLogUtil.onExoPlayerCreateLog();  //log

    }

    @Override
    public RealLoadVideoSourceModel setDataSource(String path, boolean canOffLineCache, Map<String, String> headers) {
        prepareTimestamp = 0;
        duration = 0;
        mVideoUrl = path;
        RealLoadVideoSourceModel videoSourceModel = getVideoSourcePathModel(path,canOffLineCache);
        mMediaSource = mMediaSourceHelper.getMediaSource(videoSourceModel.relLoadUrl, headers);
        CTVideoPlayerLogUtil.hitCacheLog(getLogBaseMap(),videoSourceModel,path);
        mInitCacheFileSize = VideoCacheLog.getCurrentVideoCacheLength(mVideoUrl);
        mHasComplete = false;
        return videoSourceModel;
    }

    @Override
    public RealLoadVideoSourceModel setDataSource(String path) {
        // Convenience form that allows offline cache and sends no extra headers.
        return setDataSource(path, true, new HashMap<>());
    }



    //-------------------------extend base code -------------------------------------//
    private DefaultLoadControl getDefaultLoadControl(){
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        //int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs
        builder.setBufferDurationsMs(5_000,10_000,1_000,5_000);
        return builder.build();
    }
    private AudioAttributes getAudioAttributes(){
        return new AudioAttributes.Builder()
                .setContentType(2)
                .build();
    }
    private DefaultRenderersFactory getRenderersFactory(){
        DefaultRenderersFactory factory = new DefaultRenderersFactory(mAppContext);
        // Lets ExoPlayer try a lower-priority decoder when the first one fails to initialise.
        factory.setEnableDecoderFallback(true);
        return factory;
    }
    /**
     * Defaults to true when no outer player was given.
     */
    private boolean isFocusPlayer(){
        if (ctVideoPlayer != null){
            return ctVideoPlayer.isFocusPlayer();
        }
        return true;
    }

    /**
     * Uses the outer player's map when it supplies one, otherwise builds one from the current URL.
     * The same level type fills both videoLevelType and videoEncodeLevel, and externalBaseLog is
     * applied last.
     */
    private Map<String,Object> getLogBaseMap(){
        Map<String, Object> baseMap = null;

        //将外部业务准备的数据放在baseMap
        if (ctVideoPlayer != null){
            baseMap = ctVideoPlayer.getLogBaseMap();
        }
        //准备
        if (baseMap == null ){
            baseMap = new HashMap<>();
            baseMap.put("url",mVideoUrl);
            int videoLevelType = CTVideoPlayerUtil.getVideoLevelType(0,mVideoUrl);
            baseMap.put("videoLevelType", videoLevelType);
            baseMap.put("videoEncodeLevel",videoLevelType);
            baseMap.put("isOversea", VideoPlayerExternalApiProvider.isNetworkOversea());

        }
        //准备
        if (externalBaseLog != null){
            baseMap.putAll(externalBaseLog); //外部准备的logmap,最高优先级
        }

        return baseMap;
    }




    //----------------------------------Listener------------------------------------------------------------
    /*
    * Video Data Callback
    *
    * */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Stored in the shared status data before listeners run, so they can read the new size.
        playerStatusData.height = height;
        playerStatusData.width =  width;
        if (getAllPlayerEventListeners().size() > 0) {
            for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                listener.onVideoSizeChanged(width, height);
                // Only a positive rotation is forwarded, as info code 10001 with the degrees as
                // extra.
                if (unappliedRotationDegrees > 0){
                    listener.onInfo(10001,unappliedRotationDegrees);
                }
            }
        }

        // The time is taken now but logged 500 ms later. Example: prepare at 1000 ms, size change
        // at 1800 and first frame at 1900; onRenderedFirstFrame logs 1900 and the delayed call at
        // 2300 finds prepareTimestamp zero and logs nothing. With no frame by 2300, the delayed
        // call logs 1800.
        final long markTime = System.currentTimeMillis();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logFirstFrame(markTime);
            }
        },500);
        CTVideoPlayerLogUtil.metaLog(width,height,mVideoUrl,getLogBaseMap());

    }

    @Override
    public void onRenderedFirstFrame() {
        if (getAllPlayerEventListeners().size() > 0) {
            // Gated on mIsPreparing so later frames, such as after a seek, do not repeat the start
            // info. With no listeners the flag stays set.
            if (mIsPreparing){
                for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                    listener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START,0);
                }
                mIsPreparing = false;
            }
        }
        logFirstFrame(System.currentTimeMillis());
    }

    /*
    * player state
    *
    * */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.d("onPlayWhenReadyChanged playbackState=" + playbackState);
        // A change in playWhenReady alone reruns the current state's branch. Pausing while
        // buffering sends buffering start again, while pausing while ready does nothing because
        // mIsBuffering is false.
        if (mLastReportedPlayWhenReady != playWhenReady
                || mLastReportedPlaybackState != playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                        listener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, getBufferedPercentage());
                    }
                    mIsBuffering = true;
                    break;
                case Player.STATE_READY:
                    if (mIsBuffering) {
                        for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                            listener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, getBufferedPercentage());
                        }
                        mIsBuffering = false;
                    }
                    break;
                // With REPEAT_MODE_ALL the player does not reach ENDED, so each loop's completion
                // is reported in onPositionDiscontinuity.
                case Player.STATE_ENDED:
                    CTVideoPlayerLogUtil.completionLog(getLogBaseMap(),isLooping);
                    if (getAllPlayerEventListeners().size() > 0) {
                        for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                            listener.onCompletion();
                        }
                    }
                    break;
                case Player.STATE_IDLE:
                default:
                    break;
            }
            mLastReportedPlaybackState = playbackState;
            mLastReportedPlayWhenReady = playWhenReady;
        }
    }


    @Override
    public void onPositionDiscontinuity(int reason) {
        //a period transition while looping counts as a completion
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION){
            mHasComplete = true;
            CTVideoPlayerLogUtil.completionLog(getLogBaseMap(),isLooping);
            if (getAllPlayerEventListeners().size() > 0 && isLooping) {
                for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                    listener.onCompletion();
                }
            }
        }
    }

    /*
    * error
    *
    * */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // The ExoPlayer error type and renderer index are passed to listeners as the two numeric
        // error codes, with this text as the message.
        String errorMsg = "exoError: type = "+ e.type + "; videoUrl= " + mVideoUrl + "; " + "Message = " + e.toString();
        CTVideoPlayerLogUtil.errorLog(errorMsg,e,getLogBaseMap());
        if (getAllPlayerEventListeners().size() > 0) {
            for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                listener.onError(e.type, e.rendererIndex, errorMsg);
            }
        }
    }

    /*
    *   load control
    *
    * */

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData){
        // Delivered through the listener that prepareAsync registers on the media source. The
        // first load after prepareAsync counts as prepared, so onPrepared fires before the player
        // is READY, and later loads only keep the flag set.
        if (mInternalPlayer == null) {
            return;
        }
        if (!mIsPrepared) {
            if (getAllPlayerEventListeners().size() > 0) {
                for (PlayerEventListener listener : getAllPlayerEventListeners()) {
                    listener.onPrepared();  //应用 准备时机
                }
            }
        }
        mIsPrepared = true;
    }


/*
*    player setting
*
* */


    /*
    *  time
    *
    */
    @Override
    public long getCurrentPosition() {
        if (mInternalPlayer == null) return 0;
        // Reports 0 until prepared, and also when the player throws.
        if (mIsPrepared) {
            try {
                return mInternalPlayer.getCurrentPosition();
            }  catch (Exception e) {}
        }

        return 0;
    }

    @Override
    public long getDuration() {
        // ExoPlayer gives a negative value while the duration is unknown, so it stays uncached and
        // is asked for again on the next call.
        if (duration <= 0) {
            if (mInternalPlayer == null) duration = 0;
            if (mIsPrepared){
                try {
                    duration = mInternalPlayer.getDuration();
                } catch (Exception e){}
            }

        }
        return duration;
    }

    @Override
    public long getDurationRealTime() {
        // Unlike getDuration it is not cached, so each call reads the player again.
        if (mIsPrepared){
            try {
                return mInternalPlayer.getDuration();
            } catch (Exception e){
                return 0;
            }
        }
        return 0;
    }

    @Override
    public long getBufferedPosition() {
        if (mInternalPlayer == null) return 0;
        return mInternalPlayer.getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return mInternalPlayer != null ? mInternalPlayer.getBufferedPercentage() : 0;
    }


    /*
    * seek
    *
    * */
    @Override
    public void seekTo(long time) {
        if (mInternalPlayer == null) return;
        mInternalPlayer.seekTo(time);
    }

    /*
    *   play control
    *
    */
    @Override
    public void setSpeed(float speed) {
        // Stored first so the speed survives until prepareAsync when no player exists yet.
        mSpeedPlaybackParameters = new PlaybackParameters(speed);  //init
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters); //after init
        }
    }

    @Override
    public float getSpeed() {
        return mSpeedPlaybackParameters != null ? mSpeedPlaybackParameters.speed : 1f;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return mInternalPlayer == null ? null : mInternalPlayer.getPlayerError();
    }

    @Override
    public int getPlaybackState() {
        return mInternalPlayer == null ? Player.STATE_IDLE : mInternalPlayer.getPlaybackState();
    }

    @Override
    public boolean isPlaying() {
        if (mInternalPlayer == null) return false;
        int state = mInternalPlayer.getPlaybackState();
        // Counts as playing only when buffering or ready with playWhenReady set; a paused but
        // ready player returns false.
        switch (state) {
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                return mInternalPlayer.getPlayWhenReady();
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
            default:
                return false;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mInternalPlayer == null) return;
        // A null holder detaches the video surface.
        if (holder == null) setSurface(null);
        else {
            setSurface(holder.getSurface());
        }
    }


    /*
    * play
    *
    * */
    @Override
    public void start() {
        if (mInternalPlayer == null) return;
        try {
            mInternalPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void pause() {
        if (mInternalPlayer == null) return;
        try {
            mInternalPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void stop() {
        if (mInternalPlayer == null) return;
        mInternalPlayer.stop();
    }
    @Override
    public void prepareAsync() {
        // Needs setDataSource first. The stored speed is applied before preparing so a speed set
        // earlier takes effect.
        if ((mInternalPlayer == null) || (mMediaSource == null)) return;
        if (mSpeedPlaybackParameters != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
        }

        mIsPreparing = true;
        mIsPrepared = false;
        mHasComplete = false;
        //register this player so that onLoadStarted is delivered
        mMediaSource.addEventListener(new Handler(),this);

        mInternalPlayer.setMediaSource(mMediaSource);
        mInternalPlayer.prepare();

        // Taken after prepare so the logged first-frame time counts from here.
        prepareTimestamp = System.currentTimeMillis();

    }
    @Override
    public void reset() {
        if (mInternalPlayer != null) {
            // stop(true) also clears the media source, so prepareAsync alone cannot replay the old
            // one. Speed, duration and the source fields are kept.
            mInternalPlayer.stop(true);
            mInternalPlayer.setVideoSurface(null);
            mIsPreparing = false;
            mIsBuffering = false;
            mIsPrepared = false;
            mInitCacheFileSize = 0;
            mHasComplete = false;
            mLastReportedPlaybackState = Player.STATE_IDLE;
            mLastReportedPlayWhenReady = false;
        }
        // Cleared even without a player, so no first-frame time is logged after a reset.
        prepareTimestamp = 0;
    }
    @Override
    public void release() {
        // Runs before the player is torn down because getDuration and getCurrentPosition read from
        // it. It is skipped once playback has completed.
        if (mInternalPlayer != null && ! mHasComplete){
            VideoCacheLog.extraVideCacheLog(getLogBaseMap(),mVideoUrl,mInitCacheFileSize,getDuration(),getCurrentPosition(),isFocusPlayer());
        }
        if (mInternalPlayer != null){
            VideoCacheLog.removeLogedUrl(mVideoUrl);
            VideoDownloadLengthLog.logVideoDownloadLength(mVideoUrl,getLogBaseMap());
        }

        if (mInternalPlayer != null) {
            mInternalPlayer.removeListener(this);
            mInternalPlayer.removeVideoListener(this);
            try {
                mInternalPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalPlayer = null;
        }

        prepareTimestamp = 0;
        mIsPreparing = false;
        mIsBuffering = false;
        mIsPrepared = false;
        mInitCacheFileSize = 0;
        mHasComplete = false;
        mLastReportedPlaybackState = Player.STATE_IDLE;
        mLastReportedPlayWhenReady = false;
        mSpeedPlaybackParameters = null;
        duration = 0;


        // Logged last, after all state is cleared but while mVideoUrl still holds the last URL.
        CTVideoPlayerLogUtil.releaseLog(getLogBaseMap());
    }

    @Override
    public long getTcpSpeed() {
        // Transfer speed is not measured here, so this is always 0.
        return 0;
    }


    /*
    * volume
    *
    * */
    @Override
    public void setVolume(float v1, float v2) {
        if (mInternalPlayer != null) {
            // ExoPlayer has one volume, so the two channels are averaged: 1.0 and 0.0 give 0.5.
            // The mute flag is set only when both are zero or below.
            mInternalPlayer.setVolume((v1 + v2) / 2);
            CTVideoPlayerFloatingWindowHelper.setMessageWhenMuteCall(v1 <= 0 && v2 <= 0);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        // Both the flag and the repeat mode change only while a player exists.
        if (mInternalPlayer != null) {
            this.isLooping = isLooping;
            mInternalPlayer.setRepeatMode(isLooping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }


    /**
     * Affects only logs built after this call, through getLogBaseMap.
     */
    public void setExternalBaseLog(Map externalBaseLog){
        this.externalBaseLog = externalBaseLog;
    }

    /**
     * Logs at most once per prepareAsync: zeroing the timestamp makes later calls from either
     * callback do nothing.
     */
    void logFirstFrame  (long markTime){
        if (prepareTimestamp > 0){
            CTVideoPlayerLogUtil.firstFrameTimeLog(prepareTimestamp,markTime,getLogBaseMap());
        }
        prepareTimestamp = 0;
    }


}
