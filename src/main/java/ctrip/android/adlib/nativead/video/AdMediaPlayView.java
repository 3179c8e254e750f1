/*
 * Plays a video ad inside a TextureView using MediaPlayer. playVideo (splash) or playBannerVideo
 * (banner) records the path, display size and listener, then installs a surface listener. When the
 * texture becomes available, a Surface is built and onStartVideo runs on a background thread: it
 * creates the player, resolves the data source and prepares it asynchronously, and onPrepared
 * decides whether playback starts. The flags isPrepare, isBackGround and isBannerStartFailed are
 * shared between that callback and the foreground/background calls. Surface destruction or
 * onDestroy releases the player and surface. Each method first offers the call to PatchProxy and
 * returns early when it reports the call as supported.
 */
package ctrip.android.adlib.nativead.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManager;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManagerV2;
import ctrip.android.adlib.nativead.video.cache.AdHttpProxyCacheServer;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.io.IOException;

public class AdMediaPlayView extends TextureView {
    /**
     * Passed to every PatchProxy.proxy call; when the result is supported, value-returning methods
     * return proxy.result instead of running their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "AdMediaPlayView";
    /**
     * Target size given by the caller and read only by the video-size transform; both must be
     * non-zero for its scale factors to be finite.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Never initialised, so it starts at 0f and a new player is created muted unless setVolume ran
     * earlier.
     */
    private float mVolume;
    /**
     * Set only in onPrepared and cleared whenever a surface appears or onDestroy runs; it gates
     * every seekTo/start so an unprepared player is never started.
     */
    private boolean isPrepare;
    private boolean isBannerAutoStart;
    /**
     * Read only when a player is created, so setIsLooping must be called before the surface
     * becomes available to take effect.
     */
    private boolean isLooping = true;
    /**
     * While true, a banner is not auto-started in onPrepared; splash playback ignores it.
     */
    private boolean isBackGround;
    /**
     * Records that beComeForce arrived before preparation finished, so onPrepared starts the
     * banner anyway.
     */
    private boolean isBannerStartFailed;
    private int duration;
    private MediaPlayer mediaPlayer;
    private String playVideoPath;
    private PlayListener playListener;
    private Surface videoSurface;

    /**
     * Holds BANNER_TYPE or SPLASH_TYPE as set by the public entry point; a splash always starts
     * once prepared.
     */
    private int type;
    private final int BANNER_TYPE = 1;
    private final int SPLASH_TYPE = 2;

    /**
     * Installed by interPlayVideo, so playback setup waits for the texture rather than starting
     * from the play call.
     */
    TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            if(PatchProxy.proxy(new Object[]{surfaceTexture, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 5817, new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            // A fresh Surface and cleared flags for every new texture keep state from an earlier
            // surface from triggering a start.
            videoSurface = new Surface(surfaceTexture);
            isPrepare = false;
            isBannerStartFailed = false;
            // Player creation and data-source resolution run off the calling thread.
            ADThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5819, new Class[0]).isSupported) {
                        return;
                    }
                    onStartVideo(0);
                }
            });
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets TextureView release the SurfaceTexture itself, while onDestroy
            // releases the player and the wrapping Surface asynchronously.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{surfaceTexture}, this, changeQuickRedirect, false, 5818, new Class[]{SurfaceTexture.class});
            if(proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            onDestroy();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    public AdMediaPlayView(Context context) {
        super(context);
    }

    public AdMediaPlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdMediaPlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AdMediaPlayView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Shared body of both public play methods; an empty or null path does nothing.
     */
    private void interPlayVideo(boolean autoStart, String videoPath, int width, int height, PlayListener listener) {
        if(PatchProxy.proxy(new Object[]{new Byte(autoStart ? (byte) 1 : 0), videoPath, new Integer(width), new Integer(height), listener}, this, changeQuickRedirect, false, 5805, new Class[]{Boolean.TYPE, String.class, Integer.TYPE, Integer.TYPE, PlayListener.class}).isSupported) {
            return;
        }
        if (AdStringUtil.emptyOrNull(videoPath)) {
            return;
        }
        // With a live player and surface, this restarts from the start once prepared and ignores
        // the new path, size and listener.
        if (isPlayEnable()) {
            if (this.isPrepare) {
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.start();
            }
            AdLogUtil.d(this.TAG, "isPlayEnable");
            return;
        }
        // Only stored here, and used later when the surface-available callback builds the player.
        this.displayWidth = width;
        this.displayHeight = height;
        this.playVideoPath = videoPath;
        this.playListener = listener;
        this.isBannerAutoStart = autoStart;
        setSurfaceTextureListener(this.listener);
    }

    /**
     * Builds and configures a new MediaPlayer for the current surface and path, then prepares it
     * asynchronously; callbacks below drive start, completion, error and first-frame
     * notifications.
     */
    private void onStartVideo(final int position) {
        if(PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5806, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
            // Applies the stored volume now that both the player and the surface exist.
            setVolume(this.mVolume);
            setDataSource();
            this.mediaPlayer.setSurface(this.videoSurface);
            this.mediaPlayer.setLooping(this.isLooping);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    if(PatchProxy.proxy(new Object[]{mediaPlayer, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 5820, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                        return;
                    }
                    // Example: with the video the same size as the view, both scales are 1 and the
                    // translation is 0, giving an identity matrix; for a 1920x1080 video in a
                    // 1080x1920 view, scaleX≈1.78, scaleY≈0.56 and minScale≈0.56, so the final
                    // post-scale enlarges by ≈1.78 about the view centre (540, 960).
                    float scaleX = ((float) width) / ((float) AdMediaPlayView.this.displayWidth);
                    float scaleY = ((float) height) / ((float) AdMediaPlayView.this.displayHeight);
                    Matrix matrix = new Matrix();
                    float minScale = Math.min(scaleX, scaleY);
                    matrix.preTranslate(((float) (AdMediaPlayView.this.displayWidth - width)) / 2.0f, ((float) (AdMediaPlayView.this.displayHeight - height)) / 2.0f);
                    matrix.preScale(scaleX, scaleY);
                    float inverseScale = 1.0f / minScale;
                    matrix.postScale(inverseScale, inverseScale, ((float) AdMediaPlayView.this.displayWidth) / 2.0f, ((float) AdMediaPlayView.this.displayHeight) / 2.0f);
                    AdMediaPlayView.this.setTransform(matrix);
                    AdMediaPlayView.this.postInvalidate();
                }
            });
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if(PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 5821, new Class[]{MediaPlayer.class}).isSupported) {
                        return;
                    }
                    try {
                        // Marks the player ready and points the field at the instance that
                        // finished preparing.
                        AdMediaPlayView.this.isPrepare = true;
                        AdMediaPlayView.this.mediaPlayer = mediaPlayer;
                        if (AdMediaPlayView.this.mediaPlayer != null) {
                            AdMediaPlayView.this.duration = AdMediaPlayView.this.mediaPlayer.getDuration();
                            // Banners start only if auto-start was requested or a foreground call
                            // came too early, and only while not in the background; splash
                            // playback starts unconditionally.
                            if (AdMediaPlayView.this.type == AdMediaPlayView.this.SPLASH_TYPE || ((AdMediaPlayView.this.isBannerAutoStart || AdMediaPlayView.this.isBannerStartFailed) && !AdMediaPlayView.this.isBackGround)) {
                                mediaPlayer.start();
                                // Clears the one-shot request so a later preparation on a new
                                // surface does not start by itself.
                                AdMediaPlayView.this.isBannerAutoStart = false;
                            }
                        }
                        if (AdMediaPlayView.this.playListener != null) {
                            AdMediaPlayView.this.playListener.onPrepared(mediaPlayer);
                        }
                    } catch (Exception unused) {
                    }
                }
            });
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 5822, new Class[]{MediaPlayer.class}).isSupported) {
                        return;
                    }
                    if (AdMediaPlayView.this.playListener != null) {
                        AdMediaPlayView.this.playListener.onCompletion(mediaPlayer);
                    }
                }
            });
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mediaPlayer, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5823, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE});
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // The error text joins what and extra with no separator, for example what=1,
                    // extra=-1004 gives "1-1004"; returning false lets MediaPlayer go on to call
                    // the completion listener.
                    AdLogUtil.d(AdMediaPlayView.this.TAG, "onError" + what + extra);
                    if (AdMediaPlayView.this.playListener == null) {
                        return false;
                    }
                    AdMediaPlayView.this.playListener.onError("" + what + extra);
                    return false;
                }
            });
            this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mediaPlayer, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5824, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE});
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // Info code 3 is treated as the first frame and reported as onVideoStart;
                    // every info code is reported as handled.
                    if (what == 3) {
                        AdLogUtil.d("AdNativeLayout", "onVideoStart");
                        if (AdMediaPlayView.this.playListener != null) {
                            AdMediaPlayView.this.playListener.onVideoStart(mediaPlayer);
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            if (this.playListener != null) {
                this.playListener.onError(e.toString());
            }
            AdLogUtil.d(this.TAG, "load failed" + e);
        }
    }

    /**
     * Source precedence: a local path is used as is, then a fully cached file, then a downloaded
     * file, and otherwise a proxy URL from the cache server; a resolved local path replaces
     * playVideoPath for later players.
     */
    private void setDataSource() throws IOException {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5807, new Class[0]).isSupported) {
            return;
        }
        if (AdFileUtil.isLocalFile(this.playVideoPath)) {
            this.mediaPlayer.setDataSource(this.playVideoPath);
            return;
        }
        String completeFilePath = AdVideoCacheManager.getInstance().getCompleteFilePath(this.playVideoPath);
        if (!AdStringUtil.emptyOrNull(completeFilePath)) {
            this.playVideoPath = completeFilePath;
            this.mediaPlayer.setDataSource(completeFilePath);
            return;
        }
        String filePath = AdFileDownloader.getInstance().getFilePath(this.playVideoPath);
        if (!AdStringUtil.emptyOrNull(filePath)) {
            this.playVideoPath = filePath;
            this.mediaPlayer.setDataSource(filePath);
            return;
        }
        AdHttpProxyCacheServer cacheServerProxy = AdVideoCacheManager.getInstance().getCacheServerProxy();
        this.mediaPlayer.setDataSource(cacheServerProxy.getProxyUrl(this.playVideoPath));
    }

    /**
     * Pauses only while actually playing; errors are ignored.
     */
    private void videoPause() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5808, new Class[0]).isSupported) {
            return;
        }
        try {
            if (isPlayEnable() && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Always restarts from the beginning rather than resuming, and only once prepared.
     */
    private void videoStart() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5809, new Class[0]).isSupported) {
            return;
        }
        try {
            if (isPlayEnable() && this.isPrepare) {
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.start();
            }
        } catch (Exception e) {
            AdLogUtil.d(this.TAG, "videoStart" + e.toString());
        }
    }

    /**
     * Sets the flag before pausing so a preparation that finishes afterwards does not auto-start a
     * banner.
     */
    public void beBackGround() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5814, new Class[0]).isSupported) {
            return;
        }
        this.isBackGround = true;
        videoPause();
    }

    /**
     * If preparation has not finished yet, the request is remembered and honoured in onPrepared.
     */
    public void beComeForce() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5815, new Class[0]).isSupported) {
            return;
        }
        this.isBackGround = false;
        videoStart();
        if (!this.isPrepare) {
            this.isBannerStartFailed = true;
        }
    }

    /**
     * Current playback position in milliseconds, or 0 when there is no player or the query throws.
     */
    public int getVideoTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5810, new Class[0]);
        if(proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            return isPlayEnable() ? this.mediaPlayer.getCurrentPosition() : 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    public float getVolume() {
        return this.mVolume;
    }

    /**
     * True as soon as both objects exist, which does not imply the player is prepared.
     */
    boolean isPlayEnable() {
        return (this.videoSurface == null || this.mediaPlayer == null) ? false : true;
    }

    /**
     * Flags are reset at once, but release and nulling happen later on a background thread, so
     * isPlayEnable stays true until that task runs.
     */
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5812, new Class[0]).isSupported) {
            return;
        }
        if (this.mediaPlayer != null && this.videoSurface != null) {
            this.isPrepare = false;
            this.isBannerStartFailed = false;
            ADThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5825, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        if (AdMediaPlayView.this.mediaPlayer != null) {
                            AdMediaPlayView.this.mediaPlayer.release();
                            AdMediaPlayView.this.mediaPlayer = null;
                        }
                        if (AdMediaPlayView.this.videoSurface != null) {
                            AdMediaPlayView.this.videoSurface.release();
                            AdMediaPlayView.this.videoSurface = null;
                        }
                    } catch (Exception unused) {
                    }
                }
            });
        }
    }

    /**
     * autoStart decides whether the banner plays as soon as it is prepared, subject to the
     * background flag.
     */
    public void playBannerVideo(boolean autoStart, String videoPath, int width, int height, PlayListener listener) {
        if(PatchProxy.proxy(new Object[]{new Byte(autoStart ? (byte) 1 : 0), videoPath, new Integer(width), new Integer(height), listener}, this, changeQuickRedirect, false, 5804, new Class[]{Boolean.TYPE, String.class, Integer.TYPE, Integer.TYPE, PlayListener.class}).isSupported) {
            return;
        }
        this.type = this.BANNER_TYPE;
        interPlayVideo(autoStart, videoPath, width, height, listener);
    }

    /**
     * Splash playback always requests auto-start and starts on prepare regardless of background
     * state.
     */
    public void playVideo(String videoPath, int width, int height, PlayListener listener) {
        if(PatchProxy.proxy(new Object[]{videoPath, new Integer(width), new Integer(height), listener}, this, changeQuickRedirect, false, 5803, new Class[]{String.class, Integer.TYPE, Integer.TYPE, PlayListener.class}).isSupported) {
            return;
        }
        this.type = this.SPLASH_TYPE;
        interPlayVideo(true, videoPath, width, height, listener);
    }

    public void setIsLooping(boolean isLooping) {
        this.isLooping = isLooping;
    }

    /**
     * Captures the frame currently shown via TextureView.getBitmap into whichever splash manager
     * ADContextHolder.isSplashShowHome selects; on failure both stored bitmaps are cleared.
     */
    public void setLastBitmapFromVideo() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5813, new Class[0]).isSupported) {
            return;
        }
        try {
            if (ADContextHolder.isSplashShowHome) {
                SDKSplashAdManagerV2.linkBitmap = getBitmap();
            } else {
                SDKSplashAdManager.linkBitmap = getBitmap();
            }
        } catch (Exception unused) {
            SDKSplashAdManager.linkBitmap = null;
            SDKSplashAdManagerV2.linkBitmap = null;
        }
    }

    /**
     * Stores the value and applies it to both channels only when a player exists; otherwise
     * onStartVideo applies it when the player is created.
     */
    public void setVolume(float volume) {
        if(PatchProxy.proxy(new Object[]{new Float(volume)}, this, changeQuickRedirect, false, 5811, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        this.mVolume = volume;
        if (isPlayEnable()) {
            this.mediaPlayer.setVolume(this.mVolume, this.mVolume);
        }
    }

    /**
     * Callbacks are invoked from the MediaPlayer listeners, and onError also receives the text of
     * setup exceptions.
     */
    public interface PlayListener {
        void onCompletion(MediaPlayer mediaPlayer);

        void onError(String str);

        void onPrepared(MediaPlayer mediaPlayer);

        void onVideoStart(MediaPlayer mediaPlayer);
    }
}
