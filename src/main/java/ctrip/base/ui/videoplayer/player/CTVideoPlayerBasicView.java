/*
 * Drives the on-screen controls of a video player view. It inflates a fixed layout with a cover
 * image, a bottom bar (play/pause button, seek bar, time labels, screen-switch button) and
 * loading, error-reload and replay overlays. The player, reached through the inherited
 * mVideoPlayer, pushes state codes into onPlayStateChanged and window modes into
 * onPlayWindowModeChanged; this view then shows or hides overlays, swaps icons, and starts or
 * stops the progress and auto-hide timers to match. In the other direction, clicks, seek-bar drags
 * and back presses call play, pause, seek and window-switch methods on the player, fire its event
 * callbacks and send log traces. setViewData must run after construction to load the options that
 * later decisions read, and most methods first consult a patch redirect and return early when it
 * reports the call as handled.
 */
package ctrip.base.ui.videoplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CtripNotchUtil;
import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerOrientationEventListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerMuteChangeListener;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerNetworkManger;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadBaseView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadView;
import ctrip.base.ui.videoplayer.player.view.errorreload.ErrorReloadStatus;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingBaseView;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingView;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

/**
 * 视频播放器 基础View
 */
public class CTVideoPlayerBasicView extends CTVideoPlayerViewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Patch hook shared by all instances. While it is null, every guarded method runs its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lower bound for the auto-hide delay in milliseconds. transAutoHiddenTimeInterval raises any
     * value at or below it to exactly this value.
     */
    private static final long MIN_AUTOHIDDENTIMEINTERVAL = 3000;  //最小3秒
    /**
     * Used when the configured interval is null or NaN, or when its conversion throws.
     */
    private static final long DEFAULT_AUTOHIDDENTIMEINTERVAL = 5000; //默认5秒
    /**
     * Seek bar scale. Progress is a percentage, so 100 equals the full duration in setProgress and
     * in the seek math of the tracking callbacks.
     */
    private static final int MAX_PROGRESS = 100; //进度条上最大进度值

    /**
     * Built once in whenTouchCancelTimer and reused for every view passed there.
     */
    private View.OnTouchListener onTouchListener = null; //viewTouch事件Listener

    private Context mContext;

    /**
     * Container returned by getCoverImageViewContainer; the image itself is the inherited
     * mCoverImageIv.
     */
    private View mCoverImageLayout;
    private View mStartOrPauseBtn;
    private View mSwitchScreenBtn;

    /**
     * Its visibility is what showTopBottomMenuForce toggles; the inner container below is toggled
     * separately by the progress-only embed style.
     */
    private ViewGroup mBottomLayout;  //底部操作条最外面的容器
    private ViewGroup mBottomLayoutContainer;  //底部操作条

    private ViewGroup mVideoplayerTimeLayout;  //视频、总时间容器ViewGroup
    private SeekBar mSeekBar;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private TextView mCenterToastTv;  //可以播放页中间的气泡，用于显示是否使用流量播放

    private OnVideoPlayerMuteChangeListener mVideoPlayerMuteChangeListener; //静音状态改变后回调接口
    /**
     * Receives orientation and back callbacks in full-screen embed, alongside the player's own
     * event listener.
     */
    private CTVideoPlayerOrientationEventListener mOrientationEventListener; //视频方向监听回调

    private View mReplayView;  //重播view
    private CTVideoPlayerViewErrorReloadBaseView mErrorReloadBaseView; //error重新加载
    private CTVideoPlayerLoadingBaseView mLoadingBaseView; //加载view

    /**
     * Null means the option was never set, and setLoadingState treats it like false.
     */
    private Boolean mIsHideLoading = null; //是否隐藏Loading

    /**
     * Mirrors the last visibility applied to mBottomLayout by showTopBottomMenuForce. onClick
     * toggles from this value.
     */
    private boolean topBottomVisible;  //底部线条是否显示？
    /**
     * Recreated on each start, because cancelDismissTopBottomTimer sets it back to null.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;  //底部条的隐藏定时器

    /**
     * Milliseconds. Only setViewData assigns it, so it holds 0 until that call.
     */
    private long mAutoHiddenTimeInterval; //底部控制条隐藏的间隔时间

    /**
     * Read by updateCoverImageWhenCompleted to decide whether the cover reappears after
     * completion.
     */
    private CTVideoPlayerModel.CoverImageModeEnum coverImageModeEnum;//播放完成时是否显示封面
    private boolean mIsHideMuteBtnInEmbed;
    /**
     * With ONLY_PROGRESS_STYLE, changeProgressShowInEmbedView can hide the bottom container in
     * mode 1.
     */
    private CTVideoPlayerModel.PlayerControlStyleInEmbedEnum playerControlStyleInEmbed;
    /**
     * Read by onViewSelectedResetState to pick the menu's initial visibility.
     */
    private boolean mIsShowOperationMenuFirstIn;  //显示进度条
    private String mCoverImageUrl;
    private String mVideoUrl;
    private boolean mIsHideSwitchScreenBtn;  //是否隐藏横竖屏切换的按钮
    /**
     * Produced by the model's custom view factory in setViewData and hosted in
     * mBottomTitleCustomContainer.
     */
    private View mBottomTitleCustomView; //底部条的自定义View
    private ViewGroup mBottomTitleCustomContainer; //底部条自定义View的container

    private View mBottomActionLayout; //底部浮层操作
    /**
     * Set by hideLockMenuInEmbed and cleared by reset. While true, showTopBottomMenuIfNeed hides
     * the menu whenever the player is in its embed window.
     */
    private Boolean isForceHideMenuInEmbed = false; //在小屏模式下菜单强制隐藏
    //进度条的展示：仅进度条模式、全部显示模式
    private boolean isShowProgressInEmbed = false;//设置的是否强制显示进度条
    /**
     * Tag values stored on the play/pause button by updatePlayPauseIcon. A tag equal to playTag
     * means the playing icon is shown, so the next click pauses.
     */
    private int pauseTag = 1;
    private int playTag = 2;

    /**
     * Guards showVolumnLog so its trace is sent at most once per view instance.
     */
    private boolean hasLogedShowVolumn; //检查是否已经打过显示音量的Log
    /**
     * Player position when a seek-bar drag begins. It is compared with the position after the seek
     * to choose a forward or backward drag trace.
     */
    private long markTouchStartPosition = 0; //距拖动结束是快进、后退

    //1.初始化
    private void init() {
        // Setup runs in a fixed order. The notch check comes before inflation so its result can
        // fill safeInsetTop, and views are looked up only after inflation. Listeners are attached
        // only after initStyleViews has created the replay and error views they reference.
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36059, new Class[]{}).isSupported) {
            return;
        }
        //检查播放器是否是刘海屏
        videoCheckNotchScreen();
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and every later findViewById searches them.
        LayoutInflater.from(mContext).inflate(R.layout.common_videoplayer_basic_layout, this, true);
        //外层点赞view暂时隐藏
        findViewById(R.id.videoplayer_gallery_praiseview).setVisibility(View.GONE);
        // The cover image field is declared outside this class. Assigning it here lets
        // getCoverImageView, the state handlers and reset all act on the inflated image.
        mCoverImageIv = (VideoCoverScaleImageView) this.findViewById(R.id.videoplayer_cover_image);
        mCoverImageLayout = this.findViewById(R.id.videoplayer_cover_image_layout);
        mStartOrPauseBtn = findViewById(R.id.videoplayer_bottom_start_or_pause_btn); //播放、暂停按钮
        mSwitchScreenBtn = findViewById(R.id.videoplayer_switch_screen_btn);  //放大缩小

        mBottomLayout = findViewById(R.id.videoplayer_bottom_layout);//底部浮层控制最外层
        mBottomLayoutContainer = findViewById(R.id.videoplayer_bottom_layout_container);//底部浮层控制内部容器
        findViewById(R.id.videoplayer_bottom_title_layout_default_part).setVisibility(View.GONE); //隐藏新样式的隐藏控制面板
        findViewById(R.id.videoplayer_bottom_title_layout).setBackground(null);

        mVideoplayerTimeLayout = findViewById(R.id.videoplayer_time_layout);
        mSeekBar = findViewById(R.id.videoplayer_seekBar);  //进度条
        findViewById(R.id.videoplayer_bottom_seekBar).setVisibility(View.GONE);//隐藏老样式的SeekBar
        mCurrTime = findViewById(R.id.videoplayer_curr_time_tv);
        mTotalTime = findViewById(R.id.videoplayer_total_time_tv);
        mCenterToastTv = findViewById(R.id.videoplayer_center_toast_tv);

        mBottomTitleCustomContainer = findViewById(R.id.videoplayer_bottom_title_layout_custom_container);
        mBottomActionLayout = findViewById(R.id.videoplayer_bot_action_view);
        // Goes through the overridable getter, so a subclass can supply a different background for
        // the bottom action layer.
        mBottomActionLayout.setBackground(getBottomActionLayoutBgDrawable());
        CTVideoPlayerTextStyleUtil.setTextAppearance(mCurrTime, mTotalTime, mCenterToastTv);

        // Must run before the click listeners below, because mReplayView is null until this call
        // creates it.
        initStyleViews();//初始化不同样式的View

        // 设置点击事件
        mStartOrPauseBtn.setOnClickListener(this);
        mSwitchScreenBtn.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        this.setOnClickListener(this);
        // Touches on the bottom action layer pause the auto-hide countdown and restart it on
        // release.
        whenTouchCancelTimer(mBottomActionLayout); //底部浮层的触摸事件

        // A max of 100 matches MAX_PROGRESS and the percentage math in setProgress and
        // onStopTrackingTouch.
        mSeekBar.setMax(MAX_PROGRESS);
        initLanguage();
        // Needs mErrorReloadBaseView, which initStyleViews created above.
        initEvent();
    }

    /**
     * Overridable hook for the bottom action layer background. init calls it once while building
     * the view.
     */
    public Drawable getBottomActionLayoutBgDrawable() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36120, new Class[]{});
            if (proxyResult.isSupported)
                return (Drawable) proxyResult.result;
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.common_videoplayer_bottom_mune_bg);
    }

    /**
     * Rounds the dimension to the nearest pixel by adding 0.5 before truncating. For example, 44.6
     * px gives 45 and 44.4 px gives 44.
     */
    public int getBottomMenuHeight(){
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36121, new Class[]{});
            if (proxyResult.isSupported)
                return (int) proxyResult.result;
        }
        return (int) (getResources().getDimension(R.dimen.videoplayer_bottom_menu_height) + 0.5f);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36060, new Class[]{}).isSupported) {
            return;
        }

        // On retry, the error overlay is hidden first. After a 10 ms delay on the UI thread, the
        // player records the retry if it is still flagged as errored, and play() resumes playback
        // in either case.
        mErrorReloadBaseView.setOnReloadViewEventCallback(new CTVideoPlayerViewErrorReloadBaseView.OnReloadViewEventCallback() {
            @Override
            public void onReloadBtnClick() {
                if (changeQuickRedirect != null&& PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36124, new Class[]{}).isSupported) {
                    return;
                }

                mErrorReloadBaseView.setVisibility(GONE);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (changeQuickRedirect != null&& PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36125, new Class[]{}).isSupported) {
                            return;
                        }

                        if (mVideoPlayer != null) {
                            // handleErro receives the retry source tag and the URL stored by
                            // setViewData. It runs only while the player still reports an error.
                            if (mVideoPlayer.isError()) {
                                mVideoPlayer.handleErro("fromretry", mVideoUrl);
                            }
                            //点击重试直接恢复播放
                            mVideoPlayer.play();
                        }
                    }
                }, 10);
            }
        });
    }

    /**
     * 1.1初始化语言相关使用
     */
    private void initLanguage() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36064, new Class[]{}).isSupported) {
            return;
        }
        // Text comes from the language manager, so the no-Wi-Fi toast uses the language in effect
        // when the view is constructed.
        mCenterToastTv.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getNoWifiData()));
    }

    /**
     * Each overlay is created only while its field is still null, so repeated calls never add a
     * second copy to its container.
     */
    private void initStyleViews() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36061, new Class[]{}).isSupported) {
            return;
        }

        //1.初始化有些样式不同的View
        if (mLoadingBaseView == null) {
            FrameLayout loadingContainer = findViewById(R.id.videoplayer_center_loading_view_container);
            mLoadingBaseView = new CTVideoPlayerLoadingView(getContext());
            loadingContainer.addView(mLoadingBaseView);
        }

        //初始化页面重新加载View
        if (mErrorReloadBaseView == null) {
            FrameLayout errorContainer = findViewById(R.id.videoplayer_center_error_load_view_container);
            mErrorReloadBaseView = new CTVideoPlayerViewErrorReloadView(getContext());
            errorContainer.addView(mErrorReloadBaseView);
        }

        //初始化重播View
        if (mReplayView == null) {
            FrameLayout mReplayContainer = findViewById(R.id.videoplayer_center_replay_view_container);
            // Inflated with a null parent and then added, so the container supplies the layout
            // params.
            mReplayView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_videoplayer_replay_view, null);
            mReplayContainer.addView(mReplayView);
        }
    }

    /**
     * 1.2初始化构造函数
     *
     * @param context
     */
    public CTVideoPlayerBasicView(@NonNull Context context) {
        // super(context) runs before init, so state set up by the parent constructor is available
        // while the layout is built.
        super(context);
        this.mContext = context;
        this.init();
    }

    /**
     * 2.设置数据，供外部使用
     *
     * @param viewParams 播放视频控制组件需要的数据
     */
    @Override
    public void setViewData(CTVideoPlayerModel viewParams) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{viewParams}, this, changeQuickRedirect, false, 36065, new Class[]{CTVideoPlayerModel.class}).isSupported) {
            return;
        }
        // Options are copied into fields before any view is touched. Later methods such as
        // setLoadingState, changeProgressShowInEmbedView and the auto-hide timer read these
        // fields, not the model.
        mIsShowOperationMenuFirstIn = viewParams.isShowOperationMenuFirstIn();
        mVideoUrl = viewParams.getVideoUrl();
        mCoverImageUrl = viewParams.getCoverImageUr();
        mIsHideMuteBtnInEmbed = viewParams.isHideMuteBtnInEmbed();
        playerControlStyleInEmbed = viewParams.getPlayerControlStyleInEmbed();
        coverImageModeEnum = viewParams.getCoverImageMode();
        mIsHideSwitchScreenBtn = viewParams.isHideSwitchScreenBtn();
        mIsHideLoading = viewParams.isHideLoading();
        // Must come before any timer start, so the next CountDownTimer uses the new interval.
        transAutoHiddenTimeInterval(viewParams.getAutoHiddenTimeInterval());
        //赋值底部标题栏自定义View
        CTVideoPlayerCustomBaseView videoPlayerCustomView = viewParams.getVideoPlayerCustomView();
        // If the model has no custom view, mBottomTitleCustomView keeps whatever a previous call
        // stored.
        if (videoPlayerCustomView != null) {
            mBottomTitleCustomView = videoPlayerCustomView.createBottomTitleCustomView();
        }
        setCoverImageView(mCoverImageUrl, mVideoUrl);
        setCustomView();
        setVideoTimeShow(true);
        // Passes the field just copied from the model, so the button follows the model's hide
        // flag.
        setSwitchScreenIFHide(mIsHideSwitchScreenBtn);
    }

    /**
     * 2.1设置底部的自定义View
     */
    private void setCustomView() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36062, new Class[]{}).isSupported) {
            return;
        }

        // removeAllViews runs first so a repeated setViewData replaces the old custom view instead
        // of stacking a second one.
        if (mBottomTitleCustomView != null) {
            mBottomTitleCustomContainer.removeAllViews();
            mBottomTitleCustomContainer.setVisibility(View.VISIBLE);
            mBottomTitleCustomContainer.addView(mBottomTitleCustomView);
        } else {
            mBottomTitleCustomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 2.1.1显示横竖屏切换按钮（设置隐藏时总是隐藏）
     *
     * @param mIsHideSwitchScreenBtn
     */
    private void setSwitchScreenIFHide(boolean mIsHideSwitchScreenBtn) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (mIsHideSwitchScreenBtn ? 1 : 0)}, this, changeQuickRedirect, false, 36066, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The field wins over the argument. When setViewData asked to hide the button, the
        // parameter is forced to true, so playModeChangedView's request to show it again has no
        // effect.
        if (this.mIsHideSwitchScreenBtn) {
            mIsHideSwitchScreenBtn = true;
        }

        mSwitchScreenBtn.setVisibility(mIsHideSwitchScreenBtn ? GONE : VISIBLE);

        // With the button gone, the total time label gets 12 dp of right padding in its place;
        // with the button shown, the padding is zero.
        if (mIsHideSwitchScreenBtn) {
            mTotalTime.setPadding(0, 0, DeviceUtil.getPixelFromDip(12F), 0);
        } else {
            mTotalTime.setPadding(0, 0, 0, 0);
        }
    }

    /******3.1 开放接口给外部使用*****/

    @Override
    public boolean showCenterNetworkToast() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36106, new Class[]{});
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        // Returns false without scheduling anything when a non-focus player owns this view. With
        // no player attached, it still schedules the toast and returns true.
        if (mVideoPlayer != null) {
            if (!mVideoPlayer.isFocusPlayer()) {
                return false;
            }
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36131, new Class[]{}).isSupported) {
                    return;
                }

                // Focus is checked again because it may change between scheduling and running.
                if (mVideoPlayer != null) {
                    if (!mVideoPlayer.isFocusPlayer()) {
                        return;
                    }
                }
                videoToastLog();
                mCenterToastTv.setVisibility(VISIBLE);
                // Message 1 makes handlerToastTime hide the toast 2000 ms after it appears.
                handlerToastTime.sendEmptyMessageDelayed(1, 2000);
            }
        });

        return true;
    }

    /**
     * 3.1.1通过父类走到这边
     *
     * @param showMenu
     */
    @Override
    public void showTopBottomMenuForce(boolean showMenu) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (showMenu ? 1 : 0)}, this, changeQuickRedirect, false, 36082, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // Applies visibility without the embed lock check, unlike showTopBottomMenuIfNeed. It
        // keeps topBottomVisible in step before notifying listeners.
        mBottomLayout.setVisibility(showMenu ? VISIBLE : GONE);
        topBottomVisible = showMenu;
        onTopBottomMenuShowChangedCallback(showMenu);
    }

    /**
     * loading show,播放loading状态
     */
    @Override
    public void showLoading() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36098, new Class[]{}).isSupported) {
            return;
        }

        mLoadingBaseView.showLoading();
    }

    /*loading hide*/
    @Override
    public void hideLoading() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36097, new Class[]{}).isSupported) {
            return;
        }

        mLoadingBaseView.dismissLoading();
    }

    /**
     * 设置暂停icon
     */
    @Override
    public void setPauseIcon() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36101, new Class[]{}).isSupported) {
            return;
        }

        // Sets the pause icon plus pauseTag, so the next button click is read as a play request.
        updatePlayPauseIcon(false);
    }

    @Override
    public void setPlayIcon() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36102, new Class[]{}).isSupported) {
            return;
        }

        // Sets the playing icon plus playTag, so the next button click pauses.
        updatePlayPauseIcon(true);
    }

    /**
     * Overridable icon hooks read by updatePlayPauseIcon.
     */
    public int getPlayingIconResId(){
        return R.drawable.common_i_videoplayer_playing;
    }

    public int getPausingIconResId(){
        return R.drawable.common_i_videoplayer_pausing;
    }

    @Override
    public void onViewSelectedResetState() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36115, new Class[]{}).isSupported) {
            return;
        }
        // Restarts the auto-hide countdown, then shows or hides the menu according to the
        // show-on-first-entry option from setViewData.
        startDismissTopBottomTimer();
        showTopBottomMenuIfNeed(mIsShowOperationMenuFirstIn);
    }

    @Override
    public void setPageNumText(CharSequence content) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 36099, new Class[]{CharSequence.class}).isSupported) {
            return;
        }

        // Only re-applies the custom container visibility for the current window mode.
        showCustomView(false);
    }

    @Override
    public void hideCoverImageIv() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36096, new Class[]{}).isSupported) {
            return;
        }
        // Hides only the image; the cover container returned by getCoverImageViewContainer keeps
        // its visibility.
        mCoverImageIv.setVisibility(GONE);
    }

    /**
     * 3.1.2开发接口给外部，改底部操作条是否显示，顶部是否显示
     */
    @Override
    public void showTopBottomMenuIfNeed(boolean topBottomVisible) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (topBottomVisible ? 1 : 0)}, this, changeQuickRedirect, false, 36081, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // The lock flag overrides the request only while the player is in its embed window. For
        // example, a locked view in embed mode stays hidden even when true is passed.
        boolean menuVisible = topBottomVisible;
        if (isForceHideMenuInEmbed && mVideoPlayer.isEmbedWindow()) {
            menuVisible = false;
        }
        showTopBottomMenuForce(menuVisible);
    }

    /**
     * 显示或隐藏底部控制条，并相应启动或取消自动隐藏定时器
     *
     * @param visible
     */
    private void setTopBottomVisibleAndTimer(boolean visible) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (visible ? 1 : 0)}, this, changeQuickRedirect, false, 36084, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        showTopBottomMenuIfNeed(visible);
        // The countdown restarts only while playback is running. A paused, force-paused or
        // completed player keeps the menu shown with no timer.
        if (visible) {
            if (!mVideoPlayer.isPaused() && !mVideoPlayer.isForcePauseStatus() && !mVideoPlayer.isCompleted()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    @Override
    public void hideLockMenuInEmbed(boolean isToLockScreen) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isToLockScreen ? 1 : 0)}, this, changeQuickRedirect, false, 36103, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // Applies the menu state now and stores the flag, so later showTopBottomMenuIfNeed calls
        // keep the menu hidden in the embed window.
        showTopBottomMenuForce(!isToLockScreen);
        isForceHideMenuInEmbed = isToLockScreen;
    }

    /**
     * The gesture feedback overrides from here through showChangeBrightness do nothing in this
     * view.
     */
    @Override
    public void hideChangePosition() {

    }

    @Override
    public void hideChangeVolume() {

    }

    @Override
    public void hideChangeBrightness() {

    }

    @Override
    public void showChangePosition(long newPosition, int duration) {

    }

    @Override
    public void showChangeVolume(int newVolume) {
    }

    @Override
    public void showChangeBrightness(int newBrightness) {

    }

    @Override
    public void showProgressInEmbed(boolean isShowProgress) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isShowProgress ? 1 : 0)}, this, changeQuickRedirect, false, 36104, new Class[]{boolean.class}).isSupported) {
            return;
        }

        //仅进度条模式下，记录外部设置的是否显示进度，小屏时刷新底部条
        if (playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE) {
            this.isShowProgressInEmbed = isShowProgress;
            if (currentWindowMode == 1) changeProgressShowInEmbedView();
        }
    }

    /**
     * 3.2.1 播放窗口模式改变时调整控制栏
     *
     * @param mode
     */
    @Override
    public void onPlayWindowModeChanged(int mode, boolean isFromRotation) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mode, (byte) (isFromRotation ? 1 : 0)}, this, changeQuickRedirect, false, 36073, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }
        //强制隐藏并是内嵌模式(mode == 1)时隐藏控制条
        if (isForceHideMenuInEmbed && mode == 1) {
            showTopBottomMenuForce(false);
        }
        playModeChangedView(mode, isFromRotation);
    }

    /**
     * 3.2.1.1 不同模式下对View的调整（状态改变，横竖屏方向等等）
     *
     * @param mode
     */
    private void playModeChangedView(int mode, boolean isFromRotation) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mode, (byte) (isFromRotation ? 1 : 0)}, this, changeQuickRedirect, false, 36078, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Stored first because every helper called below reads currentWindowMode.
        currentWindowMode = mode;

        // Each mode sets its own switch icon. On devices that report no landscape support, modes 1
        // and 2 also show or hide the button.
        if (mode == 1) {
            updateSwitchScreenIconWithStyle(mode);
            if (mVideoPlayer != null && !mVideoPlayer.isDeviceSupportLandscape)
                setSwitchScreenIFHide(false); //再次显示
        } else if (mode == 2) {
            updateSwitchScreenIconWithStyle(mode);
            if (mVideoPlayer != null && !mVideoPlayer.isDeviceSupportLandscape)
                setSwitchScreenIFHide(true);
        } else if (mode == 3) {
            updateSwitchScreenIconWithStyle(mode);
        }
        // The custom container, progress bar container, completed cover, notch padding and bottom
        // spacing are each recomputed from the new mode, in that order.
        showCustomView(isFromRotation);

        changeProgressShowInEmbedView();
        updateCoverImageWhenCompleted();
        updateLeftPadding();
        bottomSafeHeightChange();
    }

    /**
     * 模式切换时同步静音状态
     *
     * @param mode
     */
    private void setMuteWhenPlayModeChanged(int mode) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 36079, new Class[]{int.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // hideMuteBtn is true when the hide-mute option is set and the player is in mode 1 or
        // full-screen embed. Unless unified mute is turned off, entering mode 1 with the button
        // hidden forces mute, and every other case restores the global mute state. Both calls pass
        // false as the second argument.
        boolean hideMuteBtn = mIsHideMuteBtnInEmbed && (currentWindowMode == 1 || mVideoPlayer.isIsFullScreenEmbed());
        if (!mVideoPlayer.isNoUnifiedMute()) {
            if (mode == 1 && hideMuteBtn) {
                mVideoPlayer.setVolumeMuteInner(true, false);
            } else {
                mVideoPlayer.setVolumeMuteInner(mVideoPlayer.isGlobalMute(), false);
            }
        }
        setVolumeTips();
    }

    private void bottomSafeHeightChange() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36116, new Class[]{}).isSupported) {
            return;
        }

        // Gives 10 dp of bottom spacing outside mode 1 and none inside it. For example, mode 3
        // makes each of the two spacer views 10 dp tall.
        int height = currentWindowMode != 1 ? DeviceUtil.getPixelFromDip(10F) : 0;

        View bottomSafeHeightView1 = findViewById(R.id.videoplayer_bottom_safe_height_1);
        View bottomSafeHeightView2 = findViewById(R.id.videoplayer_bottom_safe_height_2);

        // Both spacers get the same height. setLayoutParams is called again so the height change
        // triggers a relayout.
        ViewGroup.LayoutParams layoutParams1 = bottomSafeHeightView1.getLayoutParams();
        layoutParams1.height = height;
        bottomSafeHeightView1.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = bottomSafeHeightView2.getLayoutParams();
        layoutParams2.height = height;
        bottomSafeHeightView2.setLayoutParams(layoutParams2);
    }

    private void updateCoverImageWhenCompleted() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36068, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Acts only on a completed player. The cover stays visible after completion only in mode 1
        // with the embed-only cover option; it is hidden in every other case.
        if (mVideoPlayer.isCompleted()) {
            if (currentWindowMode == 1 && coverImageModeEnum == CTVideoPlayerModel.CoverImageModeEnum.SHOW_WHEN_COMPLETED_EMED_ONLY) {
                //播放完成后显示封面
                mCoverImageIv.setVisibility(View.VISIBLE);
            } else {
                mCoverImageIv.setVisibility(View.GONE);
            }
        }
    }

    private void changeProgressShowInEmbedView() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36105, new Class[]{}).isSupported) {
            return;
        }

        // The bottom container hides only when all three conditions hold: progress-only style,
        // mode 1, and no forced progress. For example, switching to mode 3 shows it again.
        if (playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE && currentWindowMode == 1 && !isShowProgressInEmbed) {
            mBottomLayoutContainer.setVisibility(GONE);
        } else {
            mBottomLayoutContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 3.3.1 设置底部条的隐藏定时器，用于定时隐藏UI线条
     */
    @Override
    void startDismissTopBottomTimer() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36085, new Class[]{}).isSupported) {
            return;
        }

        // cancelDismissTopBottomTimer sets the field to null, so the null check below passes and
        // each start builds a fresh timer with the current interval.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // Future time and tick interval are equal, so the only work happens in onFinish.
            mDismissTopBottomCountDownTimer = new CountDownTimer(mAutoHiddenTimeInterval, mAutoHiddenTimeInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36128, new Class[]{}).isSupported) {
                        return;
                    }

                    if (mVideoPlayer == null) {
                        return;
                    }
                    // Hides the menu unless the player is force-paused.
                    // setTopBottomVisibleAndTimer(false) also cancels and clears this timer.
                    if (mDismissTopBottomCountDownTimer != null) {
                        if (!mVideoPlayer.isForcePauseStatus()) {
                            setTopBottomVisibleAndTimer(false);
                        }
                    }
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36075, new Class[]{View.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // For the switch button in full-screen embed, the mode picks which orientation callbacks
        // fire, then rotation support decides whether to enter or leave the horizontal window.
        // Outside full-screen embed, the current window type alone picks the transition.
        if (v == mSwitchScreenBtn) {
            if (mVideoPlayer.isIsFullScreenEmbed()) {//横屏内嵌模式--全屏全透明页面
                if (currentWindowMode == 2) {
                    if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                        mVideoPlayer.getCTVideoPlayerEvent().onClickToHorizontalScreen();
                    }
                    if (mOrientationEventListener != null)
                        mOrientationEventListener.onClickToHorizontalScreen();
                } else if (currentWindowMode == 3) {
                    if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                        mVideoPlayer.getCTVideoPlayerEvent().onClickToVerticalScreen();
                    }
                    if (mOrientationEventListener != null)
                        mOrientationEventListener.onClickToVerticalScreen();
                }
                //如果支持横竖屏切换需要进入到全屏全透明页面
                if (mVideoPlayer.isSupportRotateFullScreenEmbed()) {
                    if (mVideoPlayer.isEmbedWindow() || mVideoPlayer.isImmersionWindow()) {
                        mVideoPlayer.enterHorizontalWindowAction(false);
                    } else {
                        mVideoPlayer.exitHorizontalWindow();
                    }
                }
            } else {
                if (mVideoPlayer.isEmbedWindow()) { //小屏---》切换到全屏--两种全屏
                    enterFullScreen();
                } else if (mVideoPlayer.isImmersionWindow()) { //全屏全透明页面返回正常的全屏状态
                    mVideoPlayer.enterHorizontalWindowAction(false);
                } else if (mVideoPlayer.isHorizontalWindow()) { //全屏（带半透明bar）页面切换到小屏
                    mVideoPlayer.exitHorizontalWindow();
                }
            }
        } else if (v == mStartOrPauseBtn) {
            onClickPaseStartBtn();
        } else if (v == mReplayView) {
            // The replay overlay restarts playback through the player.
            mVideoPlayer.restart();
        } else if (v == this) {
            // A tap on the view itself first reports an embed click when in mode 1.
            if (currentWindowMode == 1 && mVideoPlayer != null) {
                if (mVideoPlayer.getCTVideoPlayerEvent() != null)
                    mVideoPlayer.getCTVideoPlayerEvent().onWindowClickInEmbed();
            }
            //播放中或底部条隐藏时，切换底部条显隐
            if ((!mVideoPlayer.isCompleted() && !mVideoPlayer.isPaused() && !mVideoPlayer.isForcePauseStatus()) || !topBottomVisible) {
                // Examples: paused with the menu visible, nothing changes. Paused with the menu
                // hidden, it shows with no countdown. While playing, each tap flips it.
                setTopBottomVisibleAndTimer(!topBottomVisible);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handlerToastTime = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36130, new Class[]{Message.class}).isSupported) {
                return;
            }

            super.handleMessage(msg);
            if (msg.what == 1) {
                mCenterToastTv.setVisibility(GONE);
            }
        }
    };

    /**
     * 4.1全屏
     */
    @Override
    public void enterFullScreen() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36076, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Only an embed window that is not full-screen embed can switch. The horizontal model is
        // checked before the immersion model, so a player flagged for both enters the horizontal
        // window.
        if (mVideoPlayer.isEmbedWindow() && !mVideoPlayer.isIsFullScreenEmbed()) {
            if (mVideoPlayer.isToHorizontalModel()) {
                mVideoPlayer.enterHorizontalWindowAction(false);
            } else if (mVideoPlayer.isToImmersionHorizontalModel()) {
                mVideoPlayer.enterImmersionWindow();
            }
        }
    }

    /**
     * 4.2
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{seekBar, progress, (byte) (fromUser ? 1 : 0)}, this, changeQuickRedirect, false, 36089, new Class[]{SeekBar.class, int.class, boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Only user drags are handled. The percentage is mapped to a position and passed to
        // setProgress, which updates the bar and time labels without seeking. For example, 30 of a
        // 120000 ms video gives 36000 ms. The real seek waits for onStopTrackingTouch.
        if (fromUser) {
            long duration = mVideoPlayer.getDuration();
            // A zero or negative duration leaves the labels untouched.
            if (duration > 0) {
                setProgress((int) (progress / 100f * duration));
            }
        }
    }

    /**
     * 4.3设置标记：标记开始进度条滑动时的位置
     *
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36087, new Class[]{SeekBar.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Both timers stop during the drag, so neither the auto-hide nor the periodic progress
        // update acts while the thumb is held.
        cancelDismissTopBottomTimer();
        cancelUpdateProgressTimer();
        // Captured before the seek so onStopTrackingTouch can tell the drag direction.
        markTouchStartPosition = mVideoPlayer.getCurrentPosition();
        if (mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onStartTouchProgressBar();
        }
    }

    /**
     * 4.4
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36088, new Class[]{SeekBar.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // A completed player is first moved to the playing state through setPalying, then seeked.
        if (mVideoPlayer.isCompleted()) {
            mVideoPlayer.setPalying();
        }
        // Uses the same mapping as onProgressChanged. For example, progress 30 of 120000 ms seeks
        // to 36000.
        int position = (int) (mVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mVideoPlayer.seekTo(position);
        startDismissTopBottomTimer();
        startUpdateProgressTimer();
        //前后拖动打点
        if (markTouchStartPosition > mVideoPlayer.getCurrentPosition()) {
            mVideoPlayer.videoDragBackoffLog();
        } else if (markTouchStartPosition < mVideoPlayer.getCurrentPosition()) {
            mVideoPlayer.videoDragSpeedLog();
        }
        if (mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onStopTouchProgressBar();
        }
    }

    /**
     * 4.5重置所有状态及View
     * keepCoverImage ：是否保持显示封面
     * keepControlView ：是否保持控制条显示
     */
    @Override
    public void reset(boolean keepCoverImage, boolean keepControlView) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (keepCoverImage ? 1 : 0), (byte) (keepControlView ? 1 : 0)}, this, changeQuickRedirect, false, 36074, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Stops both timers before touching views, so no pending update or hide acts on the reset
        // state.
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mReplayView.setVisibility(View.GONE);
        mErrorReloadBaseView.setVisibility(View.GONE);
        mLoadingBaseView.dismissLoading();
        setPauseIcon();

        mCurrTime.setText(CTVideoPlayerUtil.formatTime(0));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(0));
        // Re-applies layout for the current mode. The lock flag is cleared afterwards, and the
        // menu is hidden unless keepControlView is true.
        playModeChangedView(currentWindowMode, false);
        showSliderIcon(false);

        // Reports the player's current mute state to the mute listener.
        onVolumeChange(mVideoPlayer.getCurrentIsMute());
        isForceHideMenuInEmbed = false;  //小屏模式下，菜单隐藏状态
        if (!keepCoverImage) {
            mCoverImageIv.setVisibility(VISIBLE);
        }
        if (!keepControlView) {
            showTopBottomMenuForce(false);
        }
    }

    /**
     * 4.6底部seekBar是否可拖动
     *
     * @param showSlider
     */
    private void showSliderIcon(boolean showSlider) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (showSlider ? 1 : 0)}, this, changeQuickRedirect, false, 36083, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // The thumb offset is zeroed in both cases.
        if (showSlider) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }
        mSeekBar.setThumbOffset(0);
    }

    @Override
    public void onVolumeChange(boolean isMute) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isMute ? 1 : 0)}, this, changeQuickRedirect, false, 36092, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayerMuteChangeListener != null) {
            mVideoPlayerMuteChangeListener.onMuteChange(isMute);
        }
    }

    /**
     * 4.7更新进度信息
     */
    @Override
    public void updateProgress() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36090, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Nothing is drawn until the player reports a positive real-time duration.
        long realDuration = mVideoPlayer.getDurationRealTime();
        if (realDuration <= 0) {
            return;
        }

        // A completed player pins the bar to the full duration. A player that is neither completed
        // nor playing keeps the last drawn values.
        if (mVideoPlayer.isCompleted()) {
            setProgress(mVideoPlayer.getDuration());
        } else if (mVideoPlayer.isMediaPlayerPlaying()) {
            setProgress(mVideoPlayer.getCurrentPosition());
        }
    }

    /**
     * 4.8设置SeekBar的位置
     *
     * @param position
     */
    @Override
    public void setProgress(long position) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 36091, new Class[]{long.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Clamps position to duration and converts it to a percent. Values above 99.3 round up to
        // 100; others truncate. Examples: 45000 of 60000 gives 75; 59600 of 60000 gives 99.33 and
        // so 100. With duration 0, the float division yields NaN, which fails the comparison and
        // casts to 0.
        long duration = mVideoPlayer.getDuration();
        int percent = mVideoPlayer.getBufferPercentage();
        long bufferPosition = mVideoPlayer.getBufferedPosition();

        if (position > duration) {
            position = duration;
        }
        float progressFloat = position * 100 / (float) duration;
        progressFloat = progressFloat > 99.3f ? 100 : (int) progressFloat;

        // The buffer percentage is used directly as the secondary progress, since the bar's max is
        // 100.
        mSeekBar.setSecondaryProgress(percent); //二级进度条

        mSeekBar.setProgress((int) (progressFloat));
        mCurrTime.setText(CTVideoPlayerUtil.formatTime(position));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(duration));
        // The callback receives the clamped position and the buffered position in the same units
        // the player reports.
        progressChangedCallback(position, duration, bufferPosition);
    }

    /**
     * 4.10 区分正常和全屏模式，改变自定义View的显隐藏
     *
     * @param isCreate
     */
    private void showCustomView(boolean isCreate) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isCreate ? 1 : 0)}, this, changeQuickRedirect, false, 36063, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Outside mode 1, the container shows only when a custom view exists. In mode 1 it is
        // always hidden.
        if (currentWindowMode != 1) {
            //如果自定义的View为null时，需要隐藏或者显示内部的显隐
            mBottomTitleCustomContainer.setVisibility(mBottomTitleCustomView == null ? GONE : VISIBLE);
        } else {
            mBottomTitleCustomContainer.setVisibility(GONE);
        }
    }

    /**
     * 延迟后根据播放状态决定是否显示loading，无网络时立即执行
     *
     * @param delay
     */
    private void loadingShowDelay(long delay) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{delay}, this, changeQuickRedirect, false, 36071, new Class[]{long.class}).isSupported) {
            return;
        }
        // With no network, the delay is dropped so the state check below runs at once.
        if (CTVideoPlayerNetworkManger.isNoneNetwork())
            delay = 0;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36126, new Class[]{}).isSupported) {
                    return;
                }

                if (mVideoPlayer == null) return;
                // After the delay, loading shows only if the state is still 1, 2 or 5; any other
                // state hides it.
                if (mVideoPlayer.getCurrentState() != 5
                        && mVideoPlayer.getCurrentState() != 1
                        && mVideoPlayer.getCurrentState() != 2) {
                    setLoadingState(false);
                } else {
                    setLoadingState(true);
                }
            }
        }, delay);
    }

    @Override
    public void setLoadingState(boolean isVisble) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isVisble ? 1 : 0)}, this, changeQuickRedirect, false, 36072, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Without a player, neither the listener nor the spinner is touched.
        if (mVideoPlayer == null) return;
        boolean isHide = false;

        // The external loading listener is told of every request, even when this view keeps its
        // own spinner hidden.
        if (mVideoPlayer.getVideoPlayerLoadingShowListener() != null) {
            if (isVisble) {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onShow();
            } else {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onHide();
            }
        }

        //外部设置隐藏Loading时不显示
        if (mIsHideLoading == null || !mIsHideLoading) {
            isHide = false;
        } else {
            isHide = true;
        }

        // The spinner shows only for a visible request when hide-loading is null or false.
        if (isHide || !isVisble) {
            mLoadingBaseView.dismissLoading();
        } else {
            mLoadingBaseView.showLoading();
        }
    }

    /**
     * 6.1点击暂停及开始的Icon切换
     */
    private void onClickPaseStartBtn() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36077, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Clicks are ignored while the error overlay is shown or the player is preparing.
        if (mErrorReloadBaseView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mVideoPlayer.isPreparing()) {
            return;
        }
        // The button tag decides the action. A tag of 2 (playTag) pauses; tag 1, a missing tag or
        // any other number plays.
        boolean isNeedPause = (mStartOrPauseBtn.getTag() != null && Integer.parseInt(String.valueOf(mStartOrPauseBtn.getTag())) == playTag);
        // The icon, external callback and force-pause flag are updated before the player is
        // driven, so the button flips even in states where the branches below issue no player
        // command.
        if (isNeedPause) { //需要暂停播放
            clickPauseLog();  //点击暂停按钮打点
            setPauseIcon();
            clickPauseStartCallback(false);
            mVideoPlayer.setIsForcePause(true);
        } else {
            setPlayIcon();
            clickPauseStartCallback(true);
            mVideoPlayer.setIsForcePause(false);
        }

        // Before playback starts, a pause only reports state 4 to listeners. A play starts an idle
        // player, shows loading, restarts the auto-hide countdown and reports the current state.
        if (mVideoPlayer.isIdle() || mVideoPlayer.isPreparing() || mVideoPlayer.isPrepared()) { //loading状态又点击暂停
            if (isNeedPause) { //如果需要暂停，就回复初始图标
                mVideoPlayer.playerStateChangedCallback(4);
            } else {
                if (mVideoPlayer.isIdle()) {
                    mVideoPlayer.play();
                }
                setPlayIcon();
                mLoadingBaseView.showLoading();
                startDismissTopBottomTimer();
                mVideoPlayer.playerStateChangedCallback(mVideoPlayer.getCurrentState());
            }
        } else if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
            // During playback or buffering, the button pauses or restarts. When paused or
            // completed, only a play request acts, through restart.
            if (isNeedPause) {
                mVideoPlayer.pause();
            } else {
                mVideoPlayer.restart();
            }
        } else if (mVideoPlayer.isPaused() || mVideoPlayer.isCompleted()) {
            if (!isNeedPause) {
                mVideoPlayer.restart();
            }
        }
    }

    @Override
    public void onPlayStateChanged(int currentState) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{currentState}, this, changeQuickRedirect, false, 36069, new Class[]{int.class}).isSupported) {
            return;
        }

        // Delegates with isFocusPlayer true, so state 4 gets the full pause handling.
        onPlayStateChanged(currentState, true);
    }

    /**
     * 播放器状态对View的显隐藏调整
     *
     * @param currentState
     * @param isFocusPlayer 是否焦点切换过来的状态
     */
    @Override
    public void onPlayStateChanged(int currentState, boolean isFocusPlayer) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{currentState, (byte) (isFocusPlayer ? 1 : 0)}, this, changeQuickRedirect, false, 36070, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // A player without focus does not update this view.
        if (!mVideoPlayer.isFocusPlayer()) {
            return;
        }
        // Replay and error overlays are cleared before the switch, so each state shows only the
        // overlays its own case turns back on.
        mReplayView.setVisibility(View.GONE);
        mErrorReloadBaseView.setVisibility(View.GONE);
        // The state is forwarded to the player's listeners before the view reacts.
        mVideoPlayer.playerStateChangedCallback(currentState);
        //状态改变后通过不同状态处理不同的View
        switch (currentState) {
            // State -1 hides the menu and spinner, shows the error overlay with a no-network or
            // error message chosen from the current network state, and disables seeking.
            case -1:
                showTopBottomMenuForce(false);
                mLoadingBaseView.dismissLoading();
                mErrorReloadBaseView.setVisibility(View.VISIBLE);
                mSeekBar.setEnabled(false);
                //根据网络状态来显示不同的Error状态
                if (CTVideoPlayerNetworkManger.isNoneNetwork()) {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.NO_NET);
                } else {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.ERROR);
                }
                break;
            case 0: //初始状态
                mCoverImageIv.setVisibility(View.VISIBLE);
                showSliderIcon(false);
                onViewSelectedResetState();
                break;
            // State -12 always shows the no-network message, whatever the network check would say.
            case -12:
                showTopBottomMenuForce(false);
                mLoadingBaseView.dismissLoading();
                mErrorReloadBaseView.setVisibility(View.VISIBLE);
                mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.NO_NET);
                mSeekBar.setEnabled(false);
                break;
            // States 1 and 2: unless force-paused, they start the auto-hide timer and check
            // loading after 500 ms; when force-paused, loading is hidden. Only state 2 enables
            // seeking and starts progress updates, and only state 1 refreshes the volume tips.
            case 1:
                showSliderIcon(false);
                setPlayIcon();
                setVolumeTips();
                if (!mVideoPlayer.isForcePauseStatus()) {
                    startDismissTopBottomTimer();
                    loadingShowDelay(500);
                } else {
                    setLoadingState(false);
                }
                break;
            case 2:
                showSliderIcon(true);
                startUpdateProgressTimer();
                if (!mVideoPlayer.isForcePauseStatus()) {
                    loadingShowDelay(500);
                    startDismissTopBottomTimer(); //显示自动消失定时器在这里起，包括底部LayoutContainer
                } else {
                    setLoadingState(false);
                }
                break;
            // State 3 clears loading and the cover, shows the playing icon, and starts both
            // timers.
            case 3:
                mLoadingBaseView.dismissLoading();
                setPlayIcon();
                startDismissTopBottomTimer();
                mCoverImageIv.setVisibility(View.GONE);
                startUpdateProgressTimer();
                break;
            // State 4 updates the icon and menu only when isFocusPlayer is true; the progress
            // timer stops either way. setTopBottomVisibleAndTimer(true) shows the menu and starts
            // no countdown for a paused or force-paused player.
            case 4:
                if (isFocusPlayer) {
                    mLoadingBaseView.dismissLoading();
                    setPauseIcon();
                    cancelDismissTopBottomTimer();
                    setTopBottomVisibleAndTimer(true);
                }
                cancelUpdateProgressTimer();
                break;
            // State 5 shows loading after 260 ms before the first frame has rendered and after 500
            // ms once it has. When force-paused, loading shows at once.
            case 5:
                if (!mVideoPlayer.isForcePauseStatus()) {
                    loadingShowDelay(!mVideoPlayer.hasRenderedFirstFrame ? 260 : 500);
                } else {
                    mLoadingBaseView.showLoading();
                }
                break;
            // State 7 stops progress updates, applies the completed-cover rule, shows the replay
            // overlay, and forces the menu visible with the pause icon.
            case 7:
                cancelUpdateProgressTimer();
                updateCoverImageWhenCompleted();
                mLoadingBaseView.dismissLoading();
                mReplayView.setVisibility(View.VISIBLE);
                showTopBottomMenuForce(true);
                setPauseIcon();
                break;
            default:
                break;
        }
    }

    /**
     * 6.1.1不同模式下图标样式切换逻辑
     *
     * @param mode
     */
    private void updateSwitchScreenIconWithStyle(int mode) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 36118, new Class[]{int.class}).isSupported) {
            return;
        }

        // Mode 1 shows the expand icon, mode 2 the vertical-rotation icon and mode 3 the
        // horizontal-rotation icon. Any other mode leaves the icon unchanged.
        ImageView switchScreenIconIv = mSwitchScreenBtn.findViewById(R.id.videoplayer_switch_screen_btn_icon_iv);
        if (mode == 1) {
            switchScreenIconIv.setImageResource(getSwitchScreenIconExpandResId());
        } else if (mode == 2) {
            switchScreenIconIv.setImageResource(getSwitchScreenIconVerticaLResId());
        } else if (mode == 3) {
            switchScreenIconIv.setImageResource(getSwitchScreenIconHorizontalResId());
        }
    }

    /**
     * 小屏切换大屏icon
     */
    public int getSwitchScreenIconExpandResId(){
        return R.drawable.common_i_videoplayer_extend;
    }
    /**
     * 大屏切换小屏icon
     */
    public int getSwitchScreenIconVerticaLResId(){
        return R.drawable.common_i_videoplayer_screen_rotation_v;
    }
    /**
     * 全屏切换半屏icon
     */
    public int getSwitchScreenIconHorizontalResId(){
        return R.drawable.common_i_videoplayer_screen_rotation_h;
    }

    private void updatePlayPauseIcon(boolean playing) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (playing ? 1 : 0)}, this, changeQuickRedirect, false, 36117, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // The tag set here is what onClickPaseStartBtn reads to choose between pause and play.
        ImageView startOrPauseBtnIcon = mStartOrPauseBtn.findViewById(R.id.videoplayer_bottom_start_or_pause_icon_iv);
        if (playing) {
            startOrPauseBtnIcon.setImageResource(getPlayingIconResId());
            mStartOrPauseBtn.setTag(playTag);
        } else {
            startOrPauseBtnIcon.setImageResource(getPausingIconResId());
            mStartOrPauseBtn.setTag(pauseTag);
        }
    }

    @Override
    public ImageView getCoverImageView() {
        return mCoverImageIv;
    }

    @Override
    public View getCoverImageViewContainer() {
        return mCoverImageLayout;
    }

    public boolean isTopBottomVisible() {
        return topBottomVisible;
    }

    /**
     * 6.4
     *
     * @param show
     */
    private void setVideoTimeShow(boolean show) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (show ? 1 : 0)}, this, changeQuickRedirect, false, 36119, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Hiding uses INVISIBLE, so the time layout keeps its space in the bar.
        mVideoplayerTimeLayout.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }

    /**
     * 7.1 刘海屏的顶部安全距离
     */
    private int safeInsetTop;

    private void videoCheckNotchScreen() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36108, new Class[]{}).isSupported) {
            return;
        }

        // Without a host Activity, the check is skipped and safeInsetTop stays 0. An exception or
        // the absence of a notch also leaves it unchanged.
        Activity activity = CTVideoPlayerUtil.scanForActivity(mContext);
        if (activity != null) {
            CtripNotchUtil.checkNotchScreen(activity, new CtripNotchUtil.NotchScreenCheckListener() {
                @Override
                public void onNotchScreenCheckResult(CtripNotchUtil.NotchScreenCheckResult notchScreenCheckResult) {
                    if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{notchScreenCheckResult}, this, changeQuickRedirect, false, 36132, new Class[]{CtripNotchUtil.NotchScreenCheckResult.class}).isSupported) {
                        return;
                    }
                    if (notchScreenCheckResult != null) {
                        // Read later by updateLeftPadding when the window mode changes.
                        safeInsetTop = notchScreenCheckResult.getSafeInsetTop();
                    }
                }

                @Override
                public void onNotchScreenCheckException(CtripNotchUtil.NotchScreenCheckException notchScreenCheckException) {
                    //NA
                }

                @Override
                public void onNotchScreenNotExist() {
                    //NA
                }
            });
        }
    }

    /**
     * 8.1显示音量的但提示修改
     */
    @Override
    public void setVolumeTips() {
    }

    /**
     * 8.1.1音量是否打开
     *
     * @return
     */
    @Override
    public boolean volumeIconOpen() {
        // Always reports the volume icon as closed.
        return false;
    }

    /**
     * 音量显示打点，只打一次
     */
    private void showVolumnLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36114, new Class[]{}).isSupported) {
            return;
        }

        // Sends the trace only once. equipment is 1 when the system is not muted; video1 is 1 when
        // the player is not muted.
        if (!hasLogedShowVolumn && mVideoPlayer != null) {
            hasLogedShowVolumn = true;
            Map<String, Object> logMap = mVideoPlayer.getLogBaseMap();
            logMap.put("equipment", !CTVideoPlayerAudioManager.isSystemMute() ? 1 : 0);
            logMap.put("video1", mVideoPlayer.getCurrentIsMute() ? 0 : 1);
            VideoPlayerLogApiProvider.logTrace("c_platform_video_volumn_show", logMap);
        }
    }

    private void videoToastLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36113, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Logs the toast action with the player's base log fields.
        VideoPlayerLogApiProvider.logAction("c_platform_video_toast", mVideoPlayer.getLogBaseMap());
    }

    /**
     * 8.2声音按钮点击打点
     */
    private void clickVoiceLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36111, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Sends two traces built from separate getLogBaseMap calls. The second trace sets video1
        // and video2 to opposite values; for example, a muted player gives video1 0 and video2 1.
        Map<String, Object> actionLogMap = mVideoPlayer.getLogBaseMap();
        actionLogMap.put("action", "voice");
        VideoPlayerLogApiProvider.logAction("c_platform_video_action", actionLogMap);
        Map<String, Object> volumeLogMap = mVideoPlayer.getLogBaseMap();
        volumeLogMap.put("equipment", !CTVideoPlayerAudioManager.isSystemMute() ? 1 : 0);
        int currentIsMute = mVideoPlayer.getCurrentIsMute() ? 1 : 0;
        volumeLogMap.put("video1", currentIsMute ^ 1);
        volumeLogMap.put("video2", currentIsMute);
        VideoPlayerLogApiProvider.logAction("c_platform_video_volumn_click", volumeLogMap);
    }

    /**
     * 8.3关闭按钮Log
     */
    private void clickCloseLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36109, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Logged from onBackBtnPress before the embed back callback fires.
        VideoPlayerLogApiProvider.logAction("c_platform_video_close", mVideoPlayer.getLogBaseMap());
    }

    /**
     * 8.4 暂停按钮
     */
    private void clickPauseLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36110, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // Logged from onClickPaseStartBtn before the icon switches to pause.
        VideoPlayerLogApiProvider.logAction("c_platform_video_pause", mVideoPlayer.getLogBaseMap());
    }

    private void clickBottomActionLog() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36112, new Class[]{}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        Map<String, Object> logMap = mVideoPlayer.getLogBaseMap();
        // Adds the buttonaction field before sending the trace.
        logMap.put("buttonaction", "diy");
        VideoPlayerLogApiProvider.logAction("c_platform_video_buttonaction", logMap);
    }

    /**
     * 8.5点击暂停及开始按钮回调（通知外部，返回数据）
     *
     * @param isPlay 是否开始播放
     */
    private void clickPauseStartCallback(boolean isPlay) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{(byte) (isPlay ? 1 : 0)}, this, changeQuickRedirect, false, 36107, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // Nothing is sent when there is no player or no event listener.
        if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null)
            mVideoPlayer.getCTVideoPlayerEvent().onVideoPlayerPlayOrPauseClick(isPlay);
    }

    /**
     * 9.1提供给外部接口设置静音状态改变后回调接口
     *
     * @param videoPlayerMuteChangeListener
     */
    @Override
    public void setVideoPlayerMuteChangeListener(OnVideoPlayerMuteChangeListener videoPlayerMuteChangeListener) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{videoPlayerMuteChangeListener}, this, changeQuickRedirect, false, 36093, new Class[]{OnVideoPlayerMuteChangeListener.class}).isSupported) {
            return;
        }

        // The parent also receives the listener; this copy is the one onVolumeChange calls.
        super.setVideoPlayerMuteChangeListener(videoPlayerMuteChangeListener);
        this.mVideoPlayerMuteChangeListener = videoPlayerMuteChangeListener;
    }

    /**
     * 全屏全透明页面根据刘海屏顶部安全距离设置容器偏移
     */
    private void updateLeftPadding() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36080, new Class[]{}).isSupported) {
            return;
        }

        // 全屏全透明模式下，适配刘海屏
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36127, new Class[]{}).isSupported) {
                    return;
                }

                // Runs 300 ms after the mode change. The container is padded by safeInsetTop only
                // in mode 3; other modes pass false.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setContainerPadding(
                            currentWindowMode == 3,
                            safeInsetTop);
                }
            }
        }, 300);
    }

    /**
     * 底部浮层触摸时取消或重新启动自动隐藏定时器，并通知外部触摸事件
     *
     * @param viewTouch
     */
    private void whenTouchCancelTimer(View viewTouch) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{viewTouch}, this, changeQuickRedirect, false, 36100, new Class[]{View.class}).isSupported) {
            return;
        }
        // Built once and shared, so attaching it to several views does not create new listeners.
        if (onTouchListener == null) {
            onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 36129, new Class[]{View.class, MotionEvent.class});
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                    }

                    if (mVideoPlayer == null) {
                        return false;
                    }
                    switch (event.getAction()) {
                        // ACTION_DOWN stops the auto-hide countdown. ACTION_UP or ACTION_CANCEL
                        // restarts it unless the player is paused or force-paused. The touch
                        // callbacks fire only for mBottomActionLayout.
                        case MotionEvent.ACTION_DOWN:
                            cancelDismissTopBottomTimer();
                            if (mVideoPlayer.getViewTouchEvent() != null && view == mBottomActionLayout)
                                mVideoPlayer.getViewTouchEvent().onBottomActionViewTouchDown();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (!mVideoPlayer.isPaused() && !mVideoPlayer.isForcePauseStatus()) {
                                startDismissTopBottomTimer();
                            }
                            if (mVideoPlayer.getViewTouchEvent() != null && view == mBottomActionLayout)
                                mVideoPlayer.getViewTouchEvent().onBottomActiontViewTouchUp();
                            break;
                    }
                    // Returns false so the touch still reaches the view's own handlers.
                    return false;
                }
            };
        }
        viewTouch.setOnTouchListener(onTouchListener);
    }

    @Override
    void cancelDismissTopBottomTimer() {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36086, new Class[]{}).isSupported) {
            return;
        }
        // Setting the field to null after cancelling lets startDismissTopBottomTimer build a new
        // timer with the current interval.
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
            mDismissTopBottomCountDownTimer = null;
        }
    }

    private void transAutoHiddenTimeInterval(Double autoHiddenTimeInterval) {
        if(changeQuickRedirect != null && PatchProxy.proxy(new Object[]{autoHiddenTimeInterval}, this, changeQuickRedirect, false, 36067, new Class[]{Double.class}).isSupported){
            return;
        }

        try {
            // Converts seconds to milliseconds with a floor. Null or NaN gives 5000; 2.5 gives
            // 2500, raised to 3000; exactly 3 gives 3000; 4.2 gives 4200. A failure inside the
            // conversion falls back to 5000.
            if (null == autoHiddenTimeInterval || autoHiddenTimeInterval.isNaN()) {
                mAutoHiddenTimeInterval = DEFAULT_AUTOHIDDENTIMEINTERVAL;
            } else {
                long transMils = (long) (autoHiddenTimeInterval * 1000);
                if (transMils <= MIN_AUTOHIDDENTIMEINTERVAL) {
                    mAutoHiddenTimeInterval = MIN_AUTOHIDDENTIMEINTERVAL;
                } else {
                    mAutoHiddenTimeInterval = transMils;
                }
            }
        } catch (Exception e) {
            mAutoHiddenTimeInterval = DEFAULT_AUTOHIDDENTIMEINTERVAL;
        }
    }

    /**
     * 处理返回按钮事件
     *
     * @return
     */
    @Override
    public boolean onBackPressed() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36095, new Class[]{});
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }

        return onBackBtnPress();
    }

    private boolean onBackBtnPress() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 36094, new Class[]{});
            if (proxyResult.isSupported)
                return (boolean) proxyResult.result;
        }

        if (mVideoPlayer == null) {
            return false;
        }
        boolean result = false;

        // In full-screen embed, mode 3 fires the vertical callbacks and mode 2 the embed back
        // callbacks, both claiming the press. If rotation is supported, mode 3 also exits the
        // horizontal window, while any other mode gives up the press by returning false.
        if (mVideoPlayer.isIsFullScreenEmbed()) {
            if (currentWindowMode == 3) {
                result = true;
                if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                    mVideoPlayer.getCTVideoPlayerEvent().onClickToVerticalScreen();
                }
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.onClickToVerticalScreen();
                }
            } else if (currentWindowMode == 2) {
                result = true;
                if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                    clickCloseLog();
                    // The close trace is logged only when an event listener exists.
                    mVideoPlayer.getCTVideoPlayerEvent().onEmbedWindowBackBtnClick();
                }
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.onEmbedWindowBackBtnClick();
                }
            }
            if (mVideoPlayer.isSupportRotateFullScreenEmbed()) {
                if (currentWindowMode == 3) {
                    mVideoPlayer.exitHorizontalWindow();
                } else {
                    result = false;
                }
            }
            return result;
        } else if (mVideoPlayer.isImmersionWindow()) {
            mVideoPlayer.exitImmersionWindow();
            return true;
        } else if (mVideoPlayer.isHorizontalWindow()) {
            mVideoPlayer.exitHorizontalWindow();
            return true;
        }
        return false;
    }

    @Override
    public void setOrientationEventListener(CTVideoPlayerOrientationEventListener orientationEventListener) {
        // Receives the same orientation and back callbacks that onClick and onBackBtnPress send to
        // the player's event listener.
        this.mOrientationEventListener = orientationEventListener;
    }
}
