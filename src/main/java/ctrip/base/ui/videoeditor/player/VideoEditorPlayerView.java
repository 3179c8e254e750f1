/*
 * Plays one video, muted and looping, inside a frame layout and stops on its first frame so that
 * frame can be captured as a bitmap. A black image sits at child index 0 and the
 * VideoEditorPlayerTextureView at index 1. Callers set the URL and then call startPrepare, which
 * creates the MediaPlayer and texture view if missing; the player is opened at once if a
 * SurfaceTexture is already held, or else when the listener reports the surface available. After
 * preparation, playback starts at volume zero, size changes resize the texture view, and info code
 * 3 sets the first-frame flag and pauses. getCurrentBitmap and seekTo act only once that flag is
 * set; release and reset clear it.
 */
package ctrip.base.ui.videoeditor.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;

public class VideoEditorPlayerView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AudioManager mAudioManager;
    /**
     * Set true by pause, release and reset, and false by startPrepare.
     */
    private boolean mForcePause;
    private MediaPlayer mMediaPlayer;
    /**
     * Created from the held SurfaceTexture the first time openMediaPlayer runs, and reused on
     * later openings.
     */
    private Surface mSurface;
    /**
     * Kept from the first available texture. When non-null, startPrepare opens the player at once,
     * and a later available texture is replaced by this one instead of reopening the player.
     */
    private SurfaceTexture mSurfaceTexture;
    private VideoEditorPlayerTextureView mTextureView;
    private String mVideoUrl;
    /**
     * Set when info code 3 arrives; it gates seekTo and getCurrentBitmap.
     */
    private boolean hasShowFirstVideoFrame;
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{texture, Integer.valueOf(width), Integer.valueOf(height)}, this, redirect, false, 34404, new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            // The first texture is stored and starts the player; after that, the stored texture is
            // put back into the view so the player's existing surface keeps drawing into it.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = texture;
                openMediaPlayer();
            } else {
                mTextureView.setSurfaceTexture(mSurfaceTexture);
            }

        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            PatchProxyResult result = PatchProxy.proxy(new Object[]{texture}, this, redirect, false, 34405, new Class[]{SurfaceTexture.class});
            // Returning false while a texture is held tells TextureView not to free it, so it can
            // be reused; after release has nulled the field, true lets the view free it.
            return result.isSupported ? (Boolean) result.result : mSurfaceTexture == null;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onPrepared(MediaPlayer player) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{player}, this, redirect, false, 34406, new Class[]{MediaPlayer.class}).isSupported) {
                return;
            }
            // Both channels are set to zero so the preview stays silent; start is still needed so
            // a frame is drawn, and the info listener pauses on that frame.
            player.setVolume(0.0F, 0.0F);
            player.start();
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            Object[] args = new Object[]{player, Integer.valueOf(width), Integer.valueOf(height)};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.proxy(args, this, redirect, false, 34407, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            // Passes the decoded size to the texture view, which re-measures only if the size
            // differs.
            mTextureView.adaptVideoSize(width, height);
        }
    };
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        public boolean onError(MediaPlayer player, int what, int extra) {
            return true;
        }
    };
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean onInfo(MediaPlayer player, int what, int extra) {
            Object[] args = new Object[]{player, Integer.valueOf(what), Integer.valueOf(extra)};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            PatchProxyResult result = PatchProxy.proxy(args, this, redirect, false, 34408, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE});
            if (result.isSupported) {
                return (Boolean) result.result;
            }

            // 3: first video frame rendered
            if (what == 3) {
                hasShowFirstVideoFrame = true;
                // Pausing here leaves the first frame on screen, ready for seekTo and
                // getCurrentBitmap.
                pauseCatch();
            }

            // True is returned for every info code, not only for 3.
            return true;
        }
    };

    public VideoEditorPlayerView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by each constructor, so the black background exists before any video view is added.
     */
    private void init() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34391, new Class[0]).isSupported) {
            return;
        }
        ImageView background = new ImageView(this.getContext());
        background.setImageResource(R.drawable.common_video_player_black_bg);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The black background goes at index 0, below the texture view added at index 1.
        this.addView(background, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initMediaPlayer() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34393, new Class[0]).isSupported) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // An existing player is reused as is.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void initTextureView() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34392, new Class[0]).isSupported) {
            return;
        }
        if (mTextureView == null) {
            mTextureView = new VideoEditorPlayerTextureView(this.getContext());
            // A measured size smaller than the parent is centered.
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
            // Index 1 places the texture above the background that init added at index 0.
            this.addView(mTextureView, 1, params);
        }
    }

    /**
     * Needs a non-null mMediaPlayer and mSurfaceTexture; startPrepare creates the player before
     * the texture view, so the surface callback always finds a player.
     */
    private void openMediaPlayer() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34394, new Class[0]).isSupported) {
            return;
        }
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);

        try {
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }

            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            // The data source must be set before prepareAsync, which returns at once; playback
            // starts later in onPrepared.
            mMediaPlayer.setDataSource(mVideoUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseCatch() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34397, new Class[0]).isSupported) {
            return;
        }
        try {
            // Catching Exception covers a player that is still null before startPrepare and the
            // IllegalStateException pause throws in states such as idle or error.
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Bitmap getCurrentBitmap() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 34401, new Class[0]);
        if (result.isSupported) {
            return (Bitmap) result.result;
        } else {
            // Before the first frame the texture holds no video image, so null is returned; null
            // also comes back when TextureView.getBitmap gives null or a recycled bitmap.
            if (mTextureView != null && hasShowFirstVideoFrame) {
                Bitmap bitmap = mTextureView.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }

            return null;
        }
    }

    public void pause() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34396, new Class[0]).isSupported) {
            return;
        }
        // Shares pauseCatch with the first-frame pause, so calling it before startPrepare does not
        // throw.
        mForcePause = true;
        pauseCatch();
    }

    public void release() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34398, new Class[0]).isSupported) {
            return;
        }

        hasShowFirstVideoFrame = false;
        mForcePause = true;
        // Clearing the texture makes onSurfaceTextureDestroyed return true, and routes the next
        // available surface through openMediaPlayer again.
        mSurfaceTexture = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    public void reset() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34399, new Class[0]).isSupported) {
            return;
        }
        mForcePause = true;
        hasShowFirstVideoFrame = false;
        try {
            // reset returns the player to the idle state so a later setDataSource can succeed; any
            // exception, including one from a null player, is discarded.
            mMediaPlayer.reset();
        } catch (Exception e) {
        }

    }

    public void seekTo(int position) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, redirect, false, 34400, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Seeks are dropped until the first frame has shown; by then the player is paused, so a
        // seek changes the shown frame without resuming playback.
        if (mMediaPlayer != null && hasShowFirstVideoFrame) {
            mMediaPlayer.seekTo(position);
        }

    }

    /**
     * Read only when openMediaPlayer runs, so it must be set before startPrepare or before the
     * surface becomes available.
     */
    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void startPrepare() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 34395, new Class[0]).isSupported) {
            return;
        }
        mForcePause = false;
        // The player is created before the texture view, because the view's surface callback calls
        // openMediaPlayer, which uses mMediaPlayer.
        initMediaPlayer();
        initTextureView();
        // Without a held texture, opening waits for onSurfaceTextureAvailable.
        if (mSurfaceTexture != null) {
            openMediaPlayer();
        }

    }

}
