/*
 * Hosts a React Native page inside a single fragment. onCreate reads the page URL and preload
 * extras from the Intent and rejects invalid launches, then sets up the window, keyboard, status
 * bar and display metrics, inflates the configured layout, and adds a CRNBaseFragmentV2 that
 * receives those extras as arguments. The fragment calls back through the three listener
 * interfaces: load errors are mapped to exit codes, logged and shown on the loading layout, and
 * the first displayed react view hides that layout. The loading layout covers the fragment
 * container and also serves as the error and retry screen, and disableBack keeps the back key away
 * from the fragment until loading ends. Lifecycle callbacks are forwarded to an optional
 * CRNActivityShadow taken from config and recorded in activityStatus for error reports.
 */
package ctrip.android.reactnative.preloadv2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.CTUIWatchRefreshConfig;
import com.ctrip.apm.uiwatch.CTUIWatchScanContentConfig;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.views.view.ReactViewBackgroundDrawable;
import com.facebook.react.views.view.ReactViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.pkg.util.DecompressCacheUtil;
import ctrip.android.reactnative.CRNActivityShadow;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.IPermissionResultListener;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.reactnative.views.CtripLoadingLayout;
import ctrip.android.reactnative.views.LoadingViewInterface;
import ctrip.android.watermark.Watermark;
import ctrip.business.performance.CTBackEventMonitor;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the fragment's callbacks together with the loading-view and UI watch interfaces, so
 * every callback resolves against the one fragment held in mCRNBaseFragment.
 */
public class CRNBaseActivityV2 extends CtripBaseActivity  implements
        CRNBaseFragmentV2.GetReactInstanceManagerCallback,
        CRNBaseFragmentV2.OnLoadRNErrorListener,
        CRNBaseFragmentV2.OnReactViewDisplayListener,
        LoadingViewInterface, CTUIWatchScanContentConfig, CTUIWatchRefreshConfig {

    //用于存放Fragment的FrameLayout
    protected FrameLayout mFragmentView;

    /**
     * Loading, error and retry overlay looked up in loadComponentViews; showLoading and
     * hideLoading dereference it without a null check, so they rely on that lookup having
     * succeeded.
     */
    protected CtripLoadingLayout mCtripLoadingLayout;

    /**
     * Created in loadReactInstance; it stays null before that and when onCreate returns early,
     * which is why the back, error and lookup paths check it.
     */
    private CRNBaseFragmentV2 mCRNBaseFragment;

    /**
     * Parsed from the launching Intent in onCreate; when it is null, onCreate reports -503 and
     * finishes.
     */
    public CRNURL mCRNURL;

    /**
     * Read from the Intent before super.onCreate and forwarded unchanged into the fragment
     * arguments; an empty key makes onCreate reject the launch.
     */
    private String mCRNCallbackKey;

    /**
     * Defaults to 0 when the extra is absent; only passed through to the fragment.
     */
    private long mCRNDelayOpenTime;

    private boolean mHadPreloaded;

    private String mPreloadType;

    private String mCRNPageInfoID;

    /**
     * Last error given to onErrorBrokeCallback, stored as text and sent with the load-fail
     * feedback link; both fields stay null until an error arrives.
     */
    private String mErrorCode;

    private String mErrorMessage;

    /**
     * Tag under which the fragment is added to rnFragmentView.
     */
    private final static String CRN_FRAGMENT_TAG = "crn_fragment_tag";

    /**
     * Last code shown by showLoadFailViewWithCode, returned by both getLoadFailedCode and
     * getBusinessErrorCode; 0 while no failure has been shown.
     */
    private int loadFailedCode = 0;

    /**
     * Name of the last lifecycle callback reached, copied into error reports; it is still "NONE"
     * for errors raised while onCreate runs.
     */
    private String activityStatus = "NONE";

    /**
     * While true, the back key skips the fragment's goBack and falls through to the default
     * handling; set from the URL in onCreate and cleared whenever the loading layout is hidden.
     */
    private boolean disableBack = false;

    /**
     * 记录当前页面名称，在{@link #setCurrentRNPageName(String)}设置
     *
     */
    private String currentRNPageName="";

    /**
     * 容器加载出错并上报exitCode时置为true
     */
    protected boolean mLoadContainerError = false;

    /**
     * True when onCreate received a saved state; handed to the fragment before it is added.
     */
    private boolean isRestoredBySystem = false;

    //获取系统权限回调
    private IPermissionResultListener permissionResultListener = null;

    private boolean pluginActivityIsEmpty = false;

    /**
     * 页面名称改变监听器
     *
     */
    public interface OnPageNameChangeListener {
        void onSetPageName(String pageName);
    }

    /**
     * Holds one listener; setting another replaces it and removeOnPageNameChangeListener clears
     * it.
     */
    private OnPageNameChangeListener onPageNameChangeListener;

    /**
     * CRN页面统一处理Activity onBackPressed()函数
     * <p>
     * true 表示执行JS的handleBack
     * false 表示执行Native backStack的goback();
     */
    public void enableJSHandleBackEvent(boolean isEnable) {
        // A call made before loadReactInstance has no fragment to reach and is dropped.
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.enableJSHandleBackEvent(isEnable);
        }
    }

    @Override
    public void finish() {
        // The exit transition is overridden after super.finish; the three URL cases do not
        // overlap: bottom-sliding pages slide down, pages with animation disabled use none, and
        // all others slide out to the right. With no URL none of them apply.
        super.finish();
        if (mCRNURL != null && mCRNURL.isSlidingFromBottom()) {
            // 从下方进入的界面 关闭时也从下方退出
            overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_push_down_out);
        } else if (null != mCRNURL && mCRNURL.disableAnimation()) {
            overridePendingTransition(0, 0);
        }

        if (null != mCRNURL && !mCRNURL.isSlidingFromBottom() && !mCRNURL.disableAnimation()) {
            overridePendingTransition(0, R.anim.common_anim_slide_out_right);
        }
        // On the early finish calls from onCreate the shadow has not been assigned yet, so it is
        // not notified then.
        if (crnActivityShadow != null) {
            crnActivityShadow.finish(this);
        }
    }

    public boolean useTransparentStatusBar() {
        return mCRNURL != null && mCRNURL.transparentStatusBar();
    }

    @Override
    public void finishWithNoAnim() {
        // Calls the base finish directly, skipping the URL-driven transitions of finish(), but
        // still notifies the shadow.
        super.finish();
        overridePendingTransition(0, 0);
        if (crnActivityShadow != null) {
            crnActivityShadow.finish(this);
        }
    }


    @Override
    public String getActivityPageUrl() {
        // Falls back to the base page URL when no CRN URL was parsed.
        return mCRNURL != null ? mCRNURL.urlStr : super.getActivityPageUrl();
    }

    protected CRNActivityShadow crnActivityShadow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured first so the fragment can later be told whether this is a system restore.
        isRestoredBySystem = savedInstanceState != null;
        mLoadContainerError = false;
        // The URL and the Intent extras are read before super.onCreate, so the screenshot flag and
        // the enter transition are set before the base class runs.
        mCRNURL = RNUtils.getCRNURLFromIntent(getIntent());

        if (mCRNURL != null) {
            setDisableScreenshotFeedback(mCRNURL.disableScreenShotFeedback());
        }

        // Only pages that neither slide from the bottom nor disable animation get the
        // right-to-left enter animation, mirroring the exit choice in finish().
        if (null != mCRNURL && !mCRNURL.isSlidingFromBottom() && !mCRNURL.disableAnimation()) {
            overridePendingTransition(R.anim.common_anim_slide_in_right, R.anim.common_anim_slide_out_left);
        }

        mCRNCallbackKey = getIntent().getStringExtra("CRNCallbackKey");

        mCRNDelayOpenTime = getIntent().getLongExtra("CRNDelayOpenTime", 0);
        mHadPreloaded = getIntent().getBooleanExtra("CRNHadPreloaded", false);
        mPreloadType = getIntent().getStringExtra("CRNPreloadType");
        mCRNPageInfoID = getIntent().getStringExtra("CRNPageInfoKey");
        // Kept local; used only for the non-transparent status bar below.
        int whiteStatusbarTextColorStatus = getIntent().getIntExtra("whiteStatusbarTextColorStatus", 0);

        super.onCreate(savedInstanceState);
        // A missing callback key, a missing URL or a non-CRN URL is rejected. No fragment exists
        // yet, so onErrorBrokeCallback maps this to exit code -1 and logs it, and the fail view is
        // skipped because the loading layout has not been looked up.
        if (TextUtils.isEmpty(mCRNCallbackKey) || mCRNURL == null || !CRNURL.isCRNURL(mCRNURL.urlStr)) {
            onErrorBrokeCallback(-503, "Illegal intent parameters, No CRNReactInstance be created.", "", 0);
            finish();
            return;
        }

        // When a restore is set to quit, the activity finishes here and the rest of the setup is
        // skipped; currentRNPageName still holds its initial value at this point.
        if (finishActivityWhenRestore(savedInstanceState)) {
            return;
        }

        // When the URL asks for it, back is blocked during loading; hideLoading and
        // hideLoadingView clear it later.
        disableBack = mCRNURL.disableBackWhenLoading();

        crnActivityShadow = CRNConfig.contextConfig.getCRNActivityShadow();

        // Both keyboard settings can apply, and setSoftInputMode replaces the whole mode, so a
        // requested adjust-resize overrides the always-hidden plus adjust-pan combination.
        if (!mCRNURL.useDefaultKeyboardStrategy()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (mCRNURL.useAdjustResizeKeyboardStrategy()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        //pre-set status bar color
        if (useTransparentStatusBar()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
        } else {
            CRNContainerUtil.updateH5ContainerStatusBar(mCRNURL.urlStr, this, whiteStatusbarTextColorStatus);
        }

        // React Native reads window size from DisplayMetricsHolder, so the metrics are written
        // there before the fragment is created. For a forced landscape page the current width and
        // height are swapped: a 1080x2340 reading is stored as 2340x1080.
        if (mCRNURL.needForceLandscape()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // forced landscape: reset Display width/height
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics windowsMetrics = getResources().getDisplayMetrics();
            metrics.setTo(windowsMetrics);
            metrics.widthPixels = windowsMetrics.heightPixels;//横竖屏的时候宽的像素值大于高的，所以需要交换，不然会导致尺寸混乱的问题
            metrics.heightPixels = windowsMetrics.widthPixels;
            DisplayMetricsHolder.setWindowDisplayMetrics(metrics);
        } else {
            // Otherwise the current metrics are copied unchanged, which also replaces swapped
            // values stored earlier by a landscape page, since the holder keeps one set.
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics windowsMetrics = getResources().getDisplayMetrics();
            metrics.setTo(windowsMetrics);
            metrics.widthPixels = windowsMetrics.widthPixels;
            metrics.heightPixels = windowsMetrics.heightPixels;
            DisplayMetricsHolder.setWindowDisplayMetrics(metrics);
        }

        //两步：1：获取布局。并设置。 2：初始化布局控件
        int layoutId = CRNConfig.getUiConfig().getCRNActivityLayoutResId();
        // The layout has to be set first: loadComponentViews looks up its views, and
        // loadReactInstance adds the fragment into rnFragmentView from it.
        setContentView(layoutId);
        // If the loading layout is missing, loadComponentViews finishes the activity but onCreate
        // still goes on to loadReactInstance.
        loadComponentViews(layoutId);

        // false means the fragment transaction threw; the launch is reported with -503 and the
        // activity closes.
        boolean isOK = loadReactInstance();
        if (!isOK) {
            onErrorBrokeCallback(-503, "Illegal CRNFragment state, No CRNReactInstance be created.", "", 0);
            finish();
            return;
        }

        setDragBackEnable(true);
        if (crnActivityShadow != null) {
            crnActivityShadow.onCreate(this, savedInstanceState);
        }
        activityStatus = "onCreate";
        // The debug menu entry is added only when logging is enabled, the package is not an
        // automation build, config allows the icon and the debug switch is not closed.
        if (LogUtil.xlgEnabled() && !ctrip.android.basebusiness.env.Package.isAutomationPackage() && !CRNConfig.getContextConfig().disableDebugIconForAutoTest(this) && !LogUtil.crnDebugIsClose()) {
            CRNDebugTool.addMenuEntry(this);
        }
    }

    /**
     * 尝试在CRNActivity被重建的时候，关闭CRNActivity。
     * 判断标志：
     * <p>
     * 1：savedInstanceState不为空（说明发生过重建）
     * 2：allowCRNPageRestoreToQuit:CRNConfig允许重建时退出，或者CRNURL的disableRestoreCRNActivity
     *
     * @param savedInstanceState
     * @return true：已finish但页面未退出不必走初始化流程, false：重走初始化流程
     */
    private boolean finishActivityWhenRestore(@Nullable Bundle savedInstanceState) {
        // Quits only on an actual restore; a fresh launch with the same settings proceeds
        // normally.
        if (allowCRNPageRestoreToQuit() && savedInstanceState != null) {
            finish();
            return true;
        }
        return false;
    }

    private boolean allowCRNPageRestoreToQuit() {
        // Either the URL's own flag or the per-product, per-page config enables quitting; without
        // a URL it never quits.
        return mCRNURL != null && (mCRNURL.disableRestoreCRNActivity() || CRNConfig.allowCRNPageRestoreToQuit(mCRNURL.getProductName(), currentRNPageName));
    }

    /**
     * The base container reports -1 here and in getRealPreRenderDelayMS, and false from
     * isPreRendering.
     */
    public long getPreRenderDelayMS() {
        return -1;
    }

    public long getRealPreRenderDelayMS() {
        return -1;
    }

    //获取Activity的状态
    public String getActivityStatus() {
        return activityStatus;
    }

    public CRNURL getCRNURL() {
        return mCRNURL;
    }

    public boolean isCRNBaseActivity(Activity activity) {
        return activity instanceof CRNBaseActivityV2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Every back key press is recorded before deciding who handles it.
            CollectFoundationDataManager.INSTANCE.accept(CollectFoundationDataManager.INSTANCE.getCOLLECT_BACK_MAP());
        }

        // While back is disabled during loading, or before the fragment exists, the key falls
        // through to the shadow and super; otherwise the fragment's goBack handles it and the
        // event is consumed.
        if (!disableBack && KeyEvent.KEYCODE_BACK == keyCode && mCRNBaseFragment != null) {
            CTBackEventMonitor.INSTANCE.onBackPressed(this, "crn");
            mCRNBaseFragment.goBack();
            return true;
        }

        // The menu key is consumed with no action and reaches neither the shadow nor super.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }

        if (crnActivityShadow != null) {
            crnActivityShadow.onKeyDown(this, keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载组件控制
     */
    public void loadComponentViews(int layoutId) {
        mFragmentView = findViewById(R.id.rnFragmentView);
        mCtripLoadingLayout = findViewById(R.id.promotion_loading_content);
        // This return leaves only loadComponentViews; the -503 error and finish happen here.
        if (mCtripLoadingLayout == null) {
            onErrorBrokeCallback(-503, "Native Component load error, resId: " + layoutId + " loadingId: " + R.id.promotion_loading_content, "", 0);
            finish();
            return;
        }

        // Each configured text replaces the layout's default only when it is non-empty.
        if (!StringUtil.isEmpty(CRNConfig.getUiConfig().getLoadingText())) {
            mCtripLoadingLayout.setLoadingText(CRNConfig.getUiConfig().getLoadingText());
        }
        if (!StringUtil.isEmpty(CRNConfig.getUiConfig().getRetryText())) {
            mCtripLoadingLayout.setRefreashBtnText(CRNConfig.getUiConfig().getRetryText());
        }
        if (!StringUtil.isEmpty(CRNConfig.getUiConfig().getLoadingFailedText())) {
            mCtripLoadingLayout.setLoadingFailedText(CRNConfig.getUiConfig().getLoadingFailedText());
        }

        if (!StringUtil.isEmpty(CRNConfig.getUiConfig().getLoadingFailFeedbackText())) {
            // The feedback link sends the page name and id from the UI watch entry, falling back
            // to getPageCode and the product name, together with the URL and the last stored
            // error; any exception is swallowed so a tap cannot crash the page.
            mCtripLoadingLayout.setLoadingFailFeedbackText(CRNConfig.getUiConfig().getLoadingFailFeedbackText(), new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (CRNConfig.getContextConfig() != null) {
                        try {
                            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(CRNBaseActivityV2.this);
                            String crnPageName = null;
                            String crnId = null;
                            if (watchEntry != null) {
                                crnPageName = watchEntry.getPageName();
                                crnId = watchEntry.getPageId();
                            }

                            if (TextUtils.isEmpty(crnPageName)) {
                                crnPageName = getPageCode();
                            }

                            if (TextUtils.isEmpty(crnId)) {
                                crnId = mCRNURL.getProductName();
                            }
                            CRNConfig.getContextConfig().sendLoadFailFeedback(crnPageName, crnId, mCRNURL.urlStr, mErrorCode, mErrorMessage);
                        } catch (Throwable ignore) {
                        }
                    }
                }
            });
        }

        // The back button on the loading or error screen goes through the fragment when one
        // exists, like the hardware back key, but without the disableBack check.
        mCtripLoadingLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCRNBaseFragment != null) {
                    mCRNBaseFragment.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        if (mCRNURL.needHideDefaultLoading()) {
            hideLoadingView();
        }

        // Transparent pages hide the loading layout and clear the container background;
        // showLoading checks the same flag, although showLoadFailViewWithCode still makes the
        // layout visible.
        if (mCRNURL.needTransparentBackground()) {
            mCtripLoadingLayout.setVisibility(View.GONE);
            findViewById(R.id.crn_content_rl).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 加载rn实例
     */
    public boolean loadReactInstance() {
        // Listeners are attached before the fragment is added, so callbacks raised while it
        // attaches already reach this activity.
        mCRNBaseFragment = createCRNBaseFragment();
        mCRNBaseFragment.setRestoredBySystem(isRestoredBySystem);
        mCRNBaseFragment.setLoadRNErrorListener(this);
        mCRNBaseFragment.setGetReactInstanceManagerCallback(this);
        mCRNBaseFragment.setReactViewDisplayListener(this);

        try {
            Bundle bundle = new Bundle();
            /// ~request params
            bundle.putString("CRNURLKey", mCRNURL.getUrl());
            bundle.putString("CRNInstanceUnionID", mCRNURL.getInstanceUnionID());
            bundle.putBoolean("CRNURLFormFrameWork", true);
            bundle.putString("CRNCallbackKey", mCRNCallbackKey);
            bundle.putLong("CRNDelayOpenTime", mCRNDelayOpenTime);
            bundle.putBoolean("CRNHadPreloaded", mHadPreloaded);
            bundle.putString("CRNPreloadType", mPreloadType);
            bundle.putString("CRNPageInfoKey", mCRNPageInfoID);
            mCRNBaseFragment.setArguments(bundle);

            // commitNowAllowingStateLoss runs the transaction at once, so the fragment is attached
            // when true is returned, and it does not throw if state was already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.rnFragmentView, mCRNBaseFragment, CRN_FRAGMENT_TAG).commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onErrorBrokeCallback(int errorCode, String errorMessage, String currentPageUrl, int containerId) {
        // Stores the error for the feedback link, then derives an exit code from the instance
        // state; only a non-zero exit code is logged and shown.
        LogUtil.e("RNContainer onErrorBrokeCallback:" + errorCode + "," + errorMessage);
        mErrorCode = String.valueOf(errorCode);
        mErrorMessage = errorMessage;
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        int exitCode = 0;
        CRNInstanceInfo crnInstanceInfo = null;
        // Checked in order: no manager gives -1, no instance info -2, not yet rendered -3; once
        // rendered, -601 to -603 give -4 and -401 to -404 or -407 give -5, and any other code
        // keeps 0. A rendered page reporting -402 yields -5 and shows the fail view, while a
        // rendered page reporting -500 is ignored.
        if (reactInstanceManager == null) {
            exitCode = -1;
        } else {
            crnInstanceInfo = reactInstanceManager.getCRNInstanceInfo();
            if (crnInstanceInfo == null) {
                exitCode = -2;
            } else if (!crnInstanceInfo.isRendered) {
                exitCode = -3;
            }
            // error code map
            else if (errorCode == -601 || errorCode == -602 || errorCode == -603) {
                exitCode = -4;
            } else if (errorCode == -401 || errorCode == -402 || errorCode == -403 || errorCode == -404 || errorCode == -407) {
                exitCode = -5;
            }
        }

        if (exitCode != 0) {
            HashMap<String, Object> errorMap = new HashMap<>();
            try {
                // Marks that a container error was reported; onCreate resets it for the next
                // launch.
                mLoadContainerError = true;
                errorMap.put("exitCode", "" + exitCode);
                errorMap.put("errCode", "" + errorCode);
                if (mCRNURL != null) {
                    errorMap.put("productName", mCRNURL.getProductName());
                    errorMap.put("instanceUnionID", mCRNURL.getInstanceUnionID());
                    errorMap.put("crnURL", CRNLogUtil.wrapLogString(mCRNURL.getUrl()));
                }
                errorMap.put("activityStatus", activityStatus);
                errorMap.put("from", "CRNBaseActivityV2");
                errorMap.put("errMessage", errorMessage);
                errorMap.put("messageDetails", currentPageUrl);
                errorMap.put("subCode", containerId);
                UBTLogUtil.logCustomError("crn_show_error_code", "" + errorCode, "56", "", errorMap);
            } catch (Exception e) {
            }
            // The zip type is added after the custom error is logged, so it reaches only the
            // metrics record; a null URL or failing lookup leaves "unknown".
            String zipType = "unknown";
            try {
                zipType = DecompressCacheUtil.getModuleDecompressType(mCRNURL.getProductName());
            } catch (Throwable ignore) {
            }
            errorMap.put("zipType", zipType);
            CRNLogUtil.logCRNMetrics(reactInstanceManager, mCRNBaseFragment != null ? mCRNBaseFragment.getCRNPageInfo() : null, "o_crn_query_show_failed_view", errorCode, errorMap);
            showLoadFailViewWithCode(errorCode);
        }
    }

    @Override
    public void onGetReactInstanceManager(ReactInstanceManager reactInstanceManager) {
    }

    /**
     * Records the name, then notifies the listener, the fragment and the watermark in that order.
     */
    public void setCurrentRNPageName(String pageName) {
        this.currentRNPageName = pageName;
        if (onPageNameChangeListener != null) {
            onPageNameChangeListener.onSetPageName(pageName);
        }
        if (null != mCRNBaseFragment) {
            mCRNBaseFragment.addCRNPageName(pageName);
        }
        addWatermark(pageName);
    }

    public String getCurrentRNPageName() {
        return this.currentRNPageName;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (crnActivityShadow != null) {
            crnActivityShadow.onStart(this);
        }
        activityStatus = "onStart";
    }

    @Override
    public void onResume() {
        super.onResume();

        // A callback stored by setOpenURLCallback is posted on the event bus at the next resume
        // and then dropped, so it is delivered once.
        if (this.openURLCallback != null) {
            CtripEventBus.post(new ToggleUrlCallbackEvent(this.openURLCallback));
            openURLCallback = null;
        }

        if (crnActivityShadow != null) {
            crnActivityShadow.onResume(this);
        }
        activityStatus = "onResume";
    }

    @Override
    public void onPause() {
        super.onPause();

        if (crnActivityShadow != null) {
            crnActivityShadow.onPause(this);
        }
        activityStatus = "onPause";
    }

    @Override
    public void onStop() {
        super.onStop();
        if (crnActivityShadow != null) {
            crnActivityShadow.onStop(this);
        }
        activityStatus = "onStop";
    }

    @Override
    public void onDestroy() {
        try {
            // On Samsung devices the mContext field of the clipboard and emergency-mode service
            // objects is set to the application context, so afterwards they reference it rather
            // than this activity; a missing class, method or field ends in the silent catch.
            if (Build.MANUFACTURER.equals("samsung")) {
                Class clipboardManagerClass = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                Object clipboardManagerObject = getSystemService(clipboardManagerClass);
                Field mContextField = clipboardManagerObject.getClass().getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(clipboardManagerObject, getApplicationContext());

                Class emergencyManagerClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
                Method emergencyManagerInstanceMethod = emergencyManagerClass.getDeclaredMethod("getInstance", Context.class);
                Object emergencyManagerObject = emergencyManagerInstanceMethod.invoke(null, FoundationContextHolder.getContext());
                Field emergencyManagerContextField = emergencyManagerObject.getClass().getDeclaredField("mContext");
                emergencyManagerContextField.setAccessible(true);
                emergencyManagerContextField.set(emergencyManagerObject, getApplicationContext());
            }
        } catch (Exception e) {
            // do-nothing
        }

        try {
            // Base destroy runs first; any exception here, including from the shadow, is
            // swallowed.
            super.onDestroy();
            activityStatus = "onDestroy";
            // Clearing the listeners stops a fragment that is still running from calling back into
            // the destroyed activity.
            if (mCRNBaseFragment != null) {
                mCRNBaseFragment.setReactViewDisplayListener(null);
                mCRNBaseFragment.setLoadRNErrorListener(null);
                mCRNBaseFragment.setReactViewDisplayListener(null);
            }
            if (crnActivityShadow != null) {
                crnActivityShadow.onDestory(this);
            }

        } catch (Throwable e) {
        }
    }

    private Callback openURLCallback;

    /**
     * Kept until the next onResume posts it.
     */
    public void setOpenURLCallback(Callback callback) {
        this.openURLCallback = callback;
    }

    /**
     * 设置权限返回监听器
     */
    public void setPermissionResultListener(IPermissionResultListener listener) {
        // Holds one listener; a later call replaces it.
        this.permissionResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the fragment first, then the overlay check, then the shadow.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.onActivityResult(requestCode, resultCode, data);
        }
        // requestCode 2 无悬浮窗权限时提示
        if ((!ctrip.android.basebusiness.env.Package.isMCDPackage() || !Env.isProductEnv()) && (requestCode == 2) && (!Settings.canDrawOverlays(this))) {
            Toast.makeText(this, CRNConfig.getUiConfig().getToastPermissionMsg(), Toast.LENGTH_SHORT).show();
        }
        if (crnActivityShadow != null) {
            crnActivityShadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void showLoading(final boolean isTransparent) {
        // Transparent pages never show the loading layout from here.
        if (!mCRNURL.needTransparentBackground()) {
            mCtripLoadingLayout.setVisibility(View.VISIBLE);
            mCtripLoadingLayout.showLoading(isTransparent);
        }
    }

    /**
     * 显示加载布局
     *
     * @param descript   提示文案
     * @param isMenu     是否设置顶部间距
     * @param visibility 传给showLoading(boolean)
     * @param marginTop  顶部间距(dp)，不大于0时取50
     */
    public void showLoading(String descript, boolean isMenu, boolean visibility, float marginTop) {
        if (!StringUtil.isEmpty(descript)) {
            mCtripLoadingLayout.setTipsDescript(descript);
        }
        if (isMenu) {
            ViewGroup.LayoutParams loadingParam = mCtripLoadingLayout.getLayoutParams();
            if (loadingParam instanceof RelativeLayout.LayoutParams) {
                // A marginTop of 0 or less becomes 50 dp, while 12 stays 12 dp; the value is
                // converted to pixels. Layout params of other types are left untouched.
                marginTop = marginTop > 0 ? marginTop : 50;
                int topMargin = DeviceUtil.getPixelFromDip(marginTop);
                ((RelativeLayout.LayoutParams) loadingParam).topMargin = topMargin;
            }
        } else {
            // Without the menu flag the top margin is reset to 0, undoing an earlier menu call.
            ViewGroup.LayoutParams loadingParam = mCtripLoadingLayout.getLayoutParams();
            if (loadingParam instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) loadingParam).topMargin = 0;
            }
        }
        showLoading(visibility);
    }

    public void hideLoading() {
        // Ending loading re-enables the back key for the fragment.
        disableBack = false;
        mCtripLoadingLayout.hideLoading();
        mCtripLoadingLayout.setVisibility(View.GONE);
    }

    public ReactInstanceManager getReactInstanceManager() {
        // null until the fragment has been created.
        return mCRNBaseFragment != null ? mCRNBaseFragment.getReactInstanceManager() : null;
    }

    public CRNBaseFragmentV2 getCRNBaseFragment() {
        return mCRNBaseFragment;
    }

    /** The fragment that loads and shows the page; subclasses may host their own kind. */
    protected CRNBaseFragmentV2 createCRNBaseFragment() {
        return new CRNBaseFragmentV2();
    }

    public boolean isJSLoaded() {
        ReactInstanceManager manager = getReactInstanceManager();
        // Loaded means the instance info exists and has its rendered flag set.
        return manager != null && manager.getCRNInstanceInfo() != null && manager.getCRNInstanceInfo().isRendered;
    }

    public boolean isPreRendering() {
        return false;
    }

    @Override
    public void onPopBack(String wantPage, JSONObject backData) {
        // backData is converted to a map, or an empty map is used when it is null or fails to
        // convert; wantPage is added as pageName and the map is emitted as crn_inner_page_event.
        // Without a manager the event is dropped.
        WritableNativeMap writableNativeMap = null;
        if (backData != null) {
            writableNativeMap = ReactNativeJson.convertJsonToMap(backData);
        }
        if (writableNativeMap == null) {
            writableNativeMap = new WritableNativeMap();
        }
        if (!TextUtils.isEmpty(wantPage)) {
            writableNativeMap.putString("pageName", wantPage);
        }
        ReactInstanceManager reactManager = getReactInstanceManager();
        if (reactManager != null) {
            CRNInstanceManager.emitDeviceEventMessage(reactManager, "crn_inner_page_event", writableNativeMap);
        }
    }

    @Override
    public void reactViewDisplayed() {
        // The first displayed react view hides the loading layout, which also re-enables back.
        hideLoadingView();
    }

    @Override
    public void showLoadFailViewWithCode(int errorCode) {
        // Stores the code and shows the configured failed text followed by the code in
        // parentheses, such as "(-503)".
        LogUtil.e("Package-CRN: show error code:" + errorCode);
        loadFailedCode = errorCode;
        if (mCtripLoadingLayout != null) {
            mCtripLoadingLayout.setVisibility(View.VISIBLE);
            mCtripLoadingLayout.showErrorInfo(CRNConfig.getUiConfig().getLoadingFailedText() + "(" + errorCode + ")");
        }
    }

    @Override
    public int getLoadFailedCode() {
        return loadFailedCode;
    }

    @Override
    public int getBusinessErrorCode() {
        return loadFailedCode;
    }

    @Override
    public void startLoadingTimerForJSRender() {
        // Only logs; no timer is started here.
        LogUtil.e("Package-CRN: start check jsRender");
    }

    @Override
    public void showLoadingView(String descript) {
        // The description is ignored; a non-transparent loading view is shown.
        showLoading(false);
    }

    @Override
    public void hideLoadingView() {
        disableBack = false;
        hideLoading();
    }

    public void setPluginActivityIsEmpty(boolean flag) {
        pluginActivityIsEmpty = flag;
    }

    public boolean isPluginActivityIsEmpty() {
        return pluginActivityIsEmpty;
    }


    /**
     * 设置是否允许右滑返回
     */
    public void setDragBackEnable(boolean dragBackEnable) {
        // Writes the base class swipe-back switch; onCreate turns it on.
        isSlideSwitch = dragBackEnable;
    }

    /**
     * 传入空Bundle，不保存当前页面状态
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The base class writes into a throwaway bundle, so nothing it saves, including fragment
        // state, reaches outState.
        super.onSaveInstanceState(new Bundle());
    }


    @Override
    public boolean supportResumeStatus() {
        // Resume status is supported exactly when a restore would not make the page quit.
        return !allowCRNPageRestoreToQuit();
    }

    /**
     * crn页面刷新
     */
    @Override
    public boolean refreshPage() {
        // Asks the fragment to reload its instance; returns false when there is no fragment to
        // reload.
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.reloadReactInstanceWhenError(false);
            return true;
        }
        return false;
    }

    public void setOnPageNameChangeListener(OnPageNameChangeListener onPageNameChangeListener) {
        this.onPageNameChangeListener = onPageNameChangeListener;
    }

    public void removeOnPageNameChangeListener() {
        this.onPageNameChangeListener = null;
    }

    /**
     * 设置加载布局的刷新点击监听
     * @param listener
     */
    public void setRefreshListener(View.OnClickListener listener) {
        // A null listener or missing layout leaves the current listener in place.
        if (mCtripLoadingLayout != null && listener != null) {
            mCtripLoadingLayout.setRefreashClickListener(listener);
        }
    }

    @Override
    public boolean disableScreenShotFeedback() {
        return super.disableScreenShotFeedback();
    }

    /**
     * 添加背景水印
     * @param pageName
     */
    private void addWatermark(String pageName) {
        try {
            // Stamps the page with a watermark keyed by class and page name; any failure is
            // ignored.
            new Watermark().addWatermark(this, Watermark.PageType.CRNPAGE, getClass().getName(), pageName);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean specialTransparentCheck(View view) {
        // Matches a visible ReactViewGroup whose background drawable has alpha 255 and a packed
        // color of 0 or less; as an int, that color is negative whenever its alpha byte is 0x80 or
        // above.
        return view instanceof ReactViewGroup && view.isShown() && view.getBackground() instanceof ReactViewBackgroundDrawable
                && view.getBackground().getAlpha() == 255 && ((ReactViewBackgroundDrawable) view.getBackground()).getColor() <= 0;
    }

    @Override
    public boolean ignoreBaseWatermark() {
        return true;
    }

    @Override
    public View getScanContentView() {
        // Scans the fragment's container when attached, otherwise the window's decor view, and
        // null only without a window.
        if (mCRNBaseFragment != null && mCRNBaseFragment.getAttachedContainer() != null) {
            return mCRNBaseFragment.getAttachedContainer();
        } else if (getWindow() != null) {
            return getWindow().getDecorView();
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (crnActivityShadow != null) {
            crnActivityShadow.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super to the one stored listener, if any.
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
