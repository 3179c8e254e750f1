/*
 * Stops a paused, non-focus player in simple control style from caching its whole video.
 * stopLoadCache registers one cache listener for the video URL with the shared cache manager. Each
 * cache progress callback is posted to the UI thread. Once enough data is loaded, the listener is
 * removed and the cache client for that URL is paused. In every other simple-style case,
 * resetContinueCache removes any listener and restarts the client. The cacheListener field is the
 * shared state: it is non-null only while a listener is registered, and unregisterCacheListener
 * clears it.
 */
package ctrip.base.ui.videoplayer.player.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.CacheListener;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;

public class CTVideoPlayerPreRenderHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTVideoPlayer mCTVideoPlayer;
    private CacheListener cacheListener;

    public CTVideoPlayerPreRenderHelper(CTVideoPlayer CTVideoPlayer) {
        this.mCTVideoPlayer = CTVideoPlayer;
    }

    public void stopLoadCache(CTVideoPlayerModel.PlayerControlStyleEnum pcse, final String videoUrl) {
        if (PatchProxy.proxy(new Object[]{pcse, videoUrl}, this, changeQuickRedirect, false, 36490, new Class[]{CTVideoPlayerModel.PlayerControlStyleEnum.class, String.class}).isSupported) {
            return;
        }
        // Only the simple control style is handled; a null or any other style leaves caching as it
        // is.
        if (pcse != null && pcse == CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE) {// 简易模式
            // A listener is added only if none exists yet. A repeat call while one is registered
            // falls to the else branch, which removes it and restarts the client.
            if (mCTVideoPlayer.isForcePauseStatus() && !mCTVideoPlayer.isFocusPlayer() && cacheListener == null) {
                cacheListener = new CacheListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCacheAvailable(final File cacheFile, final String url, final int percentsAvailable) {
                        if (PatchProxy.proxy(new Object[]{cacheFile, url, new Integer(percentsAvailable)}, this, changeQuickRedirect, false, 36495, new Class[]{File.class, String.class, int.class}).isSupported) {
                            return;
                        }
                        // The state checks and the pause run on the UI thread, posted through
                        // ThreadUtils.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36496, new Class[0]).isSupported) {
                                    return;
                                }
                                // A null cacheListener means unregisterCacheListener already ran,
                                // so callbacks that arrive after that do nothing. The URL check
                                // limits the work to the video this listener was registered for.
                                if (cacheListener != null && videoUrl != null && videoUrl.equals(url) && mCTVideoPlayer.isPlayerUseable()) {//不为空且播放器没回收
                                    // The player state is checked again because it may have
                                    // changed after registration; if the player has resumed or
                                    // gained focus, caching simply continues.
                                    if (mCTVideoPlayer.isForcePauseStatus() && !mCTVideoPlayer.isFocusPlayer() && isLoadSizeEnough(cacheFile)) {
                                        unregisterCacheListener(videoUrl);
                                        CTVideoCacheManager.getInstance().pauseClient(videoUrl);
                                    }
                                }
                            }
                        });
                    }
                };
                CTVideoCacheManager.getInstance().registerCacheListener(cacheListener, videoUrl);// 持续缓存
            } else {
                resetContinueCache(videoUrl);
            }
        }
    }

    /**
     * Picks one of two measures by a config flag. With the flag set, it checks the cached file
     * length against 5 * 512 * 640 = 1,638,400 bytes, so a 1,000,000-byte file gives false.
     * Otherwise it checks the player's buffered position: 3001 gives true, while exactly 3000
     * gives false.
     */
    private boolean isLoadSizeEnough(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 36491, new Class[]{File.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (CTVideoPlayerMCDConfig.isLoadErrorHandDefault()) {
            if (file != null && file.length() >= 5 * 512 * 640) {
                return true;
            }
            return false;
        } else {
            long loadedTime = mCTVideoPlayer.getBufferedPosition();
            // 加载视频时间大于3秒，就认为可以暂停加载数据了
            if (loadedTime > 3000) {
                return true;
            }
            return false;
        }
    }

    /**
     * Does nothing when no listener is held. Nulling the field also makes any UI-thread callback
     * still queued skip its pause.
     */
    public void unregisterCacheListener(String videoUrl) {
        if (PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 36492, new Class[]{String.class}).isSupported) {
            return;
        }
        if (cacheListener != null) {
            CTVideoCacheManager.getInstance().unregisterCacheListener(cacheListener, videoUrl);
            cacheListener = null;
        }
    }

    /**
     * The listener is removed before the restart so that it cannot pause the restarted client
     * again.
     */
    public void resetContinueCache(String videoUrl) {
        if (PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 36493, new Class[]{String.class}).isSupported) {
            return;
        }
        unregisterCacheListener(videoUrl);
        CTVideoCacheManager.getInstance().restartClient(videoUrl);
    }

}
