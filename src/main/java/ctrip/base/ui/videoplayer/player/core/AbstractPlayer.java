/*
 * Defines what a concrete video player engine must provide (data source, lifecycle, seeking,
 * volume, surface and state queries) and supplies the shared logic for resolving the real playback
 * address and keeping event listeners. getVideoSourcePathModel turns a requested URL into a
 * RealLoadVideoSourceModel, flagging local files and, when caching is asked for, routing network
 * URLs through the cache manager's proxy. Subclasses record readiness in mIsPrepared, which
 * getMediaPlayerStatusDataModel copies into the status model on every read. Each non-abstract
 * method with a PatchProxy check first lets an installed patch handle the call and returns early
 * if it does.
 */
package ctrip.base.ui.videoplayer.player.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.core.exo.ExoMediaSourceHelper;
import ctrip.base.ui.videoplayer.player.shareInstance.VideoPlayerStatusDataModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 播放器抽象类(播放器要实现的方法)
 */
public abstract class AbstractPlayer {
    /**
     * These three values match the android.media.MediaPlayer MEDIA_INFO codes for rendering start
     * and buffering start and end.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * 视频角度改变
     */
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    /**
     * 开始缓冲
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * 缓冲结束
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Shared by every PatchProxy.proxy call in this class, which consults it to decide whether a
     * patch takes over the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置播放地址
     * 
     * @param url
     */
    public abstract RealLoadVideoSourceModel setDataSource(String url);

    /**
     * 设置播放地址和请求头
     * 
     * @param url     视频地址
     * @param headers 请求头
     */
    public abstract RealLoadVideoSourceModel setDataSource(String url, boolean useCache, Map<String, String> headers);

    /**
     * 设置视频地址，根据视频地址判断是本地视频还是网络视频并返回真正要播放的地址
     * 
     * @param useCache 是否使用缓存代理
     */
    public RealLoadVideoSourceModel getVideoSourcePathModel(String relLoadUrl, boolean useCache) {
        // The boolean is boxed as a Byte (1 or 0) to fit the proxy's Object array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relLoadUrl, new Byte(useCache ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 36376, new Class[]{String.class, boolean.class});
        // When a patch handles the call, its result is returned and none of the logic below runs.
        if (result.isSupported) {
            return (RealLoadVideoSourceModel) result.result;
        }
        RealLoadVideoSourceModel model = new RealLoadVideoSourceModel();
        model.relLoadUrl = relLoadUrl;
        // Starts as a plain remote address, so a URL that fails both checks below comes back
        // unchanged with isLocalPath false.
        model.isLocalPath = false;
        // A local file is played straight from its path, so the cache proxy is never consulted for
        // it.
        if (CTVideoPlayerUtil.isLocalFile(relLoadUrl)) {
            model.isLocalPath = true;
        } else if (useCache && ExoMediaSourceHelper.inferContentType(relLoadUrl) == 3) {
            // The cache proxy is used only when useCache is true and the helper reports content
            // type 3; for example, useCache false always keeps the original URL.
            relLoadUrl = CTVideoCacheManager.getInstance().getCacheServerProxy().getProxyUrl(relLoadUrl);
            model.relLoadUrl = relLoadUrl;
            // A proxy result beginning with "file" marks the source as both local and cached; any
            // other result, including null, is stored as is and stays non-local.
            if (relLoadUrl != null && relLoadUrl.startsWith("file")) {
                model.isLocalPath = true;
                model.isCachePath = true;
            }
        }
        return model;
    }

    /**
     * 设置播放速度
     */
    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public abstract long getTcpSpeed();

    /**
     * 初始化播放器，一些特殊处理可以在此方法内进行
     */
    public abstract void initPlayer();

    /**
     * 准备播放（异步）
     */
    public abstract void prepareAsync();

    /**
     * 播放
     */
    public abstract void start();

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 停止
     */
    public abstract void stop();

    /**
     * 重置播放器
     */
    public abstract void reset();

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 是否正在播放
     * 
     * @return true为正在播放
     */
    public abstract boolean isPlaying();

    /**
     * 跳转到指定位置播放
     * 
     * @param time 毫秒
     */
    public abstract void seekTo(long time);

    /**
     * 设置音量
     * 
     * @param v1 左声道音量
     * @param v2 右声道音量
     */
    public abstract void setVolume(float v1, float v2);

    /**
     * 获取缓冲百分比
     * 
     * @return 缓冲百分比
     */
    public abstract int getBufferedPercentage();

    /**
     * 获取缓冲位置
     * 
     * @return 缓冲位置
     */
    public abstract long getBufferedPosition();

    /**
     * 获取当前播放的位置
     * 
     * @return 当前播放的位置
     */
    public abstract long getCurrentPosition();

    /**
     * 获取视频总时长
     * 
     * @return 视频总时长
     */
    public abstract long getDuration();


    /**
     * 获取真实的视频总时长
     * 
     * @return 视频总时长
     */
    public abstract long getDurationRealTime();

    /**
     * 设置是否循环播放
     * 
     * @param isLooping 是否循环播放
     */
    public abstract void setLooping(boolean isLooping);

    /**
     * 设置播放Surface
     * 
     * @param surface Surface
     */
    public abstract void setSurface(Surface surface);

    /**
     * 设置播放SurfaceHolder
     * 
     * @param display SurfaceHolder
     */
    public abstract void setDisplay(SurfaceHolder display);

    /**
     * 获取当前的播放状态
     * 
     * @return 当前的播放状态
     */
    public abstract int getPlaybackState();

    public abstract ExoPlaybackException getPlaybackError();

    protected boolean mIsPrepared;
    //播放数据状态model
    protected VideoPlayerStatusDataModel playerStatusData = new VideoPlayerStatusDataModel();

    /**
     * Overwrites isPrepared on each call and returns the same shared instance, so earlier callers
     * see later changes too.
     */
    public VideoPlayerStatusDataModel getMediaPlayerStatusDataModel() {
        playerStatusData.isPrepared = mIsPrepared;
        return playerStatusData;
    }

    /**
     * 播放器事件（prepared、completion、info、error、videoSizeChanged事件）
     */
    private List<PlayerEventListener> playerEventListeners = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so changes made through it alter the registered
     * listeners.
     */
    public List<PlayerEventListener> getAllPlayerEventListeners() {
        return playerEventListeners;
    }

    public void addPlayerEventListener(PlayerEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 36373,
                new Class[]{PlayerEventListener.class}).isSupported) {
            return;
        }
        // Null is ignored, and adding a listener that is already present (by equals) leaves a
        // single entry.
        if (listener != null && !playerEventListeners.contains(listener)) {
            playerEventListeners.add(listener);
        }
    }

    public void removeAllPlayerEventListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36374, new Class[0]).isSupported) {
            return;
        }
        playerEventListeners.clear();
    }

    public void removePlayerEventListener(PlayerEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 36375,
                new Class[]{PlayerEventListener.class}).isSupported) {
            return;
        }
        if (listener != null) {
            // Removes the first equal entry; a listener that was never added is a no-op.
            playerEventListeners.remove(listener);
        }
    }

    /**
     * Callbacks a concrete player raises for prepared, size change, info, error and completion
     * events.
     */
    public interface PlayerEventListener {
        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onInfo(int what, int extra);

        void onError(int what, int extra, String msg);

        void onCompletion();
    }

}
