/*
 * Abstract base for the control layer drawn over a CTVideoPlayer. Subclasses supply the
 * play/pause, loading, progress, volume, brightness and menu views, while this base class holds
 * the shared wiring. setVideoPlayer links the player and hands it to the cover view, which
 * setCoverImageView fills with a default drawable and then with the loaded bitmap. A Handler loop
 * calls updateProgress every getTimerDelay milliseconds between startUpdateProgressTimer and
 * cancelUpdateProgressTimer, and progressChangedCallback clamps positions before forwarding them
 * to the player's listeners. When needMonitorGestures is true, touch dispatch feeds a gesture
 * detector that turns long presses near the left or right edge into onEdgeLongClick, and their
 * release into onCancelDown.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerOrientationEventListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerMuteChangeListener;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制层view抽象基类
 * 需要和CTVideoPlayer一一对应，自定义CTVideoPlayerViewController都必须继承该抽象类
 */
public abstract class CTVideoPlayerViewController extends FrameLayout {

    /**
     * 小窗口布局样式
     */
    protected static final int SMALL_STYLE = 1;
    /**
     * 垂直布局样式
     */
    protected static final int VERTICAL_STYLE = 2;
    /**
     * 横屏布局样式
     */
    protected static final int HORIZONTAL_STYLE = 3;
    /*当前窗口模式*/
    protected int currentWindowMode = -1;
    /**
     * Player this controller drives. It is null until setVideoPlayer runs, so each use in this
     * class checks it first.
     */
    protected CTVideoPlayer mVideoPlayer;
    /**
     * The subclass must create this before setVideoPlayer is called, because setVideoPlayer uses
     * it without a null check. setCoverImageView, by contrast, returns early when it is null.
     */
    protected VideoCoverScaleImageView mCoverImageIv;
    private Context mContext;
    /**
     * 滑动阈值
     */
    private static final int THRESHOLD = 80;//滑动阈值
    /**
     * 手指按下x坐标
     */
    private float mDownX;
    /**
     * 手指按下y坐标
     */
    private float mDownY;
    /**
     * 是否改变声音的大小
     */
    private boolean mNeedChangeVolume;
    /**
     * 是否改变视频进度
     */
    private boolean mNeedChangePosition;
    /**
     * 是否改变亮度
     */
    private boolean mNeedChangeBrightness;
    /**
     * 按下时视频的位置
     */
    private long mGestureDownPosition;
    /**
     * 按下时视频的亮度
     */
    private float mGestureDownBrightness;
    /**
     * 按下时视频的声音大小
     */
    private int mGestureDownVolume;
    /**
     * 新的位置
     */
    private int mNewPosition;
    /**
     * Set when a long press starts inside an edge strip. It is cleared on each ACTION_DOWN and
     * after that press is released, so it only describes the current gesture.
     */
    private boolean isFromEdgeLongClick = false;//是否是屏幕边缘长按触发的;
    /**
     * Checked through PatchProxy.proxy at the start of many methods here. When the returned result
     * reports isSupported, the method returns that result, or simply returns, instead of running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTVideoPlayerViewController(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 播放器顶部和底部view显示状态变化时的回调
     *
     * @param isShow 顶部和底部view是否显示，true 显示 false 隐藏
     */
    public void onTopBottomMenuShowChangedCallback(boolean isShow) {
        // The boolean is boxed as a Byte, 1 or 0, to fit the proxy's Object argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                36360, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Shown menus mean not immersive, so the event gets the inverse: isShow false gives
        // onPlayerImmersiveChanged(true).
        if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onPlayerImmersiveChanged(!isShow);
        }
    }

    /**
     * 播放状态变化回调
     *
     * @param state 播放状态
     */
    public abstract void onPlayStateChanged(int state);

    /**
     * 播放状态变化回调
     *
     * @param state    播放状态
     * @param fromUser 是否由用户操作触发
     */
    public abstract void onPlayStateChanged(int state, final boolean fromUser);

    /**
     * 窗口模式切换时回调
     *
     * @param newWindowModel 转换后的窗口模式
     * @param fromUser       是否是用户主动进行的窗口切换操作
     */
    public abstract void onPlayWindowModeChanged(int newWindowModel, boolean fromUser);

    /**
     * 点击后退按钮的回调处理
     *
     * @return 点击后退按钮事件是否被消费掉，true 是 false 否
     */
    public abstract boolean onBackPressed();


    /**
     * 关联player
     */
    public void setVideoPlayer(CTVideoPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 36354,
                new Class[]{CTVideoPlayer.class}).isSupported) {
            return;
        }
        this.mVideoPlayer = player;
        // The cover view receives the same player reference as this controller.
        mCoverImageIv.setImagePlayer(player);
    }

    /**
     * 设置player 模块信息
     */
    public abstract void setViewData(CTVideoPlayerModel playerModel);


    /**
     * 重置player ui
     */
    public abstract void reset(boolean showCoverImageView, boolean showCenterNetworkToast);

    /**
     * 显示 or hide顶部和底部menu
     *
     * @param isShow 是否需要显示底部栏
     */
    public abstract void showTopBottomMenuIfNeed(boolean isShow);

    /**
     * 获取定时任务执行频率 毫秒
     */
    public int getTimerDelay() {
        // Default period of one second between progress ticks. Subclasses can override it to
        // change how often updateProgress runs.
        return 1000;
    }

    /**
     * 开始定时更新进度
     */
    public void startUpdateProgressTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36356, new Class[0]).isSupported) {
            return;
        }
        // Posts a single delayed message with what 0. timerHandler re-posts after each update, so
        // one call starts a repeating loop. A second call before cancelling queues a second
        // message, and both then keep re-posting.
        timerHandler.sendEmptyMessageDelayed(0, getTimerDelay());
    }

    /**
     * 更新 进度
     */
    public abstract void updateProgress();

    /**
     * 设置播放暂停按钮的状态：播放
     */
    public abstract void setPlayIcon();

    /**
     * 设置播放暂停按钮的状态：暂停
     */
    public abstract void setPauseIcon();

    /**
     * 设置播放进度
     *
     * @param progress 播放进度
     */
    public abstract void setProgress(long progress);

    /**
     * 显示loading view
     */
    public abstract void showLoading();

    /**
     * 隐藏 Loading view
     */
    public abstract void hideLoading();

    /**
     * 当前是否声音打开
     *
     * @return true 是 false 否
     */
    public boolean volumeIconOpen() {
        // The base class always reports the volume as closed. Subclasses that show a volume icon
        // override this.
        return false;
    }

    /**
     * 开启 or 隐藏 声音
     *
     * @param openVolume true 打开 false 隐藏
     */
    public abstract void onVolumeChange(boolean openVolume);

    /**
     * 隐藏封面Image
     */
    public abstract void hideCoverImageIv();

    public abstract View getCoverImageViewContainer();

    public abstract ImageView getCoverImageView();


    /**
     * 获取 Player基础参数 主要用于 player log
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36359, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Uses the player's log map when a player is linked. Otherwise it returns a new empty
        // HashMap rather than null.
        if (mVideoPlayer != null) {
            return mVideoPlayer.getLogBaseMap();
        }
        return new HashMap<>();
    }

    /**
     * Fallback cover drawable, null by default. When it is null, setCoverImageView clears the
     * cover bitmap instead of setting a drawable.
     */
    public Drawable getCoverImageDefaultDrawable() {
        return null;
    }

    /**
     * 设置封面图片
     *
     * @param coverImage      图片路径
     * @param defaultImageRes 图片加载失败资源
     */
    public void setCoverImageView(String coverImage, String defaultImageRes) {
        if (PatchProxy.proxy(new Object[]{coverImage, defaultImageRes}, this, changeQuickRedirect,
                false, 36358, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (mCoverImageIv == null) {
            return;
        }
        // Computed once and captured by the listener below. Loading, empty-URI and failure states
        // therefore all show this same drawable.
        final Drawable finalDrawable = getCoverImageDefaultDrawable();
        if (finalDrawable == null)
            mCoverImageIv.setBitmapRes(null);
        else
            mCoverImageIv.setImageDrawable(finalDrawable);
        // Only a non-empty address starts a load. Otherwise the cover keeps the fallback set just
        // above.
        if (StringUtil.isNotEmpty(coverImage)) {
            // Start time captured by the listener for the load-time metric sent on completion.
            long startTime = System.currentTimeMillis();
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnFail(finalDrawable)
                    .showImageOnLoading(finalDrawable)
                    .showImageForEmptyUri(finalDrawable)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).setTapToRetryEnabled(false);

            builder.setStaticImage(true);
            // loadBitmap hands the result to the listener instead of binding it to a view, so each
            // callback writes into mCoverImageIv itself.
            CtripImageLoader.getInstance().loadBitmap(coverImage, builder.build(), new ImageLoadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLoadingStarted(String coverImage, ImageView imageView) {
                    if (PatchProxy.proxy(new Object[]{coverImage, imageView}, this,
                            changeQuickRedirect, false, 36365, new Class[]{String.class, ImageView.class}).isSupported) {
                        return;
                    }
                    // Shows the fallback again while the load runs. The fallback may be null when
                    // getCoverImageDefaultDrawable is not overridden.
                    mCoverImageIv.setImageDrawable(finalDrawable);
                }

                @Override
                public void onLoadingFailed(String coverImage, ImageView imageView, Throwable t) {
                    if (PatchProxy.proxy(new Object[]{coverImage, imageView, t}, this,
                            changeQuickRedirect, false, 36366, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                        return;
                    }
                    // A failure keeps the fallback in place and notifies the player's cover
                    // listener when one is set.
                    mCoverImageIv.setImageDrawable(finalDrawable);
                    if (mVideoPlayer != null && mVideoPlayer.getCoverLoadListener() != null) {
                        mVideoPlayer.getCoverLoadListener().onLoadFailed();
                    }
                }

                @Override
                public void onLoadingComplete(String coverImage, ImageView imageView, Bitmap loadedImage) {
                    if (PatchProxy.proxy(new Object[]{coverImage, imageView, loadedImage}, this,
                            changeQuickRedirect, false, 36367, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                        return;
                    }
                    // A completion with a null bitmap is ignored. The fallback stays, and neither
                    // the metric nor the success callback is sent.
                    if (loadedImage != null) {
                        mCoverImageIv.setBitmapRes(loadedImage);
                        if (mVideoPlayer != null) {
                            // Elapsed time is logged in seconds: a load of 1250 ms is sent as
                            // 1.25.
                            VideoPlayerLogApiProvider.logMetric("o_bbz_video_cover_time",
                                    (System.currentTimeMillis() - startTime) / 1000.0d, mVideoPlayer.getLogBaseMap());
                        }
                        if (mVideoPlayer != null && mVideoPlayer.getCoverLoadListener() != null) {
                            mVideoPlayer.getCoverLoadListener().onLoadSuccess(loadedImage);
                        }
                    }
                }
            });
        } else {
            if (StringUtil.isNotEmpty(defaultImageRes)) {
            }
        }
    }

    /**
     * 设置播放进度
     *
     * @param position  当前播放时长
     * @param duration  总时长
     * @param secondPos 当前的缓冲进度
     */
    public void progressChangedCallback(long position, long duration, long secondPos) {
        if (PatchProxy.proxy(new Object[]{new Long(position), new Long(duration), new Long(secondPos)}, this,
                changeQuickRedirect, false, 36355, new Class[]{long.class, long.class, long.class}).isSupported) {
            return;
        }
        // Clamps the values so that position <= secondPos <= duration. With duration 100, a
        // position of 120 becomes 100. With position 40, a secondPos of 30 is raised to 40, while
        // 150 is cut to 100.
        if (position > duration) {
            position = duration;
        }
        if (secondPos < position) {
            secondPos = position;
        }
        if (secondPos > duration) {
            secondPos = duration;
        }
        // The event listener receives only position and duration. The progress listener below also
        // receives the clamped buffered position.
        if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onProgressChanged(position, duration);
        }
        if (mVideoPlayer != null && mVideoPlayer.getVideoPlayerProgressChangedListener() != null) {
            mVideoPlayer.getVideoPlayerProgressChangedListener().onProgressChanged(position, duration, secondPos);
        }
    }

    /**
     * Handler tied to the looper of the thread that creates this view. Each message runs one
     * progress update and then schedules the next, forming the update loop.
     */
    private Handler timerHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36364,
                    new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            updateProgress();
            // Re-arming after each update keeps the loop running until cancelUpdateProgressTimer
            // removes the pending message.
            startUpdateProgressTimer();
        }
    };

    /**
     * 取消更新进度
     */
    public void cancelUpdateProgressTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36357, new Class[0]).isSupported) {
            return;
        }
        // A null token removes every pending message and callback on this handler, so the loop
        // stops however many ticks were queued.
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * These abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract void startDismissTopBottomTimer();

    abstract void cancelDismissTopBottomTimer();

    /**
     * 显示底部的_视频播放控制模块视图
     *
     * @param isForce true 需要显示 false 隐藏
     */
    public abstract void showTopBottomMenuForce(final boolean isForce);

    /**
     * 显示流量提示
     */
    public abstract boolean showCenterNetworkToast();

    /**
     * 展示隐藏的进度是否在embed模式下
     */
    public abstract void showProgressInEmbed(final boolean isEmbed);


    /**
     * ============================ 自定义控制事件 ===========================================
     * <p>
     * 自定义player 控制事件
     * <p>
     * ======================================================================================
     */

    /**
     * 显示 改变播放位置
     */
    public abstract void showChangePosition(long duration, int newPositionProgress);

    /**
     * 隐藏 改变播放位置
     */
    public abstract void hideChangePosition();

    /**
     * 显示 改变音量
     */
    public abstract void showChangeVolume(int newVolumeProgress);

    /**
     * 隐藏 改变音量
     */
    public abstract void hideChangeVolume();

    /**
     * 显示亮度
     */
    public abstract void showChangeBrightness(int newBrightnessProgress);

    /**
     * 隐藏亮度
     */
    public abstract void hideChangeBrightness();

    /**
     * 显示声音提示文字
     */
    public abstract void setVolumeTips();

    /**
     * From here on, several hooks have empty default bodies. Subclasses override only the ones
     * they support.
     */
    public void onViewSelectedResetState() {
    }

    public void onViewSelectedInGallery() {

    }

    /**
     * 隐藏模块中的 播放进度和时长
     */
    public abstract void hideLockMenuInEmbed(boolean isfirstPage);

    public void setBusinessOnClickPraiseListener(GalleryPraiseView.OnClickPraiseListener onClickPraise) {
    }

    public void setBusinessOnClickHeadInfoListener(GalleryHeadUserInfoView.OnClickHeadUserInfoListener onClickHeadInfo) {
    }

    public void updateGalleryHeadPraiseView(GalleryUserInformation information) {
    }

    /**
     * 设置切换分页模式bar
     */
    public abstract void setPageNumText(CharSequence pageText);

    public void setOrientationEventListener(CTVideoPlayerOrientationEventListener orientationEventListener) {

    }

    /**
     * 全屏播放
     */
    public abstract void enterFullScreen();

    public void setLoadingState(boolean isLoading) {
    }

    public void setVideoPlayerMuteChangeListener(OnVideoPlayerMuteChangeListener onVideoPlayerMuteChangeListener) {
    }

    public void setVideoTimeLayoutOnTouchListener(View.OnTouchListener onTouchListener) {
    }

    public void setTopRightCustomImage(Bitmap bitmap){
    }
    /**
     * Gesture monitoring is off by default. dispatchTouchEvent then skips the detector, and edge
     * long presses are never reported unless a subclass returns true.
     */
    public boolean needMonitorGestures() {
        return false;
    }

    /**
     * Called when a touch that began as an edge long press is lifted or cancelled.
     */
    public void onCancelDown() {

    }

    /**
     * Called from the long-press listener when the press lands in the left or right edge strip.
     */
    public void onEdgeLongClick() {
    }

    private int getEdgeRegionWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36362, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The strip is one fifth of the view width, but at least 50 dp. A 1000 px wide view gives
        // 200 px. A 200 px wide view gives 40 px, which is raised to 50 dp converted to pixels.
        int width = this.getWidth() / 5;
        return width < (int) DeviceUtil.getPixelFromDip(50) ? (int) DeviceUtil.getPixelFromDip(50) : width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 36361,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Each new gesture clears the edge flag left over from an earlier one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isFromEdgeLongClick = false;
        }
        if (needMonitorGestures()) {
            // Every event goes to the detector so it can time the long press. Its return value is
            // ignored, and the event still reaches super.dispatchTouchEvent unless the branch
            // below returns.
            mGestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                // When an edge long press ends, onCancelDown runs and false is returned without
                // calling super, so child views never receive this UP or CANCEL.
                if (isFromEdgeLongClick) {
                    onCancelDown();
                    isFromEdgeLongClick = false;
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Created during field initialisation. getContext() is already valid here, because the
     * FrameLayout super constructor runs before field initialisers.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 36368, new Class[]{MotionEvent.class}).isSupported) {
                return;
            }
            // A press counts as an edge press when it is within the strip width of either the left
            // or the right border. Presses in the middle are ignored.
            if (e.getX() < getEdgeRegionWidth() || getWidth() - e.getX() < getEdgeRegionWidth()) {
                isFromEdgeLongClick = true;
                onEdgeLongClick();
            }
        }
    });

}
