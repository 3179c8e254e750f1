/*
 * Wraps one ExoPlayer instance for the video editor and turns its player, video and media-source
 * callbacks into calls on a single PlayerEventListener. The expected order is setDataSource, then
 * prepareAsync, then playback control. seekTo calls made before the first frame renders are held
 * in mCacheSeekTime and replayed from onRenderedFirstFrame. The flags mIsPrepared,
 * mHasRenderedFirstFrame and mCacheSeekTime are cleared by both reset and release. release hands
 * the player to a background thread and nulls the reference, so every later call on this object
 * does nothing or returns a default value.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

public class EditorPlayerCore implements VideoListener, Player.EventListener, MediaSourceEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected SimpleExoPlayer mInternalPlayer;
    private EditorPlayerHelper mMediaSourceHelper;
    /**
     * Lets onLoadStarted report onPrepared only once per prepareAsync, even though loads start
     * many times.
     */
    private boolean mIsPrepared;
    protected MediaSource mMediaSource;
    protected Context mAppContext;
    /**
     * -1 means no pending seek. Any value of 0 or more is a position in milliseconds, kept until
     * the first frame renders.
     */
    private long mCacheSeekTime = -1;
    private boolean hasPrepare;
    /**
     * seekTo goes straight to the player only once this is true.
     */
    private boolean mHasRenderedFirstFrame;
    private PlayerEventListener mPlayerEventListener;

    public EditorPlayerCore(Context context) {
        // Keeps the application context so the player never holds on to an Activity.
        mAppContext = context.getApplicationContext();
        mMediaSourceHelper = new EditorPlayerHelper(mAppContext);
        // Must run after mAppContext is set, because every factory in initPlayer reads it.
        initPlayer();
    }

    private AudioAttributes getAudioAttributes() {
        // When a patch claims this call, its result is returned and the body below is skipped.
        // Every method here with the same PatchProxy check works the same way.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35401, new Class[0]);
        if (result.isSupported) {
            return (AudioAttributes) result.result;
        }
        return new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
    }

    private DefaultLoadControl getDefaultLoadControl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35400, new Class[0]);
        if (result.isSupported) {
            return (DefaultLoadControl) result.result;
        }
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // The four values are minimum buffer, maximum buffer, buffer before playback and buffer
        // after a rebuffer. All are 10 ms, so playback starts or resumes with almost nothing
        // buffered.
        builder.setBufferDurationsMs(10, 10, 10, 10);
        return builder.build();
    }

    private DefaultRenderersFactory getRenderersFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35402, new Class[0]);
        if (result.isSupported) {
            return (DefaultRenderersFactory) result.result;
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mAppContext);
        // If the preferred decoder fails to initialise, the renderer tries the next one that can
        // handle the format.
        renderersFactory.setEnableDecoderFallback(true);
        return renderersFactory;
    }

    private void initPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35399, new Class[0]).isSupported) {
            return;
        }
        mIsPrepared = false;
        // The false passed with the audio attributes means the player does not manage audio focus.
        // Callbacks arrive on the calling thread's looper, or on the main looper if that thread
        // has none.
        mInternalPlayer = new SimpleExoPlayer.Builder(mAppContext, getRenderersFactory())
                .setAudioAttributes(getAudioAttributes(), false)
                .setLoadControl(getDefaultLoadControl())
                .setClock(Clock.DEFAULT)
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(mAppContext))
                .setTrackSelector(new DefaultTrackSelector(mAppContext))
                .setLooper(Util.getCurrentOrMainLooper())
                .setUseLazyPreparation(true)
                .build();

        // The cast picks the Player.EventListener overload, since this class implements several
        // listener types.
        mInternalPlayer.addListener((Player.EventListener) this);
        mInternalPlayer.addVideoListener(this);
        // Nothing plays after preparation until setPlayWhenReady(true) is called.
        mInternalPlayer.setPlayWhenReady(false);
        // Seeks land on the nearest sync frame. This is faster than an exact seek but can be off
        // by up to one keyframe interval.
        mInternalPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
    }

    public int getBufferedPercentage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35414, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // After release the player is null, so this and the getters below return 0, false or
        // STATE_IDLE.
        return mInternalPlayer != null ? mInternalPlayer.getBufferedPercentage() : 0;
    }

    public long getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35412, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mInternalPlayer == null ? 0 : mInternalPlayer.getCurrentPosition();
    }

    public long getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35413, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mInternalPlayer == null ? 0 : mInternalPlayer.getDuration();
    }

    public boolean getPlayWhenReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35406, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mInternalPlayer != null && mInternalPlayer.getPlayWhenReady();
    }

    public int getPlaybackState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35407, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mInternalPlayer != null ? mInternalPlayer.getPlaybackState() : Player.STATE_IDLE;
    }

    public boolean isErrorState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35411, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // seekTo treats any recorded playback error as a reason to cache the seek instead of
        // performing it.
        return mInternalPlayer != null && mInternalPlayer.getPlaybackError() != null;
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (PatchProxy.proxy(new Object[]{windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData}, this, changeQuickRedirect, false, 35418,
                new Class[]{int.class, MediaSource.MediaPeriodId.class, LoadEventInfo.class, MediaLoadData.class}).isSupported) {
            return;
        }
        // The first load start after prepareAsync is treated as "prepared". For example, a first
        // load fires onPrepared and sets the flag, so later segment loads see true and stay
        // silent.
        if (mInternalPlayer == null) return;
        if (!mIsPrepared) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPrepared();
            }
        }
        mIsPrepared = true;

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 35420,
                new Class[]{ExoPlaybackException.class}).isSupported) {
            return;
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    /**
     * 监听播放状态
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {
        if (PatchProxy.proxy(new Object[]{(byte) (playWhenReady ? 1 : 0), playbackState}, this, changeQuickRedirect,
                false, 35422, new Class[]{boolean.class, int.class}).isSupported) {
            return;
        }
        // Only buffering, ready and ended are forwarded. STATE_IDLE produces no callback.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStateBuffering();
                }
                break;
            case Player.STATE_READY: {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onBufferReady();
                }
                break;
            }
            case Player.STATE_ENDED: {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onCompletion();
                }
                break;
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35419, new Class[0]).isSupported) {
            return;
        }
        // The flag is set before the cached seek is replayed so that seekTo passes it to the
        // player instead of caching it again. Example: seekTo(3000) before the first frame stores
        // 3000, this calls seekTo(3000) directly, and the cache returns to -1.
        mHasRenderedFirstFrame = true;
        if (mCacheSeekTime >= 0) {
            seekTo(mCacheSeekTime);
            mCacheSeekTime = -1;
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, float v) {
        if (PatchProxy.proxy(new Object[]{i, i1, i2, v}, this, changeQuickRedirect, false, 35421,
                new Class[]{int.class, int.class, int.class, float.class}).isSupported) {
            return;
        }
        // Passes width, height and unapplied rotation. The pixel aspect ratio v is dropped.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onVideoSizeChanged(i, i1, i2);
        }
    }

    public void prepareAsync() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35404, new Class[0]).isSupported) {
            return;
        }
        if (mInternalPlayer == null) return;
        // Returns silently if setDataSource has not been called.
        if (mMediaSource == null) return;
        mIsPrepared = false;
        // Removing before adding keeps a repeated prepareAsync from registering this listener
        // twice. Source events are posted to the main thread.
        mMediaSource.removeEventListener(this);
        mMediaSource.addEventListener(new Handler(Looper.getMainLooper()), this);
        mInternalPlayer.setMediaSource(mMediaSource);
        mInternalPlayer.prepare();
        hasPrepare = true;
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35410, new Class[0]).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            // Listeners are detached and the field is nulled on the calling thread, so no more
            // callbacks reach this object. The local copy is what the background task releases,
            // and any exception it throws is swallowed.
            mInternalPlayer.removeListener(this);
            mInternalPlayer.removeVideoListener(this);
            SimpleExoPlayer player = mInternalPlayer;
            mInternalPlayer = null;
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35423, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        player.release();
                    } catch (Exception e) {
                        //IGNORE
                    }
                }
            });
        }
        // initPlayer is never called again, so this instance cannot play anything after release.
        mCacheSeekTime = -1;
        mHasRenderedFirstFrame = false;
        mMediaSource = null;
        hasPrepare = false;
        mIsPrepared = false;
    }


    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35409, new Class[0]).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            // stop(true) also drops the media source and position from the player. mMediaSource is
            // kept, so prepareAsync can be called again.
            mInternalPlayer.stop(true);
        }
        hasPrepare = false;
        mIsPrepared = false;
        mHasRenderedFirstFrame = false;
        mCacheSeekTime = -1;
    }

    public void seekTo(long time) {
        if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 35408,
                new Class[]{long.class}).isSupported) {
            return;
        }
        // Only the latest cached time survives: two early seeks, to 1000 and then 2000, replay
        // just 2000.
        if (mInternalPlayer != null && !isErrorState() && mHasRenderedFirstFrame) {
            mInternalPlayer.seekTo(time);
        } else {
            mCacheSeekTime = time;
        }
    }

    public void setDataSource(String url, Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false, 35403,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Only builds the source. prepareAsync attaches it to the player.
        mMediaSource = mMediaSourceHelper.getMediaSource(url, headers);

    }

    public void setLooping(boolean looping) {
        if (PatchProxy.proxy(new Object[]{(byte) (looping ? 1 : 0)}, this, changeQuickRedirect, false, 35417,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            // REPEAT_MODE_ALL loops the single source back to its start when it ends.
            mInternalPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (PatchProxy.proxy(new Object[]{(byte) (playWhenReady ? 1 : 0)}, this, changeQuickRedirect, false, 35405,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        // Unlike the other methods, this has no patch check. Passing null stops all event
        // delivery.
        mPlayerEventListener = playerEventListener;
    }

    public void setSurface(Surface surface) {
        if (PatchProxy.proxy(new Object[]{surface}, this, changeQuickRedirect, false, 35415, new Class[]{Surface.class}).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoSurface(surface);
        }
    }

    public void setVolume(float volume) {
        if (PatchProxy.proxy(new Object[]{volume}, this, changeQuickRedirect, false, 35416,
                new Class[]{float.class}).isSupported) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setVolume(volume);
        }
    }

    public interface PlayerEventListener {
        /**
         * unappliedRotationDegrees is the rotation the renderer did not apply. It is what
         * EditorPlayerMeasureHelper.setVideoSize expects as its third argument.
         */
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees);

        void onError();

        void onCompletion();

        void onBufferReady();

        void onStateBuffering();

        void onRenderedFirstFrame();

        void onPrepared();
    }
}
