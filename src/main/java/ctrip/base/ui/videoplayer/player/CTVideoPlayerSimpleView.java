/*
 * A lightweight video player control layer: it inflates a fixed layout with a cover image, two
 * seek bars, time labels, a play/pause button, a loading view and an error-reload view, then
 * reacts to callbacks from the bound mVideoPlayer. onPlayStateChanged is the main driver: it
 * switches icons, loading, error UI and the progress timer by state code. The timer path runs
 * updateProgress, then setProgress, which maps player positions onto a 0..MAX_PROGRESS scale; the
 * seek bar listeners map it back for seeking. setViewData must run once a model exists, because it
 * sets the control style and loading flag that setProgress and setLoadingState read. Many
 * controller callbacks have empty bodies here, so gestures, full screen and volume tips do nothing
 * in this view.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerNetworkManger;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.player.view.CTVideoPlayerSeekbarView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadBaseView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadView;
import ctrip.base.ui.videoplayer.player.view.errorreload.ErrorReloadStatus;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingBaseView;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingView;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 播放器视图层简单实现
 */
public class CTVideoPlayerSimpleView extends CTVideoPlayerViewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static hook read by every PatchProxy.proxy guard below; when the proxy reports isSupported,
     * the method returns at once, or returns the proxy's result, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = CTVideoPlayerSimpleView.class.getName();
    /**
     * Both seek bars use this fixed resolution, so a progress of 50000 always means halfway
     * through the video, whatever the duration.
     */
    private static final int MAX_PROGRESS = 100000;
    private TextView mCenterToastTv;//Toast提示文字view
    private ViewGroup mVideoplayerTimeLayout;//时间view
    private SeekBar mSeekBar;//进度条
    private CTVideoPlayerSeekbarView mBottomSeekBar;//底部进度条
    private View mSwitchScreenBtn;//全屏按钮
    private TextView mCurrTime;//当前播放时间
    private TextView mTotalTime;//总播放时长
    private View mStartOrPauseBtn;//播放、暂停按钮
    /**
     * Tag values stored on mStartOrPauseBtn by updatePlayPauseIcon; onClickPaseStartBtn reads the
     * tag back to decide whether a click pauses or plays.
     */
    private int pauseTag = 1;
    private int playTag = 2;
    private ViewGroup mBottomLayoutContainer;//底部控件
    private ViewGroup mBottomActionLayout;
    private CTVideoPlayerLoadingBaseView mLoadingBaseView;//加载view
    private CTVideoPlayerViewErrorReloadBaseView mErrorReloadBaseView;//错误重试view
    private String mVideoUrl;//视频地址,兼容化
    private String mCoverImageUrl;//封面地址,兼容化
    private boolean mIsHideSwitchScreenBtn;//是否隐藏全屏按钮,兼容化

    /**
     * Selects which bar setProgress drives: the draggable mSeekBar for NOMAL_STYLE and
     * CONTROL_STYLE_SIMPLE, or the thin mBottomSeekBar for NO_VIDEO_TIEM_STYLE.
     */
    private CTVideoPlayerModel.PlayerControlStyleEnum playerControlStyle;//播放器控制类型
    private CTVideoPlayerModel.CoverImageModeEnum coverImageModeEnum;//封面展示方式
    /**
     * Tri-state: null, the default before setViewData, is treated like true by setLoadingState, so
     * the loading view stays hidden unless the model explicitly passes false.
     */
    private Boolean mIsHideLoading = null;

    private Context mContext;
    /**
     * Player position captured when a drag starts; onStopTrackingTouch compares it with the
     * position after seeking to log the drag direction.
     */
    private long markTouchStartPosition;

    /**
     * Delegates with isFirstFrameRendered set to true, so a pause state (4) reached through this
     * overload always refreshes the loading and pause icon.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if (PatchProxy.proxy(new Object[]{new Integer(playState)}, this, changeQuickRedirect, false, 36213, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        onPlayStateChanged(playState, true);
    }

    @Override
    public void onPlayStateChanged(int playState, boolean isFirstFrameRendered) {
        // The state is forwarded to the player before the focus check, so non-focus players still
        // get the callback, and state 3 still hides their cover and loading view.
        if (PatchProxy.proxy(new Object[]{new Integer(playState), new Byte(isFirstFrameRendered ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36214, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported || this.mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.playerStateChangedCallback(playState);
        if (playState == 3) {
            mCoverImageIv.setVisibility(GONE);
            setLoadingState(false);
        }

        //不是焦点组件则返回
        if(!this.mVideoPlayer.isFocusPlayer()) return;

        // Each state first clears the error UI and re-enables dragging; the error (-1) and
        // preparing (1) branches turn dragging off again afterwards.
        mErrorReloadBaseView.setVisibility(GONE);//正常播放后隐藏网络重试错误UI
        mSeekBar.setEnabled(true);//可播放后启用拖动

        switch (playState) {
            case 3://播放中
                startUpdateProgressTimer();
                setLoadingState(false);
                setPlayIcon();
                mCoverImageIv.setVisibility(GONE);
                break;
            case 4://暂停
                // When the flag is false the loading view and icon are left untouched, so the
                // pause state that follows a resume does not reset them.
                if (isFirstFrameRendered) {//恢复播放后不更新播放时间
                    setLoadingState(false);
                    setPauseIcon();
                }
                break;
            case -1://错误
                setLoadingState(false);
                mSeekBar.setEnabled(false);
                mErrorReloadBaseView.setVisibility(VISIBLE);
                if (CTVideoPlayerNetworkManger.isNoneNetwork()) {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.NO_NET);
                } else {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.ERROR);
                }

                break;
            case 7://播放完成
                // With looping playback the timer keeps running and the icon stays, since playback
                // continues from the start.
                if (null != mVideoPlayer && mVideoPlayer.isNotLooping()) {//说明是非循环播放，则播放完毕停留在最后一帧
                    cancelUpdateProgressTimer();
                    setLoadingState(false);
                    setPauseIcon();
                }
                updateCoverImageWhenCompleted();
                break;
            case 5://缓冲中
                if (null != mVideoPlayer && !mVideoPlayer.isForcePauseStatus()) {
                    // Before the first frame is rendered the loading view is requested at once
                    // (delay 0); afterwards a short stall under 500 passes without showing it,
                    // because loadingShowDelay rechecks the state when it fires.
                    loadingShowDelay((!mVideoPlayer.hasRenderedFirstFrame) ? 0L : 500L);
                } else {
                    setLoadingState(false);
                }
                break;
            case 1://准备中
                setPlayIcon();
                mSeekBar.setEnabled(false);
                if (null != mVideoPlayer && !mVideoPlayer.isForcePauseStatus()) {
                    loadingShowDelay(500L);
                } else {
                    setLoadingState(false);
                }
                break;
            // Starts the progress timer and schedules the loading view like the preparing case,
            // but leaves the play icon and seek bar enablement as set above.
            case 2:
                startUpdateProgressTimer();
                if (null != mVideoPlayer && !mVideoPlayer.isForcePauseStatus()) {
                    loadingShowDelay(500L);
                } else {
                    setLoadingState(false);
                }
                break;
            default:
        }
    }

    /**
     * The context is saved before init because init inflates the layout through
     * LayoutInflater.from(mContext).
     */
    public CTVideoPlayerSimpleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void clickPauseLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36231, new Class[0]).isSupported) {
            return;
        }
        if (this.mVideoPlayer == null) {
            return;
        }
        VideoPlayerLogApiProvider.logAction("c_platform_video_pause", this.mVideoPlayer.getLogBaseMap());
    }


    /**
     * Order matters: initStyleViews must create mErrorReloadBaseView before initEvent attaches its
     * callback, and setMax must run before any progress is set so values are read on the
     * 0..MAX_PROGRESS scale.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36204, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(mContext).inflate(R.layout.common_videoplayer_simple_layout, this, true);
        mCenterToastTv = (TextView) findViewById(R.id.videoplayer_center_toast_tv);
        mVideoplayerTimeLayout = (ViewGroup) findViewById(R.id.videoplayer_time_layout);
        mSeekBar = (SeekBar) findViewById(R.id.videoplayer_seekBar);
        mBottomSeekBar = (CTVideoPlayerSeekbarView) findViewById(R.id.videoplayer_bottom_seekBar);
        mSwitchScreenBtn = findViewById(R.id.videoplayer_switch_screen_btn);
        mSwitchScreenBtn.setVisibility(GONE);
        mCurrTime = (TextView) findViewById(R.id.videoplayer_curr_time_tv);
        mTotalTime = (TextView) findViewById(R.id.videoplayer_total_time_tv);
        mCoverImageIv = (VideoCoverScaleImageView) findViewById(R.id.videoplayer_cover_image);
        mStartOrPauseBtn = findViewById(R.id.videoplayer_bottom_start_or_pause_btn);
        mBottomLayoutContainer = (ViewGroup) findViewById(R.id.videoplayer_bottom_layout_container);
        mBottomActionLayout = (ViewGroup) findViewById(R.id.videoplayer_bot_action_view);
        initStyleViews();
        mSeekBar.setMax(MAX_PROGRESS);
        mBottomSeekBar.setMax(MAX_PROGRESS);
        mStartOrPauseBtn.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);//拖动监听
        findViewById(R.id.videoplayer_bottom_title_layout).setVisibility(GONE);//底部标题是否展示
        CTVideoPlayerTextStyleUtil.setTextAppearance(mCenterToastTv, mCurrTime, mTotalTime);
        initLanguage();
        initEvent();
    }

    private void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36206, new Class[0]).isSupported) {
            return;
        }
        // Retry flow: the error view hides right away, then after a 10 delay the player replays;
        // if it is still in error, handleErro is called first with "fromretry" and the saved
        // mVideoUrl.
        mErrorReloadBaseView.setOnReloadViewEventCallback(new CTVideoPlayerViewErrorReloadBaseView.OnReloadViewEventCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReloadBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36238, new Class[0]).isSupported) {
                    return;
                }
                mErrorReloadBaseView.setVisibility(GONE);
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36239, new Class[0]).isSupported) {
                            return;
                        }
                        if (null != mVideoPlayer) {
                            if (mVideoPlayer.isError()) {
                                mVideoPlayer.handleErro("fromretry", mVideoUrl);
                            }
                            mVideoPlayer.play();
                        }
                    }
                }, 10L);

            }
        });
    }

    /**
     * Refreshes the no-wifi text from the language manager; showCenterNetworkToast calls it again
     * before each display so the text follows the current language.
     */
    private void initLanguage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36205, new Class[0]).isSupported) {
            return;
        }
        mCenterToastTv.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getNoWifiData()));
    }

    /**
     * The null checks create each view at most once; creation goes through createLoadingView and
     * createErrorReloadView, so a subclass overriding those factories swaps in its own views
     * inside the same containers.
     */
    private void initStyleViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36207, new Class[0]).isSupported) {
            return;
        }
        if (null == mLoadingBaseView) {
            FrameLayout loadingViewContainer = (FrameLayout) findViewById(R.id.videoplayer_center_loading_view_container);
            mLoadingBaseView = createLoadingView();
            loadingViewContainer.addView(mLoadingBaseView);
        }
        if (null == mErrorReloadBaseView) {
            FrameLayout loadingViewContainer = (FrameLayout) findViewById(R.id.videoplayer_center_error_load_view_container);
            mErrorReloadBaseView = createErrorReloadView();
            loadingViewContainer.addView(mErrorReloadBaseView);
        }
    }

    /**
     * Posts a check instead of showing loading directly; with no network the delay drops to 0 so
     * the loading view appears at once.
     */
    private void loadingShowDelay(long delayTime) {
        if (PatchProxy.proxy(new Object[]{new Long(delayTime)}, this, changeQuickRedirect, false, 36216, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        //无网络时立即显示loading
        boolean isNoneNetWork = CTVideoPlayerNetworkManger.isNoneNetwork();
        if (isNoneNetWork) {
            delayTime = 0;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36240, new Class[0]).isSupported) {
                    return;
                }
                // Rechecked when the post fires: if the player reached another state or was
                // force-paused during the delay, nothing is shown, so short buffering never
                // flashes the loading view.
                if (null != mVideoPlayer && !mVideoPlayer.isForcePauseStatus() && (mVideoPlayer.getCurrentState() == 5 ||
                        mVideoPlayer.getCurrentState() == 1 ||
                        mVideoPlayer.getCurrentState() == 2)) {
                    setLoadingState(true);
                }
            }
        }, delayTime);
    }

    /**
     * Toggles play and pause from the bottom button; it ignores clicks while the error view is
     * visible or the player is preparing, so a retry or a start cannot be interrupted.
     */
    private void onClickPaseStartBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36227, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) {
            return;
        }
        if (mErrorReloadBaseView.getVisibility() == View.VISIBLE || mVideoPlayer.isPreparing()) {//preparing时不响应暂停播放点击
            return;
        }

        //判断点击的是否为暂停/播放按钮
        boolean isPause = (mStartOrPauseBtn.getTag() != null && (Integer.parseInt(String.valueOf(mStartOrPauseBtn.getTag())) == playTag));
        // The tag holds playTag while the playing icon is shown, so a click then means pause; a
        // missing tag, before any icon was set, counts as a play click.
        if (isPause) {//用户点击暂停按钮

            //用户主动点击暂停视频
            clickPauseLog();

            setPauseIcon();
            // The force-pause flag is set before any player call, so the delayed checks in
            // loadingShowDelay and the buffering branch see the user's choice.
            mVideoPlayer.setIsForcePause(true);
        } else {//用户点击播放按钮

            setPlayIcon();
            mVideoPlayer.setIsForcePause(false);
        }
        // In idle, preparing or prepared states there is no running playback to pause; the state
        // callback is replayed by hand so the UI animates, and idle also calls play() to start
        // loading.
        if (mVideoPlayer.isIdle() || mVideoPlayer.isPreparing() || mVideoPlayer.isPrepared()) {//是停止未启动状态，则完成点击动画
            if (isPause) {//始终为用户手动点击暂停时，直接加载暂停态Icon。
                // 4 is the pause state handled in onPlayStateChanged, so the listener sees a pause
                // even though the player never played.
                mVideoPlayer.playerStateChangedCallback(4);
            } else {
                if (mVideoPlayer.isIdle()) {
                    mVideoPlayer.play();
                }
                setPlayIcon();
                setLoadingState(true);
                mVideoPlayer.playerStateChangedCallback(mVideoPlayer.getCurrentState());
            }
            return;
        }

        //正常状态下，此处响应暂停播放事件。
        if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {//此时正在播放中
            if (isPause) {
                mVideoPlayer.pause();
            } else {
                mVideoPlayer.restart();
            }
        } else if (mVideoPlayer.isPaused() || mVideoPlayer.isCompleted()) {//此时暂停中
            if (!isPause) {
                mVideoPlayer.restart();
            }
        }
    }

    /**
     * The model flag from setViewData wins over the argument, so once the model hides the button
     * no caller can show it; hiding it adds 12dp of right padding to the total time label instead.
     */
    private void setSwitchScreenIFHide(boolean isHideSwitchScreenBtn) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHideSwitchScreenBtn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36228, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        //兼容tirp和platform接口使用
        if (mIsHideSwitchScreenBtn) {
            isHideSwitchScreenBtn = true;
        }
        mSwitchScreenBtn.setVisibility(isHideSwitchScreenBtn ? View.GONE : View.VISIBLE);
        //隐藏全屏按钮时,左移仅留出最小padding
        if (isHideSwitchScreenBtn) {
            mTotalTime.setPadding(0, 0, DeviceUtil.getPixelFromDip(12), 0);
        } else {
            mTotalTime.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The time row and the thin bottom bar are exclusive: showing one makes the other INVISIBLE,
     * which keeps its layout space.
     */
    private void setVideoTimeShow(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36226, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mVideoplayerTimeLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mBottomSeekBar.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Acts only on a completed, non-looping video: the cover comes back only for
     * SHOW_WHEN_COMPLETED_EMED_ONLY and is hidden for every other mode.
     */
    private void updateCoverImageWhenCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36215, new Class[0]).isSupported) {
            return;
        }
        if (this.mVideoPlayer == null) {
            return;
        }
        if (mVideoPlayer.isCompleted()) {//此时为结束回调
            if (mVideoPlayer.isNotLooping()) {//非循环播放，播放完毕后走此处
                if (this.coverImageModeEnum == CTVideoPlayerModel.CoverImageModeEnum.SHOW_WHEN_COMPLETED_EMED_ONLY) {//仅在非循环播放在内嵌模式下，显示封面
                    mCoverImageIv.setVisibility(View.VISIBLE);
                } else {//非内嵌模式下，不显示封面
                    mCoverImageIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the icon and the tag together; onClickPaseStartBtn relies on the tag matching what the
     * user sees.
     */
    private void updatePlayPauseIcon(boolean isStartPlay) {
        if (PatchProxy.proxy(new Object[]{new Byte(isStartPlay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36235, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        ImageView imageView = (ImageView) mStartOrPauseBtn.findViewById(R.id.videoplayer_bottom_start_or_pause_icon_iv);
        if (isStartPlay) {
            imageView.setImageResource(getPlayingIconResId());
            mStartOrPauseBtn.setTag(playTag);
        } else {
            imageView.setImageResource(getPausingIconResId());
            mStartOrPauseBtn.setTag(pauseTag);
        }
    }

    private void videoToastLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36232, new Class[0]).isSupported) {
            return;
        }
        if (this.mVideoPlayer == null) {
            return;
        }
        VideoPlayerLogApiProvider.logAction("c_platform_video_toast", this.mVideoPlayer.getLogBaseMap());
    }

    /**
     * Left empty, so reset's call to it has no effect in this view.
     */
    @Override
    void cancelDismissTopBottomTimer() {
    }


    /*************************************************************内部接口方法*****************************************************************************/


    @Override
    public void enterFullScreen() {

    }


    @Override
    public void hideChangeBrightness() {

    }

    @Override
    public void hideChangePosition() {

    }

    @Override
    public void hideChangeVolume() {

    }

    @Override
    public void hideCoverImageIv() {

    }

    /**
     * Goes through setLoadingState so the external loading listener also gets onHide.
     */
    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36223, new Class[0]).isSupported) {
            return;
        }
        setLoadingState(false);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36209, new Class[]{View.class}).isSupported) {
            return;
        }
        if (this.mVideoPlayer == null) {
            return;
        }
        if (v == mStartOrPauseBtn) {
            onClickPaseStartBtn();
        }
    }

    /**
     * Mode 3 is full screen: the bottom bar gets 50dp side insets and 10dp bottom padding; any
     * other mode clears the padding.
     */
    @Override
    public void onPlayWindowModeChanged(int playWinMode, boolean isPlaying) {
        if (PatchProxy.proxy(new Object[]{new Integer(playWinMode), new Byte(isPlaying ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36217, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (playWinMode == 3) {//全屏模式
            mBottomActionLayout.setPadding(DeviceUtil.getPixelFromDip(50), 0, DeviceUtil.getPixelFromDip(50), DeviceUtil.getPixelFromDip(10));
        } else {
            mBottomActionLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only user drags are mapped back to time for the labels, with no seeking yet; e.g. progress
     * 25000 with duration 200000 gives setProgress(50000). Timer updates come in with fromUser
     * false and are skipped to avoid a loop.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36212, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (null == mVideoPlayer) {
            return;
        }
        if (fromUser) {
            long duration = mVideoPlayer.getDuration();
            if (duration > 0) {
                setProgress((int) (progress / (MAX_PROGRESS * 1.0f) * duration));
            }
        }
    }

    /**
     * Stops the timer so its updates don't drag the thumb back under the user's finger, and marks
     * the start position for the direction log.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36210, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        if (null == mVideoPlayer) {
            return;
        }
        cancelUpdateProgressTimer();
        markTouchStartPosition = mVideoPlayer.getCurrentPosition();
    }

    /**
     * Restarts the timer before seeking so progress keeps updating after release.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36211, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        if (null == mVideoPlayer) {
            return;
        }
        startUpdateProgressTimer();
        // A completed player is moved back to the playing state first, so seeking after the end
        // resumes playback.
        if (mVideoPlayer.isCompleted()) {//将当前视频状态调整为正在播放状态。
            mVideoPlayer.setPalying();
        }
        long duration = mVideoPlayer.getDuration();
        // For example, duration 200000 and progress 25000 give 200000 * 25000 / 100000 = 50000;
        // the product is computed in long before the division.
        int newPosition = (int) (duration * seekBar.getProgress() / MAX_PROGRESS);
        // The direction check that follows uses the position read right after seekTo; if the two
        // positions are equal, neither log call is made.
        mVideoPlayer.seekTo(newPosition);
        //判断用户拖动方向
        if (markTouchStartPosition > mVideoPlayer.getCurrentPosition()) {
            //往回拖
            mVideoPlayer.videoDragBackoffLog();
        } else if (markTouchStartPosition < mVideoPlayer.getCurrentPosition()) {
            //往前拖
            mVideoPlayer.videoDragSpeedLog();
        }
    }

    @Override
    public void onVolumeChange(boolean mute) {

    }

    /**
     * Returns the controls to a blank state: the timer is stopped, both bars and both labels go to
     * zero, the error and loading views are hidden and the pause icon is shown; the two flags let
     * the caller keep the cover and menu visibility.
     */
    @Override
    public void reset(boolean isSaveCoverImageStatus, boolean isSaveTopBottomMenuStatus) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSaveCoverImageStatus ? (byte) 1 : (byte) 0), new Byte(isSaveTopBottomMenuStatus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36218, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mBottomSeekBar.setProgress(0);
        mBottomSeekBar.setSecondaryProgress(0);
        mErrorReloadBaseView.setVisibility(GONE);
        setLoadingState(false);
        setPauseIcon();
        mCurrTime.setText(CTVideoPlayerUtil.formatTime(0));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(0));
        // onVolumeChange is empty in this class, so this only has an effect in a subclass that
        // overrides it.
        onVolumeChange(mVideoPlayer.getCurrentIsMute());//复位时还原最上层音量设置
        if (!isSaveCoverImageStatus) {
            mCoverImageIv.setVisibility(View.VISIBLE);
        }
        if (!isSaveTopBottomMenuStatus) {
            showTopBottomMenuForce(false);
        }
    }

    /**
     * The external listener hears the requested state before the hide override applies, so it
     * still gets onShow even when the built-in loading view stays hidden.
     */
    @Override
    public void setLoadingState(boolean isLoading) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36230, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (null == mVideoPlayer) {
            return;
        }
        if (null != mVideoPlayer.getVideoPlayerLoadingShowListener()) {
            if (isLoading) {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onShow();
            } else {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onHide();
            }
        }
        // Default true: unless setViewData stored an explicit false, isLoading is forced to false
        // and the loading view is only ever hidden.
        boolean isHide = true;
        if (mIsHideLoading != null) {
            isHide = mIsHideLoading.booleanValue();
        }
        /**
         * 是否隐藏loading btn,兼容之前的统一交互,提供一个可以使用方手动开启的方式
         */
        if (isHide) {
            isLoading = false;
        }
        mLoadingBaseView.setVisibility(isLoading ? VISIBLE : GONE);
    }


    @Override
    public void setPauseIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36221, new Class[0]).isSupported) {
            return;
        }
        updatePlayPauseIcon(false);
    }

    @Override
    public void setPlayIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36222, new Class[0]).isSupported) {
            return;
        }
        updatePlayPauseIcon(true);
    }

    /**
     * Maps a position onto both bar scales and updates the time labels; it does nothing until a
     * player is bound and reports a positive real-time duration.
     */
    @Override
    public void setProgress(long position) {
        if (PatchProxy.proxy(new Object[]{new Long(position)}, this, changeQuickRedirect, false, 36220, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        if (null == mVideoPlayer) {//未设置过播放器实例，则直接返回
            return;
        }
        long realDuration = mVideoPlayer.getDurationRealTime();
        if (realDuration <= 0) {
            return;
        }
        long duration = mVideoPlayer.getDuration();
        long bufferedPostion = mVideoPlayer.getBufferedPosition();
        // Clamped so the current label and thumb never pass the end; e.g. position 210000 with
        // duration 200000 shows 200000.
        position = (position > duration) ? duration : position;//播放时间不超过总时长
        int currentProgress = 0;
        int bufferedProgress = 0;
        // Example: duration 200000, buffered 180000, position 150000 give secondary 90000 and
        // progress 75000. If getDuration returns 0, the long division throws ArithmeticException,
        // which is caught, and both values stay 0.
        try {
            bufferedProgress = (int) (MAX_PROGRESS * bufferedPostion / duration);
            currentProgress = (int) (position * (MAX_PROGRESS * 1.0f) / duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A style outside these three, including null before setViewData, moves neither bar but
        // still updates the labels and the callback.
        if (this.playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.NOMAL_STYLE || this.playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE) {
            mSeekBar.setSecondaryProgress(bufferedProgress);//这块是填充色
            mSeekBar.setProgress(currentProgress);
        }
        if (this.playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE) {
            mBottomSeekBar.setSecondaryProgress(bufferedProgress);//这块是填充色
            mBottomSeekBar.setProgress(currentProgress);
        }
        mCurrTime.setText(CTVideoPlayerUtil.formatTime(position));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(duration));
        // Passes the clamped position, not the raw argument, to the base controller's progress
        // callback.
        progressChangedCallback(position, duration, bufferedPostion);
    }

    /**
     * One listener is attached to both the bottom bar and the play button; a null listener or
     * missing views skip the call entirely.
     */
    @Override
    public void setVideoTimeLayoutOnTouchListener(View.OnTouchListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 36225, new Class[]{View.OnTouchListener.class}).isSupported || listener == null || mBottomActionLayout == null || mStartOrPauseBtn == null) {
            return;
        }
        mBottomActionLayout.setOnTouchListener(listener);
        mStartOrPauseBtn.setOnTouchListener(listener);
    }

    /**
     * Copies display options from the model, then applies them; this must run before
     * setLoadingState and setProgress can respect the model's hide-loading flag and control style.
     */
    @Override
    public void setViewData(CTVideoPlayerModel videoPlayerModel) {
        if (PatchProxy.proxy(new Object[]{videoPlayerModel}, this, changeQuickRedirect, false, 36208, new Class[]{CTVideoPlayerModel.class}).isSupported) {
            return;
        }
        this.playerControlStyle = videoPlayerModel.getPlayerControlStyle();
        this.mVideoUrl = videoPlayerModel.getVideoUrl();
        this.mCoverImageUrl = videoPlayerModel.getCoverImageUr();
        this.mIsHideSwitchScreenBtn = videoPlayerModel.isHideSwitchScreenBtn();
        this.coverImageModeEnum = videoPlayerModel.getCoverImageMode();
        this.mIsHideLoading = videoPlayerModel.isHideLoading();
        // The URLs are kept as fields because the error-reload callback replays mVideoUrl through
        // handleErro.
        setCoverImageView(mCoverImageUrl, mVideoUrl);

        boolean isTimeLayoutVisible = true;
        //是否显示视频时间等信息
        if (this.playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE) {
            isTimeLayoutVisible = false;
        }

        setVideoTimeShow(isTimeLayoutVisible);
        setSwitchScreenIFHide(mIsHideSwitchScreenBtn);
    }

    @Override
    public void setVolumeTips() {

    }

    /**
     * Returns false only for a non-focus player; otherwise it returns true at once while the toast
     * is shown later on the UI thread.
     */
    @Override
    public boolean showCenterNetworkToast() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36224, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (null != mVideoPlayer && !mVideoPlayer.isFocusPlayer())
            return false;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36242, new Class[0]).isSupported) {
                    return;
                }
                // Focus is checked again because it may change between posting and running.
                if (null != mVideoPlayer && !mVideoPlayer.isFocusPlayer()) return;
                videoToastLog();
                initLanguage();
                mCenterToastTv.setVisibility(View.VISIBLE);
                // The handler hides the toast after 2000; a second toast only adds another
                // message, so the earlier message can hide the newer toast early.
                timeDelayeHandler.sendEmptyMessageDelayed(CENTER_TOAST_WHAT, 2000);
            }
        });
        return true;
    }

    @Override
    public void showChangeBrightness(int newBrightnessPercent) {
    }

    @Override
    public void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    public void showChangeVolume(int newVolumePercent) {

    }

    @Override
    public void showLoading() {

    }


    @Override
    public void showProgressInEmbed(boolean show) {
    }

    @Override
    public void showTopBottomMenuForce(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36229, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mBottomLayoutContainer.setVisibility((show ? View.VISIBLE : View.GONE));
        onTopBottomMenuShowChangedCallback(show);
    }

    @Override
    public void showTopBottomMenuIfNeed(boolean isImmediateDismiss) {

    }


    @Override
    void startDismissTopBottomTimer() {

    }

    /**
     * Handler built with the no-argument constructor, so it is bound to the Looper of the thread
     * that constructs this view; its only job is hiding the center toast on CENTER_TOAST_WHAT.
     */
    private final int CENTER_TOAST_WHAT = 1;
    Handler timeDelayeHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36241, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == CENTER_TOAST_WHAT) {
                mCenterToastTv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void hideLockMenuInEmbed(boolean hide) {
    }

    /**
     * Called on each timer tick: it informs the player first, then pins a completed video at full
     * duration, and otherwise only updates while the underlying media player is actually playing.
     */
    @Override
    public void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36219, new Class[0]).isSupported || mVideoPlayer == null)
            return;
        this.mVideoPlayer.onTimerProgressChange();
        //播放完毕，直接重置为最大时长。
        if (mVideoPlayer.isCompleted()) {
            // Using the duration as the position fills both bars to MAX_PROGRESS even if the last
            // reported position fell short.
            setProgress(mVideoPlayer.getDuration());
            return;
        }
        if (!mVideoPlayer.isMediaPlayerPlaying()) return;//MediaPlayer未播放状态，直接出栈，不执行剩余逻辑。
        setProgress(mVideoPlayer.getCurrentPosition());
    }

    @Override
    public View getCoverImageViewContainer() {
        return null;
    }

    @Override
    public ImageView getCoverImageView() {
        return null;
    }

    /**
     * Public so a subclass can supply its own play-state icon; updatePlayPauseIcon reads it on
     * every switch.
     */
    public int getPlayingIconResId() {
        return R.drawable.common_i_videoplayer_playing;
    }

    public int getPausingIconResId() {
        return R.drawable.common_i_videoplayer_pausing;
    }

    /**
     * Called once from initStyleViews; the returned view is added to the error container and must
     * support the reload callback and showTextWithStatus.
     */
    public CTVideoPlayerViewErrorReloadBaseView createErrorReloadView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36234, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTVideoPlayerViewErrorReloadBaseView) proxyResult.result;
        }
        return new CTVideoPlayerViewErrorReloadView(getContext());
    }

    /**
     * Fixed 500 handed to the base controller as the timer delay.
     */
    @Override
    public int getTimerDelay() {
        return 500;
    }

    @Override
    public void setPageNumText(CharSequence text) {
    }

    /**
     * Called once from initStyleViews; the result goes into the center loading container and is
     * shown or hidden only through setLoadingState.
     */
    public CTVideoPlayerLoadingBaseView createLoadingView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36233, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTVideoPlayerLoadingBaseView) proxyResult.result;
        }
        return new CTVideoPlayerLoadingView(getContext());
    }


}
