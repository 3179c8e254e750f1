/*
 * Builds the control layer drawn over a video. It inflates one layout, wires the play/pause, back,
 * screen-switch, volume, replay and function-entry controls, and maps the player's numeric play
 * states and window modes (1 embedded, 2 vertical full screen, 3 horizontal full screen, as the
 * code's own comments name them) to what those controls show. Configuration arrives through
 * setViewData, which copies the model into fields that the later visibility passes read.
 * Window-mode changes go through playModeChangedView, which re-derives the volume button, custom
 * views, margins, offsets and speed button from currentWindowMode. Menu auto-hide runs on a
 * CountDownTimer rebuilt on each start; seek-bar drags preview the time and seek on release; a
 * Handler hides the network toast and the mute tip after fixed delays.
 */
package ctrip.base.ui.videoplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CtripNotchUtil;
import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerOrientationEventListener;
import ctrip.base.ui.videoplayer.player.helper.CTVideoPlayerVideoDownloadHelper;
import ctrip.base.ui.videoplayer.player.model.VideoBusinessInfo;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerLogUtil;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerNetworkManger;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.player.view.CTVideoPlayerSeekbarView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadBaseView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadView;
import ctrip.base.ui.videoplayer.player.view.errorreload.ErrorReloadStatus;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingBaseView;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingView;
import ctrip.base.ui.videoplayer.player.view.speed.SpeedDisplayView;
import ctrip.base.ui.videoplayer.player.view.speed.SpeedSwitchView;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryBottomIPView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;
import ctrip.base.ui.videoplayer.widget.gallery.expandtext.GalleryExpandableView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;
import java.util.Map;

/**
 * (1)初始化按钮样式
 * (2)管理顶部按钮和底部按钮样式
 * (3)管理play/pause按钮图标切换
 * (4)管理返回按钮的显示和图标
 * (5)管理横竖屏按钮图标和显示
 * (6)管理声音按钮图标和显示
 * (7)按钮相关的文案
 * (8)管理缓冲时/准备时进度条状态显示
 * (9)管理错误和重连页面显示
 */
public class CTVideoPlayerView extends CTVideoPlayerViewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Robust redirect slot for the class. Most methods begin by handing their arguments to
     * PatchProxy.proxy with it. When the returned result reports isSupported, the method returns
     * that result, or simply returns, instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every seek bar is scaled 0..100, so the progress values written throughout are percentages
     * of the duration. setProgress snaps to this value once the real percentage passes 99.3.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Lower bound in milliseconds for the menu auto-hide delay. transAutoHiddenTimeInterval raises
     * any configured value at or below 3000 ms to exactly this.
     */
    private static final long MIN_AUTOHIDDENTIMEINTERVAL = 3 * 1000;
    /**
     * Used when the configured interval is null or NaN, or when converting it throws.
     */
    private static final long DEFAULT_AUTOHIDDENTIMEINTERVAL = 5 * 1000;//默认5秒自动消失

    private Context mContext;

    private View mBottomActionLayout;
    private View mTopMenuContainer;
    private ViewGroup mBottomLayout;
    private ViewGroup mBottomLayoutContainer;
    private ViewGroup mBottomTitleLayout;
    private View mTopRightCustomView;

    /**
     * Spacer at the top. setViewOffsetHight sets its height to the business offset in embed mode,
     * and to the status bar height or 5 dp otherwise. The expand-text height calculation reads its
     * measured height.
     */
    private View mTopOffsetYHightView;
    /**
     * Top spacer height used only in window mode 1, copied from the model by setViewData. It is
     * zero until then.
     */
    private int mTopOffsetY = 0;
    /**
     * When true, both full-screen modes reserve the status bar height above the top menu instead
     * of a 5 dp nudge. The speed switch popup also reads this flag through its listener.
     */
    private boolean isOffsetStatusBarInFullScreen = false;

    /**
     * Its tag holds playTag or pauseTag, written by updatePlayPauseIcon. onClickPaseStartBtn reads
     * the tag to decide whether a click pauses or plays.
     */
    private View mStartOrPauseBtn;
    private View mTopBackBtn;
    private View mSwitchScreenBtn;
    private View mVolumeBtn;
    /**
     * Created in initStyleViews from getReplayLayoutId, not taken from the main layout. Only the
     * completed state shows it, and every handled state change hides it first.
     */
    private View mReplayView;
    private ViewGroup mVideoplayerTimeLayout;
    /**
     * The draggable bar inside the time layout and the only bar that reports drags to this
     * listener. The two CTVideoPlayerSeekbarView bars are set unmovable in init.
     */
    private SeekBar mSeekBar;
    /**
     * Thin bar shown in place of the time layout when playerControlStyle is NO_VIDEO_TIEM_STYLE.
     * setVideoTimeShow always gives the two opposite visibility.
     */
    private CTVideoPlayerSeekbarView mBottomSeekBar;
    /**
     * Progress-only bar for embed mode. It is visible only when the embed style is
     * ONLY_PROGRESS_STYLE and showProgressInEmbed(true) has been received.
     */
    private CTVideoPlayerSeekbarView mBottomSingleSeekBar;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private TextView mCenterToastTv;
    /**
     * Whether this label shows follows its tag, not its text. A non-null tag means a page number
     * should appear, and showCustomView treats getTag() == null as no page number.
     */
    private TextView mPageNumTv;
    private TextView mOpenVolumTipsTv;

    private GalleryExpandableView mExpandableDescribeView;
    private SpeedSwitchView mSpeedSwitchView;
    private SpeedDisplayView mSpeedDisplayView;
    private GalleryBottomIPView mBottomIPView;
    private GalleryHeadUserInfoView mUserInfoHeadView;
    private GalleryPraiseView galleryPraiseView;

    private String mCoverImageUrl;//封面图片的url
    private String mVideoUrl;

    private String mDescribeText;//底部描述文案

    private String mFunctionEntryText;//底部跳转入口文案
    private CTVideoPlayerModel.FuncEntryStyleEnum funcEntryStyleEnum;
    private String mTitleIconUrl;//标题图标url
    private String mEntrySchemaURL;//底部标题链接

    private View mTopFunctionLayout;
    private View mBottomFunctionLayout;
    private TextView mLeftTitleTv;
    private ImageView mLeftTitleIconIv;

    /**
     * Chooses which bar setProgress feeds: NOMAL_STYLE drives mSeekBar, NO_VIDEO_TIEM_STYLE drives
     * mBottomSeekBar, and other values feed neither. It also decides whether the time layout
     * shows.
     */
    private CTVideoPlayerModel.PlayerControlStyleEnum playerControlStyle;
    private CTVideoPlayerModel.PlayerControlStyleInEmbedEnum playerControlStyleInEmbed;
    /**
     * Only SHOW_WHEN_COMPLETED_EMED_ONLY changes behaviour. On completion in embed mode it keeps
     * the cover visible. Every other completion hides the cover.
     */
    private CTVideoPlayerModel.CoverImageModeEnum coverImageModeEnum;

    /**
     * Passed to showTopBottomMenuIfNeed when the view returns to its initial state. setVolumeTips
     * forces it to true the first time the mute tip appears, so later resets show the menus.
     */
    private boolean mIsShowOperationMenuFirstIn = false;
    /**
     * When set, the volume button is hidden in embed mode and in full-screen-embed players. With
     * unified mute on, such an embed view is also muted on each mode change.
     */
    private boolean mIsHideMuteBtnInEmbed = false;
    /**
     * Overrides every call to setSwitchScreenIFHide, so the screen-switch button stays hidden in
     * all window modes.
     */
    private boolean mIsHideSwitchScreenBtn = false;

    private ViewGroup mTopCustomContanier;
    private View mCustomTopView;
    private ViewGroup mCenterCustomContanier;
    private View mCustomCenterView;
    private ViewGroup mRightCustomContanier;
    private View mCustomRightView;
    private ViewGroup mBottomCustomContanier;
    private View mBottomCustomView;
    private ViewGroup mBottomTitleCustomContainer;
    private View mBottomTitleCustomView;
    /**
     * Shared by the top and bottom function-entry icons. Null hides both icons.
     */
    private Drawable mFunctionEntryDrawable;//custom的图片
    private View mCoverImageLayout;//封面外层layout

    private View mVideoIconIv;
    private View mVolumeTipsView;
    /**
     * Created by createLoadingView and added to its container in initStyleViews. A subclass can
     * supply its own loading view through that factory.
     */
    private CTVideoPlayerLoadingBaseView mLoadingBaseView;
    /**
     * Created by createErrorReloadView. Its reload button runs the retry set up in initEvent.
     */
    private CTVideoPlayerViewErrorReloadBaseView mErrorReloadBaseView;

    /**
     * Created lazily on the first download click, with the Activity found from the context, and
     * reused for later clicks.
     */
    private CTVideoPlayerVideoDownloadHelper videoPlayerVideoDownloadHelper;

    /**
     * Null means the model did not say. Only an explicit TRUE suppresses the loading view in
     * setLoadingState, and even then the loading listener is still notified.
     */
    private Boolean mIsHideLoading = null;
    /**
     * Lock flag set by hideLockMenuInEmbed. While it is true, showTopBottomMenuIfNeed keeps the
     * menus hidden in the embed window and setVolumeTips skips the tip in mode 1. reset clears it.
     */
    private Boolean isForceHideMenuInEmbed = false;
    /**
     * Stored only when the embed style is ONLY_PROGRESS_STYLE. It decides whether the single embed
     * progress bar is visible.
     */
    private boolean isShowProgressInEmbed = false;
    /**
     * Makes showVolumnLog write its trace once per view instance, however often the volume button
     * is shown again.
     */
    private boolean hasLogedShowVolumn = false;

    //播放/暂停按钮的tag
    private int pauseTag = 1;
    /**
     * playTag means the playing icon is up, so the next click is a manual pause; pauseTag means
     * the reverse. The two values must differ, because onClickPaseStartBtn compares only against
     * playTag.
     */
    private int playTag = 2;


    /**
     * True only when the business info marks the view as coming from the gallery. It changes when
     * the speed-button show log is written.
     */
    private boolean isFromGallery;
    /**
     * Set by onViewSelectedInGallery. reset clears it as its first step, even when no player is
     * attached.
     */
    private boolean isViewSelectedInGallery;

    /**
     * Mirrors the last value passed to showTopBottomMenuForce. Taps on the player area toggle the
     * menus from this value.
     */
    private boolean topBottomVisible;

    /**
     * cancelDismissTopBottomTimer sets this to null, so each start builds a fresh timer with the
     * current interval.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;//自动消失计时器
    /**
     * Zero until setViewData runs transAutoHiddenTimeInterval.
     */
    private long mAutoHiddenTimeInterval;//自动消失时间

    /**
     * Player position captured when a drag starts. onStopTrackingTouch compares it with the new
     * position to log a backward or forward drag, and logs neither when the two are equal.
     */
    private long markTouchStartPosition = 0;

    /**
     * One listener instance shared by every view passed to whenTouchCancelTimer. It checks which
     * view was touched before firing the bottom-area callbacks.
     */
    private View.OnTouchListener onTouchListener = null;

    private boolean showCloseIconIfVertical;//竖屏时显示关闭图标
    /**
     * Once true it stays true for this instance, because setBusinessUI overwrites it only when
     * business info exists.
     */
    private boolean mShowLoadingTxt;
    /**
     * Top notch inset in pixels from the check in videoCheckNotchScreen. It arrives through a
     * listener, so it stays 0 until a result comes back. updateLeftPadding passes it to the
     * player.
     */
    private int safeInsetTop;
    /**
     * Source of the gallery, page-number, loading-text, close-icon, IP and download settings. When
     * it is null, each of those features stays off.
     */
    private VideoBusinessInfo videoBusinessInfo;


    //view的弹出toast管理
    @SuppressLint("HandlerLeak")
    Handler handlerToastTime = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36353, new Class[]{Message.class}).isSupported) {
                return;
            }

            super.handleMessage(msg);
            // what 1 is sent by showCenterNetworkToast two seconds after the toast appears. what 2
            // is sent by setVolumeTips three seconds after the tip is shown. Other codes are
            // ignored.
            if (msg.what == 1) {
                mCenterToastTv.setVisibility(View.GONE);
            }

            if (msg.what == 2) {
                mVolumeTipsView.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Enables the speed switch button outside embed mode; see showSpeedSwitchIfNeed.
     */
    private boolean mIsShowRateBtn;
    /**
     * Enables the long-press 2x speed. needMonitorGestures reports it only outside embed mode.
     */
    private boolean mIsLongTapRate;
    /**
     * Speeds handed to the speed switch view through getRateList, in whatever form the model
     * supplies.
     */
    private List<String> mRateList;
    private CTVideoPlayerModel.DescribeStyleEnum mDescribeStyle;

    /**
     * Speed in effect before a long press forced 2x. 0 means there is nothing to restore;
     * onCancelDown resets it to 0 after restoring.
     */
    private float mBeforeEdgeLongClickLastSpeed;

    @Override
    public void onPlayStateChanged(int playState) {
        if (PatchProxy.proxy(new Object[]{playState}, this, changeQuickRedirect, false, 36260, new Class[]{int.class}).isSupported) {
            return;
        }
        // Delegates with callbacks enabled, so the stopped state (4) gets the full refresh of
        // icon, loading and menus.
        onPlayStateChanged(playState, true);
    }

    @Override
    public void onPlayStateChanged(int playState, boolean isNeedCallBackEvent) {
        if (PatchProxy.proxy(new Object[]{playState, new Byte(isNeedCallBackEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36261, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;

        // Only the focus player drives this control layer. State changes for any other player are
        // dropped before the UI or the player callback is touched.
        if (!mVideoPlayer.isFocusPlayer()) {
            return;
        }
        // Each handled state starts from the same base: replay and error views hidden, seek bar
        // enabled. Cases that need those views turn them back on.
        mReplayView.setVisibility(View.GONE);
        mErrorReloadBaseView.setVisibility(View.GONE);
        mSeekBar.setEnabled(true);

        // The player callback fires before the UI switch. It fires for every state, including
        // values with no case below.
        mVideoPlayer.playerStateChangedCallback(playState);

        switch (playState) {
            //播放错误
            case -1:
                // Play error: menus forced hidden, loading dismissed and the seek bar disabled.
                // The error text depends on whether the network is down at this moment: no network
                // gives NO_NET, otherwise ERROR.
                showTopBottomMenuForce(false);
                mLoadingBaseView.dismissLoading();
                mErrorReloadBaseView.setVisibility(View.VISIBLE);
                mSeekBar.setEnabled(false);
                if (CTVideoPlayerNetworkManger.isNoneNetwork()) {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.NO_NET);
                } else {
                    mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.ERROR);
                }
                break;

            //播放完成
            case 7:
                // The progress timer stops first, so a later tick cannot pull the bar away from
                // the end. The cover then follows coverImageModeEnum, and the menus are forced
                // visible with the pause icon next to the replay view.
                cancelUpdateProgressTimer();
                updateCoverImageWhenCompleted();//在完成时更新封面
                mLoadingBaseView.dismissLoading();
                mReplayView.setVisibility(View.VISIBLE);
                showTopBottomMenuForce(true);
                setPauseIcon();
                // The speed overlay is hidden only for a non-looping player. With looping, a 2x
                // display started by a long press stays up.
                if (mVideoPlayer.isNotLooping()) {
                    hideSpeedDisplay();
                }
                break;

            //停止播放
            case 4:
                // With isNeedCallBackEvent false, only the progress timer stops below. Icon,
                // loading and menus keep their current look.
                if (isNeedCallBackEvent) {
                    mLoadingBaseView.dismissLoading();
                    setPauseIcon();
                    cancelDismissTopBottomTimer();
                    // The old auto-hide timer is cancelled first. setTopBottomVisibleAndTimer then
                    // shows the menus but restarts the timer only if the player is not paused,
                    // force-paused or completed.
                    setTopBottomVisibleAndTimer(true);
                }
                cancelUpdateProgressTimer();
                break;

            //正在准备缓冲
            case 5:
                if (!mVideoPlayer.isForcePauseStatus()) {
                    // The delay is 500 ms once a frame has rendered and 1000 / 4 + 10 = 260 ms
                    // before that. Under a forced pause the loading shows at once instead.
                    long delay = mVideoPlayer.hasRenderedFirstFrame ? 500 : 1000 / 4 + 10;
                    loadingShowDelay(delay);
                } else {
                    mLoadingBaseView.showLoading();
                }
                break;

            //播放器正在播放
            case 3:
                // Playing: loading, centre video icon and cover are hidden, the play icon is set,
                // and both the auto-hide and progress timers start.
                mLoadingBaseView.dismissLoading();
                mVideoIconIv.setVisibility(View.GONE);
                setPlayIcon();
                startDismissTopBottomTimer();
                mCoverImageIv.setVisibility(View.GONE);
                startUpdateProgressTimer();
                break;

            //准备完毕，可以播放
            case 2:
                // Prepared: the seek bar becomes draggable from here. After 500 ms,
                // loadingShowDelay shows loading only if the state is still 5, 1 or 2.
                showSliderIcon(true);
                startUpdateProgressTimer();
                if (!mVideoPlayer.isForcePauseStatus()) {
                    loadingShowDelay(500);
                    startDismissTopBottomTimer();
                } else {
                    // Under a forced pause no loading shows, and the menus are not scheduled to
                    // hide.
                    setLoadingState(false);
                }
                break;

            //无网络错误
            case -12:
                // Same handling as the play error, except the text is fixed to NO_NET without
                // checking the network.
                showTopBottomMenuForce(false);
                mLoadingBaseView.dismissLoading();
                mErrorReloadBaseView.setVisibility(View.VISIBLE);
                mErrorReloadBaseView.showTextWithStatus(ErrorReloadStatus.NO_NET);
                mSeekBar.setEnabled(false);
                break;

            //恢复到未播放初始状态
            case 0:
                // Back to the initial state: cover visible, seek bar disabled.
                // onViewSelectedResetState then restarts the auto-hide timer and shows the menus
                // according to mIsShowOperationMenuFirstIn.
                mCoverImageIv.setVisibility(View.VISIBLE);
                showSliderIcon(false);
                onViewSelectedResetState();

                break;

            //播放开始准备，还未prepare
            case 1:
                // Starting to prepare: the seek bar is disabled, the play icon is set ahead of
                // playback, and setVolumeTips may show the one-time mute tip.
                showSliderIcon(false);
                setPlayIcon();
                setVolumeTips();
                if (!mVideoPlayer.isForcePauseStatus()) {
                    startDismissTopBottomTimer();
                    loadingShowDelay(500);
                } else {
                    setLoadingState(false);
                    break;
                }
                break;

        }
    }

    public CTVideoPlayerView(Context context) {
        // init runs inside the constructor. A subclass that overrides createLoadingView,
        // createErrorReloadView, getReplayLayoutId or the background getters therefore has them
        // called before its own field initialisers run.
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * 初始化按钮样式
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36245, new Class[0]).isSupported) {
            return;
        }

        //检查刘海屏，记录顶部安全距离
        videoCheckNotchScreen();

        // Inflates with this view as parent and attaches the result, so every findViewById below
        // searches the inflated tree.
        LayoutInflater.from(mContext).inflate(R.layout.common_videoplayer_layout, this, true);
        mTopOffsetYHightView = (View) findViewById(R.id.videoplayer_topoffsety_hight_view);
        mUserInfoHeadView = (GalleryHeadUserInfoView) findViewById(R.id.videoplayer_top_userInfo_head_view);
        galleryPraiseView = (GalleryPraiseView) findViewById(R.id.videoplayer_gallery_praiseview);
        mCoverImageIv = (VideoCoverScaleImageView) findViewById(R.id.videoplayer_cover_image);
        mCoverImageLayout = (View) findViewById(R.id.videoplayer_cover_image_layout);
        mTopRightCustomView = findViewById(R.id.videoplayer_top_right_custom_view);
        mStartOrPauseBtn = (View) findViewById(R.id.videoplayer_bottom_start_or_pause_btn);
        mTopBackBtn = (View) findViewById(R.id.videoplayer_back_btn);
        mSwitchScreenBtn = (View) findViewById(R.id.videoplayer_switch_screen_btn);
        mTopMenuContainer = (View) findViewById(R.id.videoplayer_top_menu_container);
        // The background comes from an overridable getter. The bottom title colour and the bottom
        // action drawable below work the same way.
        mTopMenuContainer.setBackgroundResource(getTopMenuContainerBgResId());
        mBottomLayout = (ViewGroup) findViewById(R.id.videoplayer_bottom_layout);
        mBottomLayoutContainer = (ViewGroup) findViewById(R.id.videoplayer_bottom_layout_container);
        mBottomTitleLayout = (ViewGroup) findViewById(R.id.videoplayer_bottom_title_layout);
        mBottomTitleLayout.setBackgroundColor(getBottomTitleLayoutBgColor());
        mVideoplayerTimeLayout = (ViewGroup) findViewById(R.id.videoplayer_time_layout);
        mSeekBar = (SeekBar) findViewById(R.id.videoplayer_seekBar);
        mBottomSeekBar = (CTVideoPlayerSeekbarView) findViewById(R.id.videoplayer_bottom_seekBar);
        mBottomSingleSeekBar = (CTVideoPlayerSeekbarView) findViewById(R.id.videoplayer_bottom_single_seekBar);
        mCurrTime = (TextView) findViewById(R.id.videoplayer_curr_time_tv);
        mTotalTime = (TextView) findViewById(R.id.videoplayer_total_time_tv);
        mVolumeBtn = (View) findViewById(R.id.videoplayer_volume_btn);
        mCenterToastTv = (TextView) findViewById(R.id.videoplayer_center_toast_tv);
        mExpandableDescribeView = (GalleryExpandableView) findViewById(R.id.videoplayer_describe_tv);
        mBottomIPView = (GalleryBottomIPView) findViewById(R.id.videoplayer_bottom_ip_view);

        mTopFunctionLayout = (View) findViewById(R.id.videoplayer_top_function_layout);
        mBottomFunctionLayout = (View) findViewById(R.id.videoplayer_bottom_function_layout);
        mLeftTitleTv = findViewById(R.id.videoplayer_left_title_tv);
        mLeftTitleIconIv = findViewById(R.id.videoplayer_left_title_icon_iv);

        mPageNumTv = findViewById(R.id.videoplayer_bottom_page_num_tv);
        // The page number starts hidden. showCustomView shows it later only when its tag is set.
        mPageNumTv.setVisibility(View.GONE);

        mTopCustomContanier = findViewById(R.id.videoplayer_top_custom_contanier);
        mCenterCustomContanier = findViewById(R.id.videoplayer_center_custom_contanier);
        mRightCustomContanier = findViewById(R.id.videoplayer_right_custom_contanier);
        mBottomCustomContanier = findViewById(R.id.videoplayer_bottom_custom_layout);
        mBottomTitleCustomContainer = findViewById(R.id.videoplayer_bottom_title_layout_custom_container);
        mBottomActionLayout = (ViewGroup) findViewById(R.id.videoplayer_bot_action_view);
        mBottomActionLayout.setBackground(getBottomActionLayoutBgDrawable());

        mVideoIconIv = findViewById(R.id.videoplayer_center_video_icon);
        mVolumeTipsView = findViewById(R.id.videoplayer_volume_tips_view);
        mOpenVolumTipsTv = findViewById(R.id.videoplayer_open_volume_tips_tv);
        CTVideoPlayerTextStyleUtil.setTextAppearance(mCurrTime,
                mTotalTime,
                mOpenVolumTipsTv,
                mCenterToastTv,
                mLeftTitleTv,
                mPageNumTv);


        // Must run before the listener wiring below, because mReplayView exists only after
        // initStyleViews.
        initStyleViews();

        mTopBackBtn.setOnClickListener(this);
        mStartOrPauseBtn.setOnClickListener(this);
        mSwitchScreenBtn.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mVolumeBtn.setOnClickListener(this);
        mTopFunctionLayout.setOnClickListener(this);
        mBottomFunctionLayout.setOnClickListener(this);
        mLeftTitleTv.setOnClickListener(this);
        mTopRightCustomView.setOnClickListener(this);

        // The root view is its own click target. onClick treats v == this as a tap on the video
        // area, which toggles the menus.
        setOnClickListener(this);

        // The mute tip stays hidden until setVolumeTips positions and shows it.
        mVolumeTipsView.setVisibility(View.GONE);

        //底部进度条不可拖动
        mBottomSeekBar.setCanMove(false);
        mBottomSingleSeekBar.setCanMove(false);
        mBottomSingleSeekBar.setVisibility(View.GONE);

        mVideoIconIv.setVisibility(View.GONE);
        // Only the bottom action layout gets the touch listener here. Touching it holds off the
        // menu auto-hide until the finger lifts.
        whenTouchCancelTimer(mBottomActionLayout);


        //进度条最大100
        mSeekBar.setMax(MAX_PROGRESS);
        // All three bars share the 0..100 scale that setProgress writes.
        mBottomSeekBar.setMax(MAX_PROGRESS);
        mBottomSingleSeekBar.setMax(MAX_PROGRESS);

        // Listeners and texts come last. initEvent needs mErrorReloadBaseView, which
        // initStyleViews created.
        initExpandableDescribeViewListener();
        initLanguage();
        initEvent();
    }

    private void initLanguage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36248, new Class[0]).isSupported) {
            return;
        }

        // Both texts are looked up once, at construction, from the language manager.
        mOpenVolumTipsTv.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getMuteOpenTipsData()));
        mCenterToastTv.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getNoWifiData()));

    }

    /**
     * 初始化各种view的加载
     */
    private void initStyleViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36247, new Class[0]).isSupported) {
            return;
        }

        // Each of the three centre views is created only while still null, so a second call adds
        // nothing to the containers.
        if (mLoadingBaseView == null) {
            FrameLayout mLoadingViewContainer = findViewById(R.id.videoplayer_center_loading_view_container);
            mLoadingBaseView = createLoadingView();
            mLoadingViewContainer.addView(mLoadingBaseView);
        }
        if (mErrorReloadBaseView == null) {
            FrameLayout mErrorReloadViewContainer = findViewById(R.id.videoplayer_center_error_load_view_container);
            mErrorReloadBaseView = createErrorReloadView();
            mErrorReloadViewContainer.addView(mErrorReloadBaseView);
        }

        if (mReplayView == null) {
            FrameLayout mReplayViewContainer = findViewById(R.id.videoplayer_center_replay_view_container);
            // Inflated with a null parent, so the replay layout's root layout_ attributes are
            // dropped and the container's default layout params apply.
            mReplayView = LayoutInflater.from(mContext).inflate(getReplayLayoutId(), null);
            mReplayViewContainer.addView(mReplayView);
        }
    }


    private void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36246, new Class[0]).isSupported) {
            return;
        }

        mErrorReloadBaseView.setOnReloadViewEventCallback(new CTVideoPlayerViewErrorReloadBaseView.OnReloadViewEventCallback() {
            @Override
            public void onReloadBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36337, new Class[0]).isSupported) {
                    return;
                }
                // The error view hides at once; the retry itself runs 10 ms later on the UI
                // thread.
                mErrorReloadBaseView.setVisibility(View.GONE);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36338, new Class[0]).isSupported) {
                            return;
                        }
                        if (mVideoPlayer != null) {
                            // A player still in error first goes through handleErro with the
                            // "fromretry" source and the current URL. play is then called whether
                            // or not it was in error.
                            if (mVideoPlayer.isError()) {
                                mVideoPlayer.handleErro("fromretry", mVideoUrl);
                            }
                            mVideoPlayer.play();
                        }
                    }
                }, 10);
            }
        });
    }


    private void initExpandableDescribeViewListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36278, new Class[0]).isSupported) {
            return;
        }

        mExpandableDescribeView.setOnExpandViewListener(new GalleryExpandableView.OnExpandViewListener() {
            @Override
            public void onClickExpand() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36350, new Class[0]).isSupported) {
                    return;
                }

                //顶部:上方透明跟随的pading距离+顶部菜单（跟随状态栏）
                //底部:菜单按钮高度+下方安全高度
                int top = mTopOffsetYHightView.getHeight()
                        + getResources().getDimensionPixelOffset(R.dimen.videoplayer_top_menu_height);
                int bottom = findViewById(R.id.videoplayer_bottom_safe_height_1).getHeight()
                        + getResources().getDimensionPixelOffset(R.dimen.videoplayer_bottom_menu_height);

                //底部按钮高度
                int functionTvHeight = !TextUtils.isEmpty(mFunctionEntryText) ? DeviceUtil.getPixelFromDip(50) : DeviceUtil.getPixelFromDip(15);
                // Height left for the expanded text: view height minus top spacer and top menu,
                // minus bottom safe height and bottom menu, minus the entry height (50 dp with
                // entry text, 15 dp without) and 20 dp. At 3x density, 2000 − 200 − 150 − 150 − 60
                // gives 1440 px.
                int height = getHeight() - top - bottom - functionTvHeight - DeviceUtil.getPixelFromDip(20);

                //减去点赞view的高度
                if (galleryPraiseView.getHeight() > 0) {
                    int praiseViewHeight = galleryPraiseView.getHeight();
                    int margin = DeviceUtil.getPixelFromDip(15);
                    height -= (praiseViewHeight + margin);
                }

                mExpandableDescribeView.expandText(height);
            }

            @Override
            public void onShadowShowingChange(boolean isShowing) {

            }
        });
    }

    ////////////////////////////////////////////提供给业务方定制的view，子类可以继承覆盖定制///////////////////////////////////////////////////

    public CTVideoPlayerViewErrorReloadBaseView createErrorReloadView() {
        // Called once from initStyleViews during construction. An override returns its own error
        // view, which must extend the base class so initEvent can attach the reload callback.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36325, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerViewErrorReloadBaseView) result.result;
        }

        return new CTVideoPlayerViewErrorReloadView(getContext());
    }

    public CTVideoPlayerLoadingBaseView createLoadingView() {
        // Called once from initStyleViews during construction. The returned view receives every
        // showLoading, dismissLoading and showLoadingText call made here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36324, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLoadingBaseView) result.result;
        }

        return new CTVideoPlayerLoadingView(getContext());
    }

    public int getVolumeOpenIconResId() {
        // Overridable icon for the unmuted state. updateVolumeIcon chooses between this and the
        // close icon.
        return R.drawable.common_i_videoplayer_volume_open;
    }

    public int getVolumeCloseIconResId() {
        return R.drawable.common_i_videoplayer_volume_close;
    }

    public int getSwitchScreenIconExpandResId() {
        // Icon for window mode 1. The vertical and horizontal getters below serve modes 2 and 3 in
        // updateSwitchScreenIconWithStyle.
        return R.drawable.common_i_videoplayer_extend;
    }

    public int getSwitchScreenIconVerticaLResId() {
        return R.drawable.common_i_videoplayer_screen_rotation_v;
    }

    public int getSwitchScreenIconHorizontalResId() {
        return R.drawable.common_i_videoplayer_screen_rotation_h;
    }

    public int getPlayingIconResId() {
        // Shown while playing. updatePlayPauseIcon sets playTag together with it.
        return R.drawable.common_i_videoplayer_playing;
    }

    public int getPausingIconResId() {
        return R.drawable.common_i_videoplayer_pausing;
    }

    public int getBackIconResId() {
        // Default top-left icon. updateBackIcon switches to the close icon only in vertical mode
        // when showCloseIconIfVertical is set.
        return R.drawable.common_i_videoplayer_back;
    }

    public int getCloseIconResId() {
        return R.drawable.common_i_videoplayer_close;
    }

    public int getTopMenuContainerBgResId() {
        // Read once, in init.
        return R.drawable.common_videoplayer_top_mune_container_bg;
    }

    public Drawable getBottomActionLayoutBgDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36327, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }

        // Also reused by showCustomView as the bottom title background when there is neither
        // describe text nor bottom entry text.
        return ContextCompat.getDrawable(getContext(), R.drawable.common_videoplayer_bottom_mune_bg);
    }

    public int getBottomTitleLayoutBgColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36326, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Applied in init and applied again by showCustomView whenever the bottom title has text.
        return ContextCompat.getColor(getContext(), R.color.common_videoplayer_black_alp_54);
    }

    public int getReplayLayoutId() {
        // Inflated once, in initStyleViews.
        return R.layout.layout_common_videoplayer_replay_view;
    }


    /////////////////////////////////////////////////////////覆写函数///////////////////////////////////////////////////


    @Override
    public void setVideoPlayer(CTVideoPlayer videoPlayer) {
        if (PatchProxy.proxy(new Object[]{videoPlayer}, this, changeQuickRedirect, false, 36249, new Class[]{CTVideoPlayer.class}).isSupported) {
            return;
        }
        // Only delegates. No UI refresh happens here, so what the controls show comes from later
        // state and mode callbacks.
        super.setVideoPlayer(videoPlayer);
    }

    /**
     * 设置播放器的配置
     */
    @Override
    public void setViewData(CTVideoPlayerModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 36250, new Class[]{CTVideoPlayerModel.class}).isSupported) {
            return;
        }
        // All model values are copied before any apply step runs, because the steps at the end
        // read these fields rather than the model.
        mVideoUrl = data.getVideoUrl();
        mCoverImageUrl = data.getCoverImageUr();
        mDescribeText = data.getDescribeText();

        mTopOffsetY = data.getTopOffsetY();
        isOffsetStatusBarInFullScreen = data.isOffsetStatusBarInFullScreen();
        mFunctionEntryText = data.getFunctionEntryText();
        mTitleIconUrl = data.getTitleIconUrl();
        mIsShowOperationMenuFirstIn = data.isShowOperationMenuFirstIn();
        mIsHideMuteBtnInEmbed = data.isHideMuteBtnInEmbed();
        funcEntryStyleEnum = data.getFuncEntryStyleEnum();
        mEntrySchemaURL = data.getEntrySchemaUrl();
        playerControlStyle = data.getPlayerControlStyle();
        playerControlStyleInEmbed = data.getPlayerControlStyleInEmbed();
        coverImageModeEnum = data.getCoverImageMode();
        mIsHideSwitchScreenBtn = data.isHideSwitchScreenBtn();
        videoBusinessInfo = data.getVideoBusinessInfo();
        // Gallery mode comes only from business info; with null info the view is not from the
        // gallery.
        isFromGallery = videoBusinessInfo != null && videoBusinessInfo.isFromGallery;
        mIsHideLoading = data.isHideLoading();
        mDescribeStyle = data.getDescribeStyle();
        mIsShowRateBtn = data.isShowRateBtn();
        mIsLongTapRate = data.isLongTapRate();
        mRateList = data.getRateList();

        // Converts the model's seconds into the bounded millisecond delay used by every later
        // auto-hide timer.
        transAutoHiddenTimeInterval(data.getAutoHiddenTimeInterval());

        //custom views
        CTVideoPlayerCustomBaseView customView = data.getVideoPlayerCustomView();
        // Custom views are replaced only when the model supplies a provider. Without one, views
        // from an earlier setViewData call remain in the fields and are added again below.
        if (customView != null) {

            mCustomTopView = customView.createCustomTopView();
            mCustomCenterView = customView.createCustomCenterView();
            mCustomRightView = customView.createCustomRightView();

            mFunctionEntryDrawable = customView.createCustomEntryDrawable();
            mBottomCustomView = customView.createCustomBottomContentView();
            mBottomTitleCustomView = customView.createBottomTitleCustomView();
        }


        // Applies the copied values in order: cover, entry texts, custom views, time-bar style,
        // switch button, then business flags.
        setCoverImageView(mCoverImageUrl, mVideoUrl);
        setCustomText();
        setCustomView();
        // Only NO_VIDEO_TIEM_STYLE hides the time layout; any other style, null included, shows
        // it.
        setVideoTimeShow(playerControlStyle != CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE);
        // setSwitchScreenIFHide also forces hiding from mIsHideSwitchScreenBtn, so this argument
        // only repeats the same flag.
        setSwitchScreenIFHide(mIsHideSwitchScreenBtn);
        setBusinessUI();
    }

    /**
     * 设置暂停/播放按钮的icon
     */
    private void updatePlayPauseIcon(boolean isPlay) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPlay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36321, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The icon view is looked up inside the button on each call, so a replaced button layout
        // only needs the same child id.
        ImageView playIconIv = mStartOrPauseBtn.findViewById(R.id.videoplayer_bottom_start_or_pause_icon_iv);
        if (isPlay) {
            playIconIv.setImageResource(getPlayingIconResId());
            // The tag is written together with the icon, so onClickPaseStartBtn reads the same
            // state the user sees.
            mStartOrPauseBtn.setTag(playTag);
        } else {
            playIconIv.setImageResource(getPausingIconResId());
            mStartOrPauseBtn.setTag(pauseTag);
        }
    }

    /**
     * 更改左上角返回按钮icon
     */
    private void updateBackIcon(boolean isClose) {
        if (PatchProxy.proxy(new Object[]{new Byte(isClose ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36320, new Class[]{boolean.class}).isSupported) {
            return;
        }
        ImageView backIconIv = mTopBackBtn.findViewById(R.id.videoplayer_back_btn_icon_iv);
        backIconIv.setImageResource(isClose ? getCloseIconResId() : getBackIconResId());
    }

    /**
     * 改变窗口模式按钮样式
     */
    private void updateSwitchScreenIconWithStyle(int style) {
        if (PatchProxy.proxy(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, 36322, new Class[]{int.class}).isSupported) {
            return;
        }
        ImageView switchScreenIconIv = mSwitchScreenBtn.findViewById(R.id.videoplayer_switch_screen_btn_icon_iv);
        // Styles are window modes. Any value other than 1, 2 or 3 leaves the icon unchanged.
        if (style == 1) {//小窗
            switchScreenIconIv.setImageResource(getSwitchScreenIconExpandResId());
        } else if (style == 2) {//竖屏全屏
            switchScreenIconIv.setImageResource(getSwitchScreenIconVerticaLResId());
        } else if (style == 3) {//横屏全屏
            switchScreenIconIv.setImageResource(getSwitchScreenIconHorizontalResId());
        }
    }

    /**
     * 改变声音按钮图标
     */
    private void updateVolumeIcon(boolean isOpen) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36323, new Class[]{boolean.class}).isSupported) {
            return;
        }
        ImageView volumeIconIv = mVolumeBtn.findViewById(R.id.videoplayer_volume_btn_icon_iv);
        // isOpen true means sound on and shows the open icon.
        volumeIconIv.setImageResource(isOpen ? getVolumeOpenIconResId() : getVolumeCloseIconResId());
    }

    /**
     * 点击底部button日志
     */
    private void clickBottomActionLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36309, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        Map<String, Object> bottomActionBaseMap = mVideoPlayer.getLogBaseMap();
        // "diy" marks the custom entry action in the shared button-action event.
        bottomActionBaseMap.put("buttonaction", "diy");
        VideoPlayerLogApiProvider.logAction("c_platform_video_buttonaction", bottomActionBaseMap);
    }

    /**
     * 点击暂停/播放日志
     */
    private void clickPauseLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36307, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        VideoPlayerLogApiProvider.logAction("c_platform_video_pause", mVideoPlayer.getLogBaseMap());
    }

    /**
     * 点击声音按钮日志
     */
    private void clickVoiceLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36308, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        Map<String, Object> voiceBaseMap = mVideoPlayer.getLogBaseMap();
        // Two events per click: a generic action event tagged "voice", then a volume-click event
        // carrying the device and video mute states.
        voiceBaseMap.put("action", "voice");
        VideoPlayerLogApiProvider.logAction("c_platform_video_action", voiceBaseMap);

        Map<String, Object> voiceClickBaseMap = mVideoPlayer.getLogBaseMap();

        boolean isGlobalMute = CTVideoPlayerAudioManager.isSystemMute();
        // These values are read before onClick calls onclickMuteBtn, so they describe the state
        // before the toggle. equipment is 1 when the system is not muted, video1 is 1 when the
        // video is unmuted, and video2 is its inverse.
        voiceClickBaseMap.put("equipment", isGlobalMute ? 0 : 1);
        boolean currentMuteStatus = mVideoPlayer.getCurrentIsMute();
        voiceClickBaseMap.put("video1", currentMuteStatus ? 0 : 1);
        voiceClickBaseMap.put("video2", currentMuteStatus ? 1 : 0);
        VideoPlayerLogApiProvider.logAction("c_platform_video_volumn_click", voiceClickBaseMap);
    }

    /**
     * toast展示日志
     */
    private void videoToastLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36310, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        VideoPlayerLogApiProvider.logAction("c_platform_video_toast", mVideoPlayer.getLogBaseMap());
    }


    /**
     *关闭按钮日志
     */
    private void clickCloseLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36306, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        VideoPlayerLogApiProvider.logAction("c_platform_video_close", mVideoPlayer.getLogBaseMap());
    }

    /**
     * 点击暂停/播放回调
     */
    private void clickPauseStartCallback(boolean isPlay) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPlay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36304, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onVideoPlayerPlayOrPauseClick(isPlay);
        }
    }

    /**
     * 更新封面显示/隐藏
     */
    private void updateCoverImageWhenCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36259, new Class[0]).isSupported) {
            return;
        }

        if (mVideoPlayer == null) return;
        // Acts only in the completed state; in any other state the cover keeps its visibility.
        if (mVideoPlayer.isCompleted()) {
            // Mode 1 with SHOW_WHEN_COMPLETED_EMED_ONLY keeps the cover. Mode 2 or 3 with the same
            // setting hides it.
            if (currentWindowMode == 1 && coverImageModeEnum == CTVideoPlayerModel.CoverImageModeEnum.SHOW_WHEN_COMPLETED_EMED_ONLY) {
                mCoverImageIv.setVisibility(View.VISIBLE);
            } else {
                mCoverImageIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOrientationEventListener(CTVideoPlayerOrientationEventListener listener) {
        // This listener receives rotation requests from the back and screen-switch buttons,
        // alongside the player's event callback.
        this.mOrientationEventListener = listener;
    }

    /**
     * Null until set; each use checks for null.
     */
    private CTVideoPlayerOrientationEventListener mOrientationEventListener;

    /**
     * back键处理，不同情况返回不同大小的播放器
     */
    private boolean onBackBtnPress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36291, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns whether the press was handled. onBackPressed passes this value on, while the top
        // back button ignores it.
        if (mVideoPlayer == null) return false;

        // Full-screen-embed players: mode 3 asks the business and the listener to return to
        // vertical; mode 2 logs a close and reports a back click; mode 1 sends nothing.
        if (mVideoPlayer.isIsFullScreenEmbed()) {
            boolean isNeedScreenRotation = false;
            if (currentWindowMode == 3) {
                if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                    mVideoPlayer.getCTVideoPlayerEvent().onClickToVerticalScreen();
                }
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.onClickToVerticalScreen();
                }
                isNeedScreenRotation = true;
            } else if (currentWindowMode == 2) {
                if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                    clickCloseLog();
                    mVideoPlayer.getCTVideoPlayerEvent().onEmbedWindowBackBtnClick();
                }
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.onEmbedWindowBackBtnClick();
                }
                isNeedScreenRotation = true;
            }

            //如果是横竖屏播放形式，需要同时调用exit方法
            if (!mVideoPlayer.isSupportRotateFullScreenEmbed()) {
                return isNeedScreenRotation;
            } else {
                if (currentWindowMode != 3) {
                    return false;
                }
                mVideoPlayer.exitHorizontalWindow();
                return true;
            }
        }

        // Other players leave immersion first, then horizontal window. An embed player falls
        // through and returns false.
        if (mVideoPlayer.isImmersionWindow()) {
            mVideoPlayer.exitImmersionWindow();
            return true;
        }

        if (mVideoPlayer.isHorizontalWindow()) {
            mVideoPlayer.exitHorizontalWindow();
            return true;
        }

        return false;
    }

    private void closeSpeedPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36329, new Class[0]).isSupported) {
            return;
        }
        if (mSpeedSwitchView != null) {
            mSpeedSwitchView.closeSpeedPopWindow();
        }
    }

    private void hideSpeedSwitchBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36330, new Class[0]).isSupported) {
            return;
        }
        if (mSpeedSwitchView != null) {
            mSpeedSwitchView.setVisibility(View.GONE);
        }
    }

    /**
     * 非小窗且开启倍速按钮时，展示倍速切换按钮
     */
    private void showSpeedSwitchIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36328, new Class[0]).isSupported) {
            return;
        }
        // Any open speed popup closes on each pass, even when the button stays visible.
        closeSpeedPopWindow();
        if (!mIsShowRateBtn) {
            hideSpeedSwitchBtn();
            return;
        }
        // The button never appears in embed mode, whatever mIsShowRateBtn says.
        if (currentWindowMode == 1) {
            hideSpeedSwitchBtn();
            return;
        }

        // Decides whether this showing should be logged. With an existing view, it logs only when
        // the mode differs from the one recorded at its last showing; before the view exists, it
        // logs only for non-gallery players. For example, mode 2 to 3 logs again, but mode 2 to 2
        // does not.
        boolean isNeedShowLog = !(mSpeedSwitchView != null ? mSpeedSwitchView.markCurrentWindowMode == currentWindowMode : isFromGallery);

        if (mSpeedSwitchView == null) {
            // The ViewStub inflates once; later calls reuse mSpeedSwitchView and its listener.
            ViewStub stub = findViewById(R.id.videoplayer_playspeed_switch_widget_stub);
            View inflate = stub.inflate();
            mSpeedSwitchView = inflate.findViewById(R.id.common_videoplayer_playspeed_switch_widget);
            mSpeedSwitchView.setOnSpeedSwitchListener(new SpeedSwitchView.OnSpeedSwitchListener() {
                @Override
                public Map<String, Object> getBaseLog() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36342, new Class[0]);
                    if (result.isSupported) {
                        return (Map<String, Object>) result.result;
                    }
                    return getLogBaseMap();
                }

                @Override
                public View getParentView() {
                    return CTVideoPlayerView.this;
                }

                @Override
                public List<String> getRateList() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36343, new Class[0]);
                    if (result.isSupported) {
                        return (List<String>) result.result;
                    }
                    return mRateList;
                }

                @Override
                public boolean isOffsetStatusBarInFullScreen() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36345, new Class[0]);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    return CTVideoPlayerView.this.isOffsetStatusBarInFullScreen;
                }

                @Override
                public boolean isVertical() {
                    // Vertical means window mode 2; mode 3 reports false.
                    return currentWindowMode == 2;
                }

                @Override
                public void onSpeedSelected(float speed) {
                    if (PatchProxy.proxy(new Object[]{new Float(speed)}, this, changeQuickRedirect, false, 36344, new Class[]{float.class}).isSupported) {
                        return;
                    }
                    if (mVideoPlayer != null) {
                        // The chosen speed goes straight to the player; with no player attached it
                        // is dropped.
                        mVideoPlayer.setSpeed(speed);
                    }
                }
            });
        }

        if (isNeedShowLog) {
            // Gallery players log only while their page is selected. If not yet selected,
            // onViewSelectedInGallery logs once the button is visible and the page becomes
            // selected.
            if (isFromGallery) {
                if (isViewSelectedInGallery) {
                    CTVideoPlayerLogUtil.logShowFastSpeed(getLogBaseMap());
                }
            } else {
                CTVideoPlayerLogUtil.logShowFastSpeed(getLogBaseMap());
            }
        }

        if (mSpeedSwitchView != null) {
            // The recorded mode feeds the next isNeedShowLog comparison.
            mSpeedSwitchView.markCurrentWindowMode = currentWindowMode;
            mSpeedSwitchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 触摸时暂停菜单自动消失计时
     */
    private void whenTouchCancelTimer(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36297, new Class[]{View.class}).isSupported) {
            return;
        }
        if (onTouchListener == null) {
            onTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 36352, new Class[]{View.class, MotionEvent.class});
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (mVideoPlayer == null) return false;
                    switch (event.getAction()) {
                        //滑动的时候取消菜单消失计时
                        case MotionEvent.ACTION_DOWN:
                            // A touch down stops the pending auto-hide so the menus stay while
                            // touched. The bottom-touch callback fires only for the describe view
                            // or the bottom action layout.
                            cancelDismissTopBottomTimer();
                            if (mVideoPlayer.getViewTouchEvent() != null) {
                                if (v == mExpandableDescribeView || v == mBottomActionLayout) {
                                    mVideoPlayer.getViewTouchEvent().onBottomActionViewTouchDown();
                                }
                            }
                            break;

                        //抬起时会继续执行取消时的处理
                        case MotionEvent.ACTION_UP:
                            // On up, the timer restarts only when playback is neither paused nor
                            // force-paused, so paused menus stay up.
                            if (!mVideoPlayer.isPaused()
                                    && !mVideoPlayer.isForcePauseStatus()) {
                                startDismissTopBottomTimer();
                            }
                            if (mVideoPlayer.getViewTouchEvent() != null) {
                                if (v == mExpandableDescribeView || v == mBottomActionLayout) {
                                    mVideoPlayer.getViewTouchEvent().onBottomActiontViewTouchUp();
                                }
                            }
                        // There is no break above, so after an up this block runs as well.
                        // startDismissTopBottomTimer cancels before starting, leaving one timer
                        // running.
                        case MotionEvent.ACTION_CANCEL:
                            if (!mVideoPlayer.isPaused()
                                    && !mVideoPlayer.isForcePauseStatus()) {
                                startDismissTopBottomTimer();
                            }
                            if (mVideoPlayer.getViewTouchEvent() != null) {
                                if (v == mExpandableDescribeView || v == mBottomActionLayout) {
                                    mVideoPlayer.getViewTouchEvent().onBottomActiontViewTouchUp();
                                }
                            }
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the touched view's own click
                    // and scroll handling still runs.
                    return false;
                }
            };
        }

        view.setOnTouchListener(onTouchListener);
    }


    /**
     * 窗口模式变化时，更新各控件的状态
     */
    private void playModeChangedView(int windowModel, boolean animated) {
        if (PatchProxy.proxy(new Object[]{new Integer(windowModel), new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36270, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) return;
        // currentWindowMode is updated first, because every step below reads the field, not the
        // argument.
        currentWindowMode = windowModel;

        if (windowModel == 1) {
            updateSwitchScreenIconWithStyle(windowModel);
            // On devices without landscape support, the switch button shows in mode 1 unless
            // hidden by the model flag, and mode 2 hides it.
            if (mVideoPlayer != null && !mVideoPlayer.isDeviceSupportLandscape) {
                setSwitchScreenIFHide(false);
            }
        } else if (windowModel == 2) {
            updateSwitchScreenIconWithStyle(windowModel);
            if (mVideoPlayer != null && !mVideoPlayer.isDeviceSupportLandscape) {
                //设备不支持横屏,就不显示更多按钮
                setSwitchScreenIFHide(true);
            }
        } else if (windowModel == 3) {
            updateSwitchScreenIconWithStyle(windowModel);
        }

        // The order after the mode update: mute and tip, custom views, volume button, embed
        // progress, margins, top offset, cover, delayed padding, head and praise views, bottom
        // safe height, speed button.
        setMuteWhenPlayModeChanged(windowModel);
        showCustomView(animated);
        showVolumeBtn();

        changeProgressShowInEmbedView();
        updateMagin();
        setViewOffsetHight();
        updateCoverImageWhenCompleted();
        updateLeftPadding();


        updateGalleryHeadPraiseView(videoBusinessInfo != null ? videoBusinessInfo.userInformation : null);
        bottomSafeHeightChange();


        showSpeedSwitchIfNeed();
    }

    /**
     * 非小窗时底部留出安全高度
     */
    private void bottomSafeHeightChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36317, new Class[0]).isSupported) {
            return;
        }
        int bottomSafeHeight = 0;
        // 10 dp in both full-screen modes and 0 in embed. The first spacer's height also enters
        // the expand-text height calculation.
        if (currentWindowMode != 1) {
            bottomSafeHeight = DeviceUtil.getPixelFromDip(10);
        }
        View safeHeightView1 = findViewById(R.id.videoplayer_bottom_safe_height_1);
        View safeHeightView2 = findViewById(R.id.videoplayer_bottom_safe_height_2);
        ViewGroup.LayoutParams lp1 = safeHeightView1.getLayoutParams();
        lp1.height = bottomSafeHeight;
        safeHeightView1.setLayoutParams(lp1);
        ViewGroup.LayoutParams lp2 = safeHeightView2.getLayoutParams();
        lp2.height = bottomSafeHeight;
        safeHeightView2.setLayoutParams(lp2);
    }

    /**
     * 处理静音状态
     */
    private void setMuteWhenPlayModeChanged(int windowModel) {
        if (PatchProxy.proxy(new Object[]{new Integer(windowModel)}, this, changeQuickRedirect, false, 36271, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;

        // Hidden when the flag is set and the view is either in mode 1 or a full-screen-embed
        // player. With the flag on, a normal player in mode 2 keeps the button visible.
        boolean currentIsHideMute = mIsHideMuteBtnInEmbed && (currentWindowMode == 1 || mVideoPlayer.isIsFullScreenEmbed());
        mVolumeBtn.setVisibility(currentIsHideMute ? View.GONE : View.VISIBLE);
        if (!currentIsHideMute) {
            showVolumnLog();
        }

        // With unified mute, an embed view with a hidden button is muted and every other case
        // follows the player's global mute.
        if (!mVideoPlayer.isNoUnifiedMute()) {
            if (windowModel == 1 && currentIsHideMute) {
                mVideoPlayer.setVolumeMuteInner(true, false);
            } else {
                mVideoPlayer.setVolumeMuteInner(mVideoPlayer.isGlobalMute(), false);
            }
        }

        // The tip is checked after the mute change, so getCurrentIsMute sees the new value.
        setVolumeTips();
    }

    /**
     * 设置声音按钮的显示
     */
    private void showVolumeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36273, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;

        // Same visibility rule as setMuteWhenPlayModeChanged, without changing mute or the tip.
        boolean currentIsHideMute = mIsHideMuteBtnInEmbed && (currentWindowMode == 1 || mVideoPlayer.isIsFullScreenEmbed());
        mVolumeBtn.setVisibility(currentIsHideMute ? View.GONE : View.VISIBLE);
        if (!currentIsHideMute) {
            showVolumnLog();
        }
    }

    private void showVolumnLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36311, new Class[0]).isSupported) {
            return;
        }

        // The flag is set before logging, so the trace is written at most once per view.
        if (!hasLogedShowVolumn && mVideoPlayer != null) {
            hasLogedShowVolumn = true;
            Map<String, Object> videoVoiceBaseMap = mVideoPlayer.getLogBaseMap();
            boolean isGlobalMute = CTVideoPlayerAudioManager.isSystemMute();
            videoVoiceBaseMap.put("equipment", isGlobalMute ? 0 : 1);
            boolean currentMuteStatus = mVideoPlayer.getCurrentIsMute();
            videoVoiceBaseMap.put("video1", currentMuteStatus ? 0 : 1);
            VideoPlayerLogApiProvider.logTrace("c_platform_video_volumn_show", videoVoiceBaseMap);
        }
    }

    /**
     * 转换自动消失时间，不小于最小值，无效时用默认值
     */
    private void transAutoHiddenTimeInterval(Double autoHiddenTimeInterval) {
        if (PatchProxy.proxy(new Object[]{autoHiddenTimeInterval}, this, changeQuickRedirect, false, 36254, new Class[]{Double.class}).isSupported) {
            return;
        }
        try {
            if (autoHiddenTimeInterval != null && !autoHiddenTimeInterval.isNaN()) {
                // Seconds to ms, truncated. 2.5 gives 2500 and is raised to 3000; 4.2 gives 4200
                // and stays; 3.0 gives 3000; a negative value also becomes 3000.
                long autoHiddenTimeMillisInterval = (long) (autoHiddenTimeInterval * 1000);
                if (autoHiddenTimeMillisInterval <= MIN_AUTOHIDDENTIMEINTERVAL) {
                    mAutoHiddenTimeInterval = MIN_AUTOHIDDENTIMEINTERVAL;
                } else {
                    mAutoHiddenTimeInterval = autoHiddenTimeMillisInterval;
                }
            } else {
                mAutoHiddenTimeInterval = DEFAULT_AUTOHIDDENTIMEINTERVAL;
            }
        } catch (Exception e) {
            // Any exception during conversion falls back to the 5000 ms default.
            mAutoHiddenTimeInterval = DEFAULT_AUTOHIDDENTIMEINTERVAL;
        }
    }


    /**
     * 设置横竖屏按钮显示优先级
     */
    private void setSwitchScreenIFHide(boolean isHide) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36253, new Class[]{boolean.class}).isSupported) {
            return;
        }

        //如果封面隐藏横竖屏跳转按钮的优先级比较高，需要隐藏此按钮
        if (mIsHideSwitchScreenBtn) {
            isHide = true;
        }
        mSwitchScreenBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        if (isHide) {
            // A hidden button gives the total-time label 12 dp end padding; a visible one clears
            // the padding.
            mTotalTime.setPadding(0, 0, DeviceUtil.getPixelFromDip(12), 0);
        } else {
            mTotalTime.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 每次更新加载文案的选择
     */
    private void setCustomText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36255, new Class[0]).isSupported) {
            return;
        }

        // The top and bottom function layouts reuse the same child ids, so each lookup is scoped
        // to its own layout.
        TextView bottomTv = mBottomFunctionLayout.findViewById(R.id.videoplayer_function_tv);
        TextView topTv = mTopFunctionLayout.findViewById(R.id.videoplayer_function_tv);
        ImageView bottomIconIv = mBottomFunctionLayout.findViewById(R.id.videoplayer_function_icon_iv);
        ImageView topIconIv = mTopFunctionLayout.findViewById(R.id.videoplayer_function_icon_iv);

        CTVideoPlayerTextStyleUtil.setTextAppearance(bottomTv,
                topTv);

        if (mFunctionEntryDrawable != null) {
            bottomIconIv.setImageDrawable(mFunctionEntryDrawable);
            topIconIv.setImageDrawable(mFunctionEntryDrawable);
            bottomIconIv.setVisibility(View.VISIBLE);
            topIconIv.setVisibility(View.VISIBLE);
        } else {
            bottomIconIv.setVisibility(View.GONE);
            topIconIv.setVisibility(View.GONE);
        }
        // The same entry text feeds the centred top entry, the centred bottom entry and the left
        // title. showCustomView decides which of them is visible.
        bottomTv.setText(mFunctionEntryText);
        topTv.setText(mFunctionEntryText);
        mLeftTitleTv.setText(mFunctionEntryText);

        //左样式时，添加右边的小箭头
        if (StringUtil.isNotEmpty(mFunctionEntryText) && StringUtil.isNotEmpty(mEntrySchemaURL) && funcEntryStyleEnum == CTVideoPlayerModel.FuncEntryStyleEnum.LEFT) {

            // The arrow is added only when entry text, schema URL and the LEFT style are all
            // present. The show log is written on each pass that adds it.
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.common_video_player_tv_white_arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first:
            // 4.5 by 7 dp.
            arrowDrawable.setBounds(0, 0, DeviceUtil.getPixelFromDip(4.5f), DeviceUtil.getPixelFromDip(7));

            mLeftTitleTv.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(5));
            mLeftTitleTv.setCompoundDrawables(null, null, arrowDrawable, null);

            CTVideoPlayerLogUtil.onShowClickTitleLinkLog(getLogBaseMap());
        }

        if (TextUtils.isEmpty(mTitleIconUrl)) {
            mLeftTitleIconIv.setVisibility(View.GONE);
        } else {
            mLeftTitleIconIv.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // ColorDrawable(0) is fully transparent and is used for an empty URI, for failure and
            // while loading. Tap-to-retry is off.
            builder.showImageForEmptyUri(new ColorDrawable(0));
            builder.showImageOnFail(new ColorDrawable(0));
            builder.showImageOnLoading(new ColorDrawable(0));
            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setTapToRetryEnabled(false);
            CtripImageLoader.getInstance().displayImage(mTitleIconUrl, mLeftTitleIconIv, builder.build());
        }

    }

    /**
     * 每次更新customview的选择
     */
    private void setCustomView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36256, new Class[0]).isSupported) {
            return;
        }
        if (mCustomTopView != null) {
            // Each container is emptied before adding, so repeated setViewData calls leave one
            // child each. A custom view that still has another parent makes addView throw.
            mTopCustomContanier.removeAllViews();
            mTopCustomContanier.addView(mCustomTopView);
            mTopCustomContanier.setVisibility(View.VISIBLE);
        } else {
            mTopCustomContanier.setVisibility(View.GONE);
        }

        if (mCustomCenterView != null) {
            mCenterCustomContanier.removeAllViews();
            mCenterCustomContanier.addView(mCustomCenterView);
            mCenterCustomContanier.setVisibility(View.VISIBLE);
        } else {
            mCenterCustomContanier.setVisibility(View.GONE);
        }


        if (mCustomRightView != null) {
            mRightCustomContanier.removeAllViews();
            mRightCustomContanier.addView(mCustomRightView);
            mRightCustomContanier.setVisibility(View.VISIBLE);
        } else {
            mRightCustomContanier.setVisibility(View.GONE);
        }

        if (mBottomCustomView != null) {
            mBottomCustomContanier.removeAllViews();
            // The bottom custom view toggles its parent layout, not the container itself.
            findViewById(R.id.videoplayer_bottom_custom_layout_parent).setVisibility(View.VISIBLE);
            mBottomCustomContanier.addView(mBottomCustomView);
        } else {
            findViewById(R.id.videoplayer_bottom_custom_layout_parent).setVisibility(View.GONE);
        }

        if (mBottomTitleCustomView != null) {
            mBottomTitleCustomContainer.removeAllViews();
            mBottomTitleCustomContainer.setVisibility(View.VISIBLE);
            mBottomTitleCustomContainer.addView(mBottomTitleCustomView);
        } else {
            mBottomTitleCustomContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 设置进度条显示隐藏
     */
    private void setVideoTimeShow(boolean isShow) {

        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36257, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // INVISIBLE keeps each view's layout space, so switching styles does not move the
        // surrounding controls.
        mVideoplayerTimeLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mBottomSeekBar.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    private void setViewOffsetHight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36258, new Class[0]).isSupported) {
            return;
        }

        int topOffsetY = 0;
        // Mode 1 uses the business offset mTopOffsetY. Full screen uses the status bar height read
        // from the application context, or 5 dp.
        if (currentWindowMode == 1) {
            //展示头部占位bar
            topOffsetY = mTopOffsetY;
        } else {
            //全屏逻辑
            if (isOffsetStatusBarInFullScreen) {
                //全屏情况下占位状态栏
                topOffsetY = DeviceUtil.getStatusBarHeight(FoundationContextHolder.getApplication());
            } else {
                //全屏下轻微偏移5dp
                topOffsetY = DeviceUtil.getPixelFromDip(5);
            }
        }

        ViewGroup.LayoutParams lp = mTopOffsetYHightView.getLayoutParams();
        lp.height = topOffsetY;
        mTopOffsetYHightView.setLayoutParams(lp);
    }

    private void updateLeftPadding() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36272, new Class[0]).isSupported) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36348, new Class[0]).isSupported) {
                    return;
                }
                if (mVideoPlayer != null) {
                    // Runs 300 ms later and reads currentWindowMode at run time, so a mode change
                    // in between wins. The flag is true only for horizontal full screen.
                    mVideoPlayer.setContainerPadding(currentWindowMode == 3, safeInsetTop);
                }
            }
        }, 300);
    }

    /**
     * 更新底部按钮间距
     */
    private void updateMagin() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36274, new Class[0]).isSupported) {
            return;
        }

        // 12 dp end margin in both full-screen modes, 6 dp in embed. The cast requires the volume
        // button to sit in a LinearLayout.
        boolean isNeedLargeMagin = currentWindowMode != 1;
        ViewGroup.MarginLayoutParams lp = (LinearLayout.LayoutParams) mVolumeBtn.getLayoutParams();
        lp.setMarginEnd(DeviceUtil.getPixelFromDip(isNeedLargeMagin ? 12 : 6));
        mVolumeBtn.setLayoutParams(lp);
    }

    @Override
    public void updateGalleryHeadPraiseView(GalleryUserInformation user) {
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 36312, new Class[]{GalleryUserInformation.class}).isSupported) {
            return;
        }

        // The head view needs vertical mode; the praise view shows in either full-screen mode. A
        // null user hides both.
        if (user != null && currentWindowMode == 2) {
            mUserInfoHeadView.setVisibility(View.VISIBLE);
            mUserInfoHeadView.setHeadInfoData(user);
        } else {
            mUserInfoHeadView.setVisibility(View.GONE);
        }

        if (user != null && currentWindowMode != 1) {
            galleryPraiseView.setVisibility(View.VISIBLE);
            galleryPraiseView.setPraiseData(user);
        } else {
            galleryPraiseView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理各按钮及播放器区域的点击
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36267, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // Dispatches on view identity. Views not listed here do nothing.
        if (v == mTopBackBtn) {
            onBackBtnPress();
        } else if (v == mSwitchScreenBtn) {
            if (mVideoPlayer.isIsFullScreenEmbed()) { //竖屏或者横屏全屏的下切换
                if (currentWindowMode == 2) {//点击全屏横屏
                    if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                        mVideoPlayer.getCTVideoPlayerEvent().onClickToHorizontalScreen();
                    }
                    if (mOrientationEventListener != null) {
                        mOrientationEventListener.onClickToHorizontalScreen();
                    }
                } else if (currentWindowMode == 3) {//点击全屏转竖屏全屏
                    if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                        mVideoPlayer.getCTVideoPlayerEvent().onClickToVerticalScreen();
                    }
                    if (mOrientationEventListener != null) {
                        mOrientationEventListener.onClickToVerticalScreen();
                    }
                }

                if (mVideoPlayer.isSupportRotateFullScreenEmbed()) {//如果是竖屏播放器,切入横屏
                    if (mVideoPlayer.isEmbedWindow() || mVideoPlayer.isImmersionWindow()) {//从小窗进入横屏模式
                        mVideoPlayer.enterHorizontalWindowAction(false);
                    } else {//从全屏竖屏模式进入横屏模式
                        mVideoPlayer.exitHorizontalWindow();
                    }
                }

            } else {
                if (mVideoPlayer.isEmbedWindow()) {//点击横屏竖屏
                    enterFullScreen();
                } else if (mVideoPlayer.isImmersionWindow()) {
                    mVideoPlayer.enterHorizontalWindowAction(false);//退出沉浸模式，回到普通横屏模式
                } else if (mVideoPlayer.isHorizontalWindow()) {
                    mVideoPlayer.exitHorizontalWindow();
                }
            }

        } else if (v == mStartOrPauseBtn) {
            onClickPaseStartBtn();
        } else if (v == mReplayView) {
            // Replay restarts the player directly; the next state change hides the replay view.
            mVideoPlayer.restart();
        } else if (v == this) {
            // In mode 1 the business first gets its embed-tap callback; the menu toggle below
            // applies in every mode.
            if (currentWindowMode == 1) {
                if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                    mVideoPlayer.getCTVideoPlayerEvent().onWindowClickInEmbed();
                }
            }

            //播放和暂停的状态下，依据上次状态切换显示隐藏顶部和底部菜单
            if (mVideoPlayer.isCompleted() || mVideoPlayer.isPaused() || mVideoPlayer.isForcePauseStatus()) {
                // Paused with menus shown: the tap returns and the menus stay. Paused with menus
                // hidden: they show, and no auto-hide timer starts.
                if (topBottomVisible) {
                    return;
                }
            }
            setTopBottomVisibleAndTimer(!topBottomVisible);

        } else if (v == mVolumeBtn) {
            clickVoiceLog();
            mVideoPlayer.onclickMuteBtn();
        } else if (v == mTopFunctionLayout
                || v == mBottomFunctionLayout
                || v == mLeftTitleTv) {
            clickBottomActionLog();
            StringUtil.isNotEmpty(mEntrySchemaURL);

            if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                mVideoPlayer.getCTVideoPlayerEvent().onFunctionButtonClick();
            }

            // The title-link click log is written after the business callback, whether or not a
            // callback exists.
            CTVideoPlayerLogUtil.clickTitleLinkLog(getLogBaseMap());

        } else if (v == mTopRightCustomView) {
            if (mVideoPlayer != null && mVideoPlayer.getCTVideoPlayerEvent() != null) {
                mVideoPlayer.getCTVideoPlayerEvent().onTopRightCustomBtnClick();
            }
        }


    }

    private void onClickPaseStartBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36269, new Class[0]).isSupported) {
            return;
        }

        if (mVideoPlayer == null) return;
        // Clicks are ignored while the error view is up or while the player is preparing.
        if (mErrorReloadBaseView.getVisibility() == View.VISIBLE) return;
        if (mVideoPlayer.isPreparing()) {
            return;
        }
        // The tag is compared through its string form. A null tag counts as not playing, so the
        // click plays.
        boolean isManualPause = mStartOrPauseBtn.getTag() != null && Integer.parseInt(String.valueOf(mStartOrPauseBtn.getTag())) == playTag;

        // Icon, business callback and force-pause flag change before any player call, so later
        // state callbacks already see the forced pause.
        if (isManualPause) {
            clickPauseLog();
            setPauseIcon();
            clickPauseStartCallback(false);
            mVideoPlayer.setIsForcePause(true);
        } else {
            setPlayIcon();
            clickPauseStartCallback(true);
            mVideoPlayer.setIsForcePause(false);
        }

        // For players not yet playing, a pause only reports state 4 through the callback. A play
        // starts idle players, shows loading at once and reports the current state again.
        if (mVideoPlayer.isIdle()
                || mVideoPlayer.isPreparing()
                || mVideoPlayer.isPrepared()) {
            if (isManualPause) {
                //切到暂停状态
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

            // Playing or buffering: pause, or restart for a play click. Paused or completed: only
            // a play click acts, by restarting.
            if (isManualPause) {
                mVideoPlayer.pause();
            } else {
                mVideoPlayer.restart();
            }

        } else if (mVideoPlayer.isPaused() || mVideoPlayer.isCompleted()) {
            if (!isManualPause) {
                mVideoPlayer.restart();
            }
        }

    }

    /**
     * 点击返回键回退操作
     */
    @Override
    public boolean onBackPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36292, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same logic as the top back button; the caller receives whether the press was handled.
        return onBackBtnPress();
    }

    /**
     * 拖动进度条时更新进度、时间显示
     *
     * @param progress 0-100之间
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36287, new Class[]{SeekBar.class, int.class, boolean.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        if (fromUser) {
            // Only user drags count, and only with a positive duration. Progress 40 of a 90000
            // duration previews 36000. The player is not sought until the drag stops.
            long duration = mVideoPlayer.getDuration();
            if (duration > 0) {
                long position = (int) ((progress / 100f) * duration);
                setProgress(position);
            }

        }

    }

    /**
     * 开始拖动seekbar时，暂停菜单消失和进度更新
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36285, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // Both timers stop, so the menus stay and the progress timer cannot overwrite the dragged
        // thumb. The start position is saved for the direction log.
        cancelDismissTopBottomTimer();
        cancelUpdateProgressTimer();
        markTouchStartPosition = mVideoPlayer.getCurrentPosition();
        if (mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onStartTouchProgressBar();
        }
    }

    /**
     * 拖放seekbar之后，跳转到对应进度
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 36286, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        //当前播放完成了且拖拽着seekBar
        if (mVideoPlayer.isCompleted()) {
            // A completed player is set back to playing before seeking, so a drag after the end
            // resumes from the new point.
            mVideoPlayer.setPalying();
        }
        // percent holds a position, not a percentage: progress 25 on an 80000 duration seeks to
        // 20000.
        int percent = (int) ((seekBar.getProgress() * mVideoPlayer.getDuration()) / 100f);
        mVideoPlayer.seekTo(percent);
        startDismissTopBottomTimer();
        startUpdateProgressTimer();

        // Direction is judged against the position reported right after seekTo. Equal positions
        // log nothing.
        if (markTouchStartPosition > mVideoPlayer.getCurrentPosition()) {
            mVideoPlayer.videoDragBackoffLog();
        } else if (markTouchStartPosition < mVideoPlayer.getCurrentPosition()) {
            mVideoPlayer.videoDragSpeedLog();
        }
        if (mVideoPlayer.getCTVideoPlayerEvent() != null) {
            mVideoPlayer.getCTVideoPlayerEvent().onStopTouchProgressBar();
        }
    }

    @Override
    public void onEdgeLongClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36333, new Class[0]).isSupported) {
            return;
        }
        super.onEdgeLongClick();
        if (mVideoPlayer != null) {
            // Saves the current speed, forces 2x and playback, hides the menus and shows the speed
            // overlay.
            mBeforeEdgeLongClickLastSpeed = mVideoPlayer.getSpeed();
            mVideoPlayer.setSpeed(2);
            mVideoPlayer.play();
            showTopBottomMenuForce(false);
            showSpeedDisplay();
        }

    }

    @Override
    public void onCancelDown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36334, new Class[0]).isSupported) {
            return;
        }
        super.onCancelDown();

        // Restores only when a speed was saved. The log records 2, the forced speed, and the saved
        // value then returns to 0 so a second cancel restores nothing.
        if (mVideoPlayer != null && mBeforeEdgeLongClickLastSpeed > 0) {
            CTVideoPlayerLogUtil.logFastSpeedLongPress(2, getLogBaseMap());
            mVideoPlayer.setSpeed(mBeforeEdgeLongClickLastSpeed);
            if (mSpeedSwitchView != null) {
                mSpeedSwitchView.setCurrentSpeed(mBeforeEdgeLongClickLastSpeed);
            }
            mBeforeEdgeLongClickLastSpeed = 0;
        }

        // The overlay is hidden on every cancel, whether or not a speed was restored.
        hideSpeedDisplay();

    }

    @Override
    public boolean needMonitorGestures() {
        // For example, with long tap enabled the gestures are watched in modes 2 and 3 but not in
        // mode 1.
        return mIsLongTapRate && currentWindowMode != 1;
    }

    private void showSpeedDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36331, new Class[0]).isSupported) {
            return;
        }
        // The ViewStub inflates on the first long press only.
        if (mSpeedDisplayView == null) {
            ViewStub stub = findViewById(R.id.videoplayer_playspeed_display_widget_stub);
            View inflate = stub.inflate();
            mSpeedDisplayView = inflate.findViewById(R.id.common_videoplayer_playspeed_display_widget);
        }
        if (mSpeedDisplayView != null) {
            mSpeedDisplayView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSpeedDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36332, new Class[0]).isSupported) {
            return;
        }
        if (mSpeedDisplayView != null) {
            mSpeedDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * 当切入到cell中或者其他地方的时候，重置控制层其他view的状态
     */
    @Override
    public void reset(boolean isNeedKeepCoverImage, boolean isNeedKeepTopBottomVisible) { //第一个参数为了保持图片 是否需要封面图片展示,第二个参数是为了保持控制面板是否需要展示
        if (PatchProxy.proxy(new Object[]{new Byte(isNeedKeepCoverImage ? (byte) 1 : (byte) 0), new Byte(isNeedKeepTopBottomVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36266, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Cleared before the null check, so a detached view is also marked unselected.
        isViewSelectedInGallery = false;

        if (mVideoPlayer == null) return;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        // All three bars and both time labels go back to zero.
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);

        mBottomSeekBar.setProgress(0);
        mBottomSeekBar.setSecondaryProgress(0);

        mBottomSingleSeekBar.setProgress(0);
        mBottomSingleSeekBar.setSecondaryProgress(0);

        mReplayView.setVisibility(View.GONE);
        mErrorReloadBaseView.setVisibility(View.GONE);
        mLoadingBaseView.dismissLoading();

        setPauseIcon();

        mCurrTime.setText(CTVideoPlayerUtil.formatTime(0));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(0));

        // Runs the full window-mode pass again with the current mode, without animation.
        playModeChangedView(currentWindowMode, false);

        //设置进度小图标显示
        showSliderIcon(false);

        //设置声音按钮的显示
        onVolumeChange(mVideoPlayer.getCurrentIsMute());

        // The embed lock is cleared, then the back button is hidden in mode 1 and shown otherwise.
        isForceHideMenuInEmbed = false;

        mTopBackBtn.setVisibility(currentWindowMode == 1 ? View.GONE : View.VISIBLE);

        if (!isNeedKeepCoverImage) {
            mCoverImageIv.setVisibility(View.VISIBLE);
        }

        if (!isNeedKeepTopBottomVisible) {
            showTopBottomMenuForce(false);
        }

    }


    /**
     * 是否显示进度小圆点
     */
    private void showSliderIcon(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36281, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // Enabling is what lets the user drag; the thumb offset is reset to 0 in both cases.
        if (isShow) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }
        mSeekBar.setThumbOffset(0);
    }

    /**
     * 外部控制播放暂停状态
     */
    @Override
    public void setPauseIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36298, new Class[0]).isSupported) {
            return;
        }
        updatePlayPauseIcon(false);
    }

    @Override
    public void setPlayIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36299, new Class[0]).isSupported) {
            return;
        }
        updatePlayPauseIcon(true);
    }


    /**
     * 外部控制隐藏封面
     */
    @Override
    public void hideCoverImageIv() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36293, new Class[0]).isSupported) {
            return;
        }
        mCoverImageIv.setVisibility(View.GONE);
    }

    @Override
    public ImageView getCoverImageView() {
        return mCoverImageIv;
    }

    @Override
    public View getCoverImageViewContainer() {
        return mCoverImageLayout;
    }

    /**
     * 外部控制界面上的loading
     */
    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36295, new Class[0]).isSupported) {
            return;
        }
        mLoadingBaseView.showLoading();
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36294, new Class[0]).isSupported) {
            return;
        }
        mLoadingBaseView.dismissLoading();
    }

    /**
     * 延迟更新loading显示，无网络时立即更新
     */
    private void loadingShowDelay(long delay) {
        if (PatchProxy.proxy(new Object[]{new Long(delay)}, this, changeQuickRedirect, false, 36262, new Class[]{long.class}).isSupported) {
            return;
        }
        // With no network the check runs at once; otherwise after the delay.
        long realDelay = CTVideoPlayerNetworkManger.isNoneNetwork() ? 0 : delay;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36347, new Class[0]).isSupported) {
                    return;
                }
                if (mVideoPlayer == null) return;
                // The state is checked again when the runnable runs. Loading shows only for states
                // 5, 1 and 2 and is hidden for any other state.
                if (mVideoPlayer.getCurrentState() != 5 && mVideoPlayer.getCurrentState() != 1 && mVideoPlayer.getCurrentState() != 2) {
                    setLoadingState(false);
                } else {
                    setLoadingState(true);
                }
            }
        }, realDelay);
    }

    /**
     * 右上角设置自定义图标图片显示隐藏
     */
    @Override
    public void setTopRightCustomImage(Bitmap bm) {
        if (PatchProxy.proxy(new Object[]{bm}, this, changeQuickRedirect, false, 36318, new Class[]{Bitmap.class}).isSupported) {
            return;
        }

        super.setTopRightCustomImage(bm);
        // With a bitmap shown, the mute tip moves left by 44 dp on top of the default margin; a
        // default of 20 px at 3x density gives 132 + 20 = 152 px.
        int defaultMargin = getResources().getDimensionPixelOffset(R.dimen.common_videoplayer_volume_tips_rightmargin);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVolumeTipsView.getLayoutParams();
        if (bm != null) {
            mTopRightCustomView.setVisibility(View.VISIBLE);
            ImageView iv = mTopRightCustomView.findViewById(R.id.videoplayer_top_right_custom_iv);
            iv.setImageBitmap(bm);
            lp.rightMargin = DeviceUtil.getPixelFromDip(44) + defaultMargin;
        } else {
            mTopRightCustomView.setVisibility(View.GONE);
            lp.rightMargin = defaultMargin;
        }

        mVolumeTipsView.setLayoutParams(lp);
    }

    @Override
    public boolean volumeIconOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36264, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reports whether the button is visible, not whether sound is on.
        return mVolumeBtn.getVisibility() == View.VISIBLE;
    }


    /**
     * 监听窗口模式
     */
    @Override
    public void onPlayWindowModeChanged(int windowModel, boolean animated) {
        if (PatchProxy.proxy(new Object[]{new Integer(windowModel), new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36265, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }

        if (isForceHideMenuInEmbed && windowModel == 1) {//小窗锁定隐藏菜单时保持隐藏
            showTopBottomMenuForce(false);
        }

        // Applied after the lock check, so the mode pass runs with the menus already hidden.
        playModeChangedView(windowModel, animated);
    }

    @Override
    public void enterFullScreen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36268, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // Acts only from embed window, and only for players that are not full-screen-embed. If
        // neither model flag is set, nothing happens.
        if (mVideoPlayer.isEmbedWindow() && !mVideoPlayer.isIsFullScreenEmbed()) {
            if (mVideoPlayer.isToHorizontalModel()) {
                mVideoPlayer.enterHorizontalWindowAction(false);
            } else if (mVideoPlayer.isToImmersionHorizontalModel()) {
                mVideoPlayer.enterImmersionWindow();
            }
        }
    }

    /////////////////////////////////////////////////////////////////控制面板交互部分///////////////////////////////////////////////////////////////////////////////////

    /**
     * 根据业务场景设置控制层的自定义状态数据
     */
    private void setBusinessUI() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36251, new Class[0]).isSupported) {
            return;
        }

        // The tag acts as the page-number switch that showCustomView reads.
        if (videoBusinessInfo != null) {
            if (videoBusinessInfo.showPageNumTxt) {
                mPageNumTv.setTag("mPageNumTv");
            } else {
                mPageNumTv.setTag(null);
            }
        } else {
            mPageNumTv.setTag(null);
        }

        if (videoBusinessInfo != null) {
            mShowLoadingTxt = videoBusinessInfo.showLoadingTxt;
        }
        // Loading text is switched on here and never switched off in this view.
        if (mShowLoadingTxt) {
            mLoadingBaseView.showLoadingText();
        }

        if (videoBusinessInfo != null) {
            showCloseIconIfVertical = videoBusinessInfo.showCloseIconIfVertical;
        }
    }

    @Override
    public void setPageNumText(CharSequence pageNumText) {
        if (PatchProxy.proxy(new Object[]{pageNumText}, this, changeQuickRedirect, false, 36296, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // Empty text clears the tag but keeps the old text; showCustomView then hides the label.
        if (pageNumText != null && pageNumText.length() != 0) {
            mPageNumTv.setText(pageNumText, TextView.BufferType.SPANNABLE);
            mPageNumTv.setTag("mPageNumTv");
        } else {
            mPageNumTv.setTag(null);
        }
        // The bottom title layout and the page label are recomputed from the new tag.
        showCustomView(false);
    }

    /**
     * 显示/隐藏顶部底部的view，显示时开启自动隐藏计时
     */
    private void setTopBottomVisibleAndTimer(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36282, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) return;
        // Goes through the lock check, so a locked embed view stays hidden even when show is true.
        showTopBottomMenuIfNeed(show);
        if (show) {
            // A paused, force-paused or completed player shows the menus without an auto-hide
            // timer.
            if (!mVideoPlayer.isPaused() && !mVideoPlayer.isForcePauseStatus() && !mVideoPlayer.isCompleted()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    @Override
    void startDismissTopBottomTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36283, new Class[0]).isSupported) {
            return;
        }
        // cancelDismissTopBottomTimer sets the field to null, so the creation below always runs.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // Countdown and tick interval are the same, and onTick is empty; only onFinish
            // matters.
            mDismissTopBottomCountDownTimer = new CountDownTimer(mAutoHiddenTimeInterval, mAutoHiddenTimeInterval) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36351, new Class[0]).isSupported) {
                        return;
                    }
                    if (mVideoPlayer == null) return;
                    if (mDismissTopBottomCountDownTimer != null) {
                        // A forced pause keeps the menus up. Hiding goes through
                        // setTopBottomVisibleAndTimer(false), which also cancels and clears the
                        // timer.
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
    void cancelDismissTopBottomTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36284, new Class[0]).isSupported) {
            return;
        }
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
            mDismissTopBottomCountDownTimer = null;
        }
    }

    /**
     * 显示进度设置大小两种状态
     */
    private void changeProgressShowInEmbedView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36302, new Class[0]).isSupported) {
            return;
        }
        // With ONLY_PROGRESS_STYLE in mode 1, the bottom layout container is hidden. The single
        // bar shows there only if showProgressInEmbed(true) was also received.
        if (playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE && currentWindowMode == 1) {
            mBottomLayoutContainer.setVisibility(View.GONE);
        } else {
            mBottomLayoutContainer.setVisibility(View.VISIBLE);
        }

        if (currentWindowMode == 1 && isShowProgressInEmbed && playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE) {
            mBottomSingleSeekBar.setVisibility(View.VISIBLE);
        } else {
            mBottomSingleSeekBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showProgressInEmbed(boolean showProgressInEmbed) {
        if (PatchProxy.proxy(new Object[]{new Byte(showProgressInEmbed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36301, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Other embed styles ignore the request entirely.
        if (playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE) {
            this.isShowProgressInEmbed = showProgressInEmbed;
            if (currentWindowMode == 1) {
                changeProgressShowInEmbedView();
            }
        }
    }

    /**
     * 设置横竖屏底部自定义view
     */
    private void showCustomView(boolean animated) {
        if (PatchProxy.proxy(new Object[]{new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36275, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // isFullScreen here means horizontal mode 3 only; isVertical is mode 2.
        boolean isFullScreen = currentWindowMode == 3;
        boolean isVertical = currentWindowMode == 2;

        if (currentWindowMode == 1) {//小窗模式下隐藏横竖屏相关的view
            mTopFunctionLayout.setVisibility(View.GONE);
            mTopCustomContanier.setVisibility(View.GONE);
            mRightCustomContanier.setVisibility(View.GONE);
            mCenterCustomContanier.setVisibility(View.GONE);
            mBottomCustomContanier.setVisibility(View.GONE);
            mBottomTitleCustomContainer.setVisibility(View.GONE);
            mBottomFunctionLayout.setVisibility(View.GONE);
            mLeftTitleTv.setVisibility(View.GONE);
            mBottomTitleLayout.setVisibility(View.GONE);

            mTopBackBtn.setVisibility(View.GONE);
        } else {
            // Centre and left styles both require non-empty entry text; with empty text neither
            // entry shows.
            boolean isCenterTextStyle = StringUtil.isNotEmpty(mFunctionEntryText) && funcEntryStyleEnum == CTVideoPlayerModel.FuncEntryStyleEnum.CENTER;
            boolean isLeftTextStyle = StringUtil.isNotEmpty(mFunctionEntryText) && funcEntryStyleEnum == CTVideoPlayerModel.FuncEntryStyleEnum.LEFT;

            mTopBackBtn.setVisibility(View.VISIBLE);
            updateBackIcon(showCloseIconIfVertical && isVertical);

            mTopCustomContanier.setVisibility(mCustomTopView != null ? View.VISIBLE : View.GONE);
            mRightCustomContanier.setVisibility(mCustomRightView != null ? View.VISIBLE : View.GONE);
            mCenterCustomContanier.setVisibility(mCustomCenterView != null ? View.VISIBLE : View.GONE);
            mBottomCustomContanier.setVisibility(mBottomCustomView != null ? View.VISIBLE : View.GONE);
            mBottomTitleCustomContainer.setVisibility(mBottomTitleCustomView != null ? View.VISIBLE : View.GONE);

            if (isFullScreen) {
                // The centred entry sits at the top in horizontal mode and at the bottom in
                // vertical mode.
                mTopFunctionLayout.setVisibility(isCenterTextStyle ? View.VISIBLE : View.GONE);
                mBottomFunctionLayout.setVisibility(View.GONE);
            } else {
                mBottomFunctionLayout.setVisibility(isCenterTextStyle ? View.VISIBLE : View.GONE);
                mTopFunctionLayout.setVisibility(View.GONE);
            }

            mLeftTitleTv.setVisibility(isLeftTextStyle ? View.VISIBLE : View.GONE);

            //横屏居中样式时入口在顶部，底部视为没有入口文案
            boolean hasNoFunctionText = StringUtil.isEmpty(mFunctionEntryText)
                    || (isFullScreen && funcEntryStyleEnum == CTVideoPlayerModel.FuncEntryStyleEnum.CENTER);

            boolean hasNoPageNum = mPageNumTv.getTag() == null;
            boolean hasBottomTitleCustomView = mBottomTitleCustomView != null;

            // The title layout hides only when nothing is left for it. For example, vertical, no
            // entry text, no describe text, page number set: it shows with the gradient drawable
            // as background.
            if (hasNoFunctionText && StringUtil.isEmpty(mDescribeText) && hasNoPageNum && !hasBottomTitleCustomView) {
                mBottomTitleLayout.setVisibility(View.GONE);
            } else {
                mBottomTitleLayout.setVisibility(View.VISIBLE);

                if (StringUtil.isEmpty(mDescribeText) && hasNoFunctionText) {
                    mBottomTitleLayout.setBackground(getBottomActionLayoutBgDrawable());
                } else {
                    mBottomTitleLayout.setBackgroundColor(getBottomTitleLayoutBgColor());
                }
            }

            mPageNumTv.setVisibility(hasNoPageNum ? View.GONE : View.VISIBLE);
        }

        // These three run in every mode, embed included.
        showDescribeView(animated);
        showBottomIPInfo();
        showDownloadBtn();
    }

    private void showDescribeView(boolean animated) {
        if (PatchProxy.proxy(new Object[]{new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36276, new Class[]{boolean.class}).isSupported) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36349, new Class[0]).isSupported) {
                    return;
                }

                // Runs after 300 ms with animation and 20 ms without, so getWidth reflects the new
                // layout.
                if (getResources() == null) {
                    return;
                }

                if (currentWindowMode == 1 || TextUtils.isEmpty(mDescribeText)) {
                    mExpandableDescribeView.setVisibility(View.GONE);
                } else if (currentWindowMode == 3 || currentWindowMode == 2) {
                    mExpandableDescribeView.setVisibility(View.VISIBLE);

                    int margin = getResources().getDimensionPixelOffset(R.dimen.common_describe_margin);

                    // The text width is the view width minus the margin on each side: 1080 − 2 ×
                    // 48 gives 984.
                    mExpandableDescribeView.setParam(mDescribeStyle, mDescribeText, getWidth() - margin * 2);
                }
            }
        }, animated ? 300 : 20);

    }

    private void showBottomIPInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36277, new Class[0]).isSupported) {
            return;
        }

        // Hidden when there is no business info or the IP text is empty.
        if (videoBusinessInfo == null || TextUtils.isEmpty(videoBusinessInfo.ipInfo)) {
            mBottomIPView.setVisibility(View.GONE);
        } else {
            mBottomIPView.setVisibility(View.VISIBLE);
            mBottomIPView.setIPInfo(videoBusinessInfo.ipInfo);
        }
    }

    private void showDownloadBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36319, new Class[0]).isSupported) {
            return;
        }
        View downloadBtn = findViewById(R.id.videoplayer_download_btn);
        // The click listener is replaced on each pass and reads downloadUrl when clicked. Without
        // an Activity in the context chain, the click does nothing.
        if (videoBusinessInfo == null || TextUtils.isEmpty(videoBusinessInfo.downloadUrl)) {
            downloadBtn.setVisibility(View.GONE);
        } else {

            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36341, new Class[]{View.class}).isSupported) {
                        return;
                    }

                    Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
                    if (activity == null) {
                        return;
                    }
                    if (videoPlayerVideoDownloadHelper == null) {
                        videoPlayerVideoDownloadHelper = new CTVideoPlayerVideoDownloadHelper(activity);
                    }
                    videoPlayerVideoDownloadHelper.doVideoFileDownload(videoBusinessInfo.downloadUrl);
                }
            });
        }


    }

    @Override
    public void showTopBottomMenuIfNeed(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36279, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) {
            return;
        } else {
            // The lock forces false in embed window; otherwise the request passes through
            // unchanged.
            showTopBottomMenuForce(isForceHideMenuInEmbed && mVideoPlayer.isEmbedWindow() ? false : isShow);
        }
    }

    @Override
    public void showTopBottomMenuForce(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36280, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mTopMenuContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mBottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // Recorded so taps can toggle the menus and the tap guard in onClick can read it.
        topBottomVisible = isShow;

        if (!isShow) {
            mVolumeTipsView.setVisibility(View.GONE);
        }
        // Hiding also removes the mute tip, since the tip sits next to the menus.
        onTopBottomMenuShowChangedCallback(isShow);

    }


    @Override
    public void hideLockMenuInEmbed(boolean isHide) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36300, new Class[]{boolean.class}).isSupported) {
            return;
        }
        //显示锁操作
        showTopBottomMenuForce(!isHide);
        // Menus change first, then the flag that showTopBottomMenuIfNeed and setVolumeTips read
        // later.
        isForceHideMenuInEmbed = isHide;
    }

    //////////////////////////////////////////////////////////////////////手势部分回调///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showChangeVolume(int newVolumeProgress) {
    }

    /**
     * Gesture feedback callbacks are no-ops in this view.
     */
    @Override
    public void hideChangeVolume() {
    }

    @Override
    public void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    public void hideChangeBrightness() {
    }

    @Override
    public void showChangePosition(long newPositionProgress, int newPositionProgressPercent) {
    }

    @Override
    public void hideChangePosition() {
    }

    @Override
    public void onViewSelectedInGallery() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36314, new Class[0]).isSupported) {
            return;
        }
        super.onViewSelectedInGallery();
        // Marks selection, then logs the speed button if a gallery page shows it; see
        // showSpeedSwitchIfNeed.
        isViewSelectedInGallery = true;

        if (isFromGallery) {
            if (mSpeedSwitchView != null && mSpeedSwitchView.getVisibility() == View.VISIBLE) {
                CTVideoPlayerLogUtil.logShowFastSpeed(getLogBaseMap());
            }
        }
    }

    @Override
    public void onViewSelectedResetState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36313, new Class[0]).isSupported) {
            return;
        }
        startDismissTopBottomTimer();
        // Starts the auto-hide timer before asking for the menus, so shown menus hide after the
        // configured delay.
        showTopBottomMenuIfNeed(mIsShowOperationMenuFirstIn);
    }

    @Override
    public void setBusinessOnClickHeadInfoListener(GalleryHeadUserInfoView.OnClickHeadUserInfoListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 36315, new Class[]{GalleryHeadUserInfoView.OnClickHeadUserInfoListener.class}).isSupported) {
            return;
        }
        // Null checks guard subclass layouts that lack the view.
        if (mUserInfoHeadView != null) {
            mUserInfoHeadView.setOnClickHeadInfoListener(listener);
        }
    }

    @Override
    public void setBusinessOnClickPraiseListener(GalleryPraiseView.OnClickPraiseListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 36316, new Class[]{GalleryPraiseView.OnClickPraiseListener.class}).isSupported) {
            return;
        }
        if (galleryPraiseView != null) {
            galleryPraiseView.setOnClickPraiseListener(listener);
        }
    }

    //////////////////////////////////////////////////////////////////////M端逻辑控制///////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置内部loading是否显示
     *
     * @param isShow 是否显示loading UI
     */
    @Override
    public void setLoadingState(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36263, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }
        // The listener hears the requested state before mIsHideLoading can suppress the view.
        if (mVideoPlayer.getVideoPlayerLoadingShowListener() != null) {
            if (isShow) {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onShow();
            } else {
                mVideoPlayer.getVideoPlayerLoadingShowListener().onHide();
            }
        }
        // TRUE in mIsHideLoading or a hide request dismisses; otherwise loading shows.
        if ((mIsHideLoading != null && mIsHideLoading) || !isShow) {
            mLoadingBaseView.dismissLoading();
        } else {
            mLoadingBaseView.showLoading();
        }
    }


    /**
     * 静音状态变化时更新声音按钮图标
     */
    @Override
    public void onVolumeChange(boolean isGlobalOrCurrentMute) {
        if (PatchProxy.proxy(new Object[]{new Byte(isGlobalOrCurrentMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36290, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The icon shows open when not muted.
        updateVolumeIcon(!isGlobalOrCurrentMute);
    }

    /**
     * 静音时首次展示打开声音的提示
     */
    @Override
    public void setVolumeTips() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36252, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) {
            return;
        }
        // The tip needs a muted, focused player and is skipped in mode 1 when the mute button is
        // hidden or the menus are locked.
        if (!mVideoPlayer.getCurrentIsMute()) {
            return;
        }
        if (!mVideoPlayer.isFocusPlayer()) {
            return;
        }
        if (currentWindowMode == 1 && (mIsHideMuteBtnInEmbed || isForceHideMenuInEmbed)) {
            mVolumeTipsView.setVisibility(View.GONE);
            return;
        }
        // The flag is static on CTVideoPlayerAudioManager, so the tip shows once while it stays
        // set, across player views.
        if (!CTVideoPlayerAudioManager.hasShowVolumeTips) {
            CTVideoPlayerAudioManager.hasShowVolumeTips = true;
            // Stays INVISIBLE until positioned 50 ms later. The menus show with it, and the
            // handler hides the tip after 3 s.
            mVolumeTipsView.setVisibility(View.INVISIBLE);
            setTopBottomVisibleAndTimer(true);
            handlerToastTime.sendEmptyMessageDelayed(2, 3 * 1000);
            mIsShowOperationMenuFirstIn = true;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36346, new Class[0]).isSupported) {
                        return;
                    }
                    // A zero width means the button is not laid out yet; the tip then hides
                    // instead of showing misplaced.
                    if (mVolumeBtn.getWidth() > 0 && mVolumeBtn.getParent() instanceof View) {
                        //提示与声音按钮右侧对齐
                        if (mVolumeTipsView.getLayoutParams() instanceof RelativeLayout.LayoutParams && !VideoPlayerExternalApiProvider.isRTLOpen()) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVolumeTipsView.getLayoutParams();
                            // The right margin is the parent width minus the button's right edge:
                            // a 1080 px parent with the button ending at 900 gives 180. This is
                            // skipped in right-to-left layouts.
                            lp.rightMargin = ((View) mVolumeBtn.getParent()).getWidth() - mVolumeBtn.getRight();
                            mVolumeTipsView.setLayoutParams(lp);
                        }
                        mVolumeTipsView.setVisibility(View.VISIBLE);
                    } else {
                        mVolumeTipsView.setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
    }

    @Override
    public boolean showCenterNetworkToast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36303, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Checked before posting and again inside the runnable, since focus can move in between.
        if (mVideoPlayer != null && !mVideoPlayer.isFocusPlayer()) {
            return false;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36339, new Class[0]).isSupported) {
                    return;
                }

                if (mVideoPlayer != null && !mVideoPlayer.isFocusPlayer()) {
                    return;
                }
                videoToastLog();
                mCenterToastTv.setVisibility(View.VISIBLE);
                // The toast hides after 2 s through the handler.
                handlerToastTime.sendEmptyMessageDelayed(1, 2 * 1000);
            }
        });

        // Returns true once the toast is posted; false only for a non-focus player.
        return true;
    }

    /**
     * 根据播放器当前位置更新进度
     */
    @Override
    public void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36288, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        // Nothing updates until the player reports a positive real-time duration.
        if (mVideoPlayer.getDurationRealTime() <= 0) return;
        // A completed player pins the display to the full duration. Otherwise the display changes
        // only while the media player is actually playing.
        if (mVideoPlayer.isCompleted()) {
            setProgress(mVideoPlayer.getDuration());
        } else if (mVideoPlayer.isMediaPlayerPlaying()) {
            setProgress(mVideoPlayer.getCurrentPosition());
        }
    }

    /**
     * 更新进度条、缓冲进度和时间显示
     */
    @Override
    public void setProgress(long position) {
        if (PatchProxy.proxy(new Object[]{new Long(position)}, this, changeQuickRedirect, false, 36289, new Class[]{long.class}).isSupported) {
            return;
        }
        if (mVideoPlayer == null) return;
        long duration = mVideoPlayer.getDuration();
        int bufferPercentage = mVideoPlayer.getBufferPercentage();
        long bufferedPosition = mVideoPlayer.getBufferedPosition();
        // Positions past the end are clamped to the duration.
        if (position > duration) {
            position = duration;
        }
        // For example, 30000 of 60000 gives 50. 59700 gives 99.5, which is above 99.3, so the bar
        // shows 100.
        float progressPercent = position * 100f / duration;
        int progress = (int) progressPercent;
        //接近结尾时直接显示满进度
        if (progressPercent > 99.3f) {
            progress = MAX_PROGRESS;
        }
        // At most one of the first two bars is fed, by control style. The single embed bar is fed
        // whenever the embed style asks for it.
        if (playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.NOMAL_STYLE) {
            mSeekBar.setSecondaryProgress(bufferPercentage);
            mSeekBar.setProgress(progress);
        }
        if (playerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE) {
            mBottomSeekBar.setSecondaryProgress(bufferPercentage);
            mBottomSeekBar.setProgress(progress);
        }
        if (playerControlStyleInEmbed == CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE) {
            mBottomSingleSeekBar.setSecondaryProgress(bufferPercentage);
            mBottomSingleSeekBar.setProgress(progress);
        }
        mCurrTime.setText(CTVideoPlayerUtil.formatTime(position));
        mTotalTime.setText(CTVideoPlayerUtil.formatTime(duration));
        // The callback gets the clamped position, the duration and the buffered position in player
        // units.
        progressChangedCallback(position, duration, bufferedPosition);
    }

    /**
     * 检查刘海屏，记录顶部安全距离
     */
    private void videoCheckNotchScreen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36305, new Class[0]).isSupported) {
            return;
        }
        // Without an Activity, no check runs and safeInsetTop stays 0.
        Activity activity = CTVideoPlayerUtil.scanForActivity(mContext);
        if (activity != null) {
            CtripNotchUtil.checkNotchScreen(activity, new CtripNotchUtil.NotchScreenCheckListener() {
                @Override
                public void onNotchScreenCheckException(CtripNotchUtil.NotchScreenCheckException e) {
                }

                @Override
                public void onNotchScreenCheckResult(CtripNotchUtil.NotchScreenCheckResult result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 36340, new Class[]{CtripNotchUtil.NotchScreenCheckResult.class}).isSupported) {
                        return;
                    }
                    if (result != null) {
                        // Only a non-null result updates the inset; exceptions and the no-notch
                        // case leave it as it was.
                        safeInsetTop = result.getSafeInsetTop();
                    }
                }

                @Override
                public void onNotchScreenNotExist() {
                }
            });
        }
    }

}
