/*
 * Hosts one React Native page inside a Fragment. onCreateView reads a CRN URL from the arguments,
 * asks CRNInstanceManagerV2 for a preloaded or newly started instance under a callback key, and
 * registers itself for the result. When onCRNInstanceReady delivers the instance, the fragment
 * either starts the application in a new gesture-enabled root view or adopts a prerendered one. It
 * then runs a once-per-second watchdog (mCheckTimeoutRun), which retries or raises a
 * display-timeout error if the display callback never arrives. Lifecycle, layout, trim-memory and
 * network callbacks are forwarded to JavaScript as device events. Load failures are mapped to
 * numeric codes, logged, recorded on the activity's UI-watch entry and handed to an
 * OnLoadRNErrorListener on the UI thread.
 */
package ctrip.android.reactnative.preloadv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.soloader.SoLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.pkg.PackageCacheManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.util.DecompressCacheUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNFragmentShadow;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnChooseContactEvent;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.handler.ICRNErrorNotify;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNJSExecutorManager;
import ctrip.android.reactnative.modules.NativePageModule;
import ctrip.android.reactnative.modules.NativeUserBaseModule;
import ctrip.android.reactnative.tools.LayoutChangeHelper;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.reactnative.views.LoadingViewInterface;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.performance.CTBackEventMonitor;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.crn.instance.JSExecutorType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.pagemeta.PageType;
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager;
import ctrip.foundation.remote.RemotePackageLoadTraceManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements the back-button handler the React instance calls, component callbacks for
 * trim-memory, the root-view display callback, layout listening on an optional host view, the
 * preload-instance callback and the error notifier, so all of them land in this one object and
 * share its fields.
 */
public class CRNBaseFragmentV2 extends Fragment implements DefaultHardwareBackBtnHandler,
        ComponentCallbacks2, ReactRootView.OnReactRootViewDisplayCallback, View.OnLayoutChangeListener,
        ICRNPreloadInstanceCallback, ICRNErrorNotify {
    /**
     * Every non-trivial method begins by passing its arguments and this field to PatchProxy.proxy.
     * When the returned result reports isSupported, the method returns that result (or nothing)
     * and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Argument key; when the arguments contain it, getLaunchOptions copies its boolean into the
     * launch options under the same key.
     */
    public static final String ARG_KEY_CRN_VIEW = "__isCRNView";
    /**
     * Argument key for the preload callback key; a key with no matching preload instance makes
     * onCreateView start a fresh run for non-online sources.
     */
    public static final String CRN_CALLBACK_KEY = "CRNCallbackKey";
    /**
     * Argument key for the page URL string; when it is missing, empty or not a CRN URL,
     * onCreateView reports illegal-parameters-error and returns the bare layout without requesting
     * an instance.
     */
    public static final String CRNURL_KEY = "CRNURLKey";
    public static final String CRNURL_From_FrameWork = "CRNURLFormFrameWork";
    /**
     * Argument key whose boolean is used only for the watch entry and the o_crn_create_view
     * metrics.
     */
    public static final String CRN_HAD_PRELOADED_KEY = "CRNHadPreloaded";
    /**
     * Argument key overriding the default "auto" preload type; onCreateView and reloads may still
     * replace it with "retry".
     */
    public static final String CRN_PRELOAD_TYPE_KEY = "CRNPreloadType";
    /**
     * Argument key for a delay value that is only logged as delayTime in o_crn_create_view.
     */
    public static final String CRN_DELAY_OPEN_TIME_KEY = "CRNDelayOpenTime";
    /**
     * Argument key whose value is stored and also set on the parsed CRNURL as its instance union
     * ID.
     */
    public static final String CRN_INSTANCE_UNION_ID = "CRNInstanceUnionID";
    /**
     * CRN页面信息
     */
    public static final String CRN_PAGE_INFO_KEY = "CRNPageInfoKey";
    /**
     * Static, so shared by every fragment of this class; onCreate resets it to false and it is
     * only reported as autoReloaded in error metrics.
     */
    private static boolean sReactInstanceAutoReloaded = false;
    private boolean isRestoredBySystem = false;
    private Bundle crnInitPropsBundle = null;
    private LifecycleState mLifecycleState;
    private CRNURL mCRNURL;
    private View mFragmentHostView;
    /**
     * Last display metrics seen by onConfigurationChanged; a dimension event is emitted only when
     * the current metrics differ from this copy.
     */
    private DisplayMetrics mPreviousDisplayMetrics = new DisplayMetrics();

    /**
     * Count of reloads this fragment has made. onCRNInstanceReady allows its automatic needReload
     * reload only while it is 0. Once it is 1 or more, retryLoadReactInstance prefers the bakurl
     * backup page.
     */
    private int retryLoadTimes = 0;
    /**
     * One of the PreloadType strings; reported on the watch entry and in metrics, and switched to
     * "retry" whenever a fresh run is started.
     */
    private String mPreloadType;
    /**
     * Watchdog tick count; it advances only while mFragmentDisplaying is true and is reset to 0
     * whenever the watchdog is stopped or restarted.
     */
    private int mReactBeatCount = 0;
    private boolean mFragmentDisplaying;
    private OnReactViewDisplayListener mDisplayListener;
    private OnLoadRNErrorListener mErrorListener;
    /**
     * Name of the last lifecycle callback reached; used only as a value in logs and metrics.
     */
    private String fragmentStatus = "NONE";
    /**
     * Guards the usedCount increment in onCRNInstanceReady so reloads within the same fragment do
     * not count the instance again.
     */
    private boolean entryRecord = false;
    /**
     * Set in onDestroyView and never cleared. Late instance callbacks, queued reload runnables,
     * error-listener posts and the resume dimension task check it and do nothing once it is set.
     */
    private boolean hasDestroyed = false;

    /**
     * Cleared by the refresh click; while true, reactRootViewPageDisplay does not notify
     * mDisplayListener.
     */
    private boolean uiWrongHappend = false;
    /**
     * When true, onResume sends containerViewDidAppear only on its first call; when false it sends
     * it on every resume.
     */
    public boolean newCRNLifeCycleSolution = false;
    private boolean hasTriggerOnResume = false;

    /**
     * Set through enableJSHandleBackEvent; in a CRNBaseActivityV2 it makes goBack route the back
     * press to JavaScript.
     */
    private boolean mEnableJSHandleBackEvent = false;

    /**
     * Event names emitted to JavaScript: appear on resume or first display, disappear on pause,
     * frame change on host layout change, release before the root view is detached.
     */
    public static final String kContainerViewDidAppearMessageName = "containerViewDidAppear";
    public static final String kContainerViewDidDisappearMessageName = "containerViewDidDisappear";
    public static final String kContainerViewFrameChangedMessageName = "containerViewFrameChanged";
    public static final String kContainerViewReleaseMessageName = "containerViewDidReleased";

    /**
     * Only a FragmentActivity has a fragment manager to search; any other context, including null,
     * yields null.
     */
    public static CRNBaseFragmentV2 getCRNBaseFragment(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 26261, new Class[]{Context.class});
        if (result.isSupported) {
            return (CRNBaseFragmentV2) result.result;
        }
        if (context instanceof FragmentActivity) {
            return getCRNBaseFragment(((FragmentActivity) context).getSupportFragmentManager());
        }
        return null;
    }

    /**
     * Searches one fragment manager. It takes the first visible fragment: if that is a
     * CRNBaseFragmentV2 it is returned, otherwise its child manager is searched recursively. If
     * that finds nothing, the first other fragment in the list that is a CRNBaseFragmentV2 is
     * returned. Example: [A visible, not CRN, no CRN children; B hidden CRN] returns B.
     */
    public static CRNBaseFragmentV2 getCRNBaseFragment(@Nullable FragmentManager fragmentManager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragmentManager}, null, changeQuickRedirect, true, 26262, new Class[]{FragmentManager.class});
        if (result.isSupported) {
            return (CRNBaseFragmentV2) result.result;
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            // A null manager or an empty fragment list returns null without looking further.
            if (!fragments.isEmpty()) {
                Fragment topBaseFragment = null;
                CRNBaseFragmentV2 childCRNFragment = null;
                for (Fragment fragment : fragments) {
                    if (fragment.isVisible()) {
                        topBaseFragment = fragment;
                        break;
                    }
                }
                if (topBaseFragment != null) {
                    if (topBaseFragment instanceof CRNBaseFragmentV2) {
                        childCRNFragment = (CRNBaseFragmentV2) topBaseFragment;
                    } else {
                        childCRNFragment = getCRNBaseFragment(topBaseFragment.getChildFragmentManager());
                    }
                }
                // 可见Fragment中未找到时，遍历FragmentManager中的Fragment，找到CRNBaseFragmentV2
                if (childCRNFragment == null) {
                    // The fallback skips topBaseFragment and ignores visibility; it does not
                    // search child managers of the non-visible fragments.
                    for (Fragment fragment : fragments) {
                        if (fragment != topBaseFragment && fragment instanceof CRNBaseFragmentV2) {
                            return (CRNBaseFragmentV2) fragment;
                        }
                    }
                }
                return childCRNFragment;
            }
        }
        return null;
    }

    /**
     * Copied from the delivered instance entity in onCRNInstanceReady and reported only on the
     * watch entry through settleCurrentUIWatch.
     */
    private boolean hasDeletePkg = false;
    private boolean ignoreRNRes = false;
    /**
     * Key under which this fragment is registered for the instance callback. Each
     * runCRNApplication call returns a new key, which replaces this one, and onDestroyView
     * unregisters whichever key is current.
     */
    private String mCRNCallbackKey;
    private static final String kAppEnterBackground = "AppEnterBackground";
    private static final String kAppEnterForeground = "AppEnterForeground";
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private FrameLayout mRNContainer;
    /**
     * Context captured in onCreateView and cleared in onDestroyView. getAttchedContext falls back
     * to the activity and then to the current activity while it is null.
     */
    private Context mAttchContext;

    /**
     * Lets onResume start the remote-package effectiveness trace only on the first resume of this
     * fragment object.
     */
    private boolean mFragmentFirstInit = true;
    private Vector<String> mOpenCRNPageNameList = new Vector<>();
    /**
     * Created lazily by recordCRNViewDisplayFailed. A later successful display reports success
     * through it and then drops it, and onCreate and onDestroy also clear it.
     */
    private RemotePackageLoadTraceManager mRemotePackageLoadTraceManager;
    /**
     * True when the delivered entity's package was downloaded or was still downloading; reported
     * on the watch entry as hasPkgInstallOrDownload.
     */
    private boolean isBusinessPackageDownloaded = false;
    private boolean isBusinessPackageInstalled = false;

    /**
     * These two flags record that a native or JavaScript fatal error was already reported. A later
     * display-timeout error then gets code -602 or -601 instead of -603.
     */
    private boolean isCRNNativeErrorNotify = false;
    private boolean isCRNJSErrorNotify = false;
    /**
     * Set once an application has been started or rendered in onCRNInstanceReady; until then the
     * watchdog stops at tick 11 without reporting a timeout.
     */
    private boolean isCRNStartedApplication = false;
    /**
     * Incremented each time a prerendered root view is adopted; the watch entry and bind metrics
     * report true only when it equals exactly 1.
     */
    private int isPreRenderCRN = 0;

    /**
     * Tri-state cache for the overtime-retry config: -1 means the mobile config has not been read
     * yet, 1 and 0 record the value read.
     */
    private volatile int mOvertimeRetry = -1;
    /**
     * Reason logged with o_crn_reload_check: "click" by default, set to "auto" by the watchdog and
     * by the needReload path.
     */
    private volatile String retryReason = "click";
    /**
     * Limits the watchdog's Hermes fallback reload to one per fragment.
     */
    private boolean isRetryedByTimeoutError = false;

    /**
     * Created fresh in onCreate. handleHermesJSErrorByRetry stops retrying once it exceeds
     * MAX_ERROR_RETRY_COUNT, so with a limit of 3 at most four such reloads happen (counts 0 to
     * 3).
     */
    private volatile AtomicInteger mErrorRetryCount = null;

    private CRNPageInfo crnPageInfo;
    /**
     * Set in onCreate. It becomes the instance's enterViewTime and the initTimestamp launch
     * option, and it is the start point of the not-shown duration.
     */
    private long createViewTime;
    /**
     * Limits reloads after a "Load rn_business.bundle failed." error to two; the third such
     * failure is reported as an error.
     */
    private int mLoadBundleRetryCount = 0;
    private CRNFragmentShadow crnFragmentShadow;
    private String mNetworkType;
    private View mTopHolderView;
    /**
     * Returns the root container from the inflated layout; null before onCreateView and after
     * onDestroyView.
     */
    public View getAttachedContainer() {
        return mRNContainer;
    }


    /**
     * Called from reactRootViewPageDisplay once the root view reports its first display, unless
     * uiWrongHappend is set.
     */
    public interface OnReactViewDisplayListener {
        void reactViewDisplayed();
    }

    /**
     * Receives the final error code, message, detail and sub-code on the UI thread; it is not
     * called after onDestroyView.
     */
    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int errCode, String errMsg, String errStack, int subCode);
    }

    /**
     * Receives the instance manager in onCRNInstanceReady on each successful delivery, including
     * after reloads.
     */
    public interface GetReactInstanceManagerCallback {
        void onGetReactInstanceManager(ReactInstanceManager reactInstanceManager);
    }

    /**
     * toString returns the lowercase tag, and that string is what gets stored in mPreloadType,
     * compared and reported.
     */
    public enum PreloadType {
        PRELOAD_AUTO("auto"),
        PRELOAD_FRONT("front"),
        PRELOAD_RETRY("retry"),
        NO_PRELOAD("none");

        public static ChangeQuickRedirect changeQuickRedirect;
        String mPreloadType;

        PreloadType(String preloadType) {
            mPreloadType = preloadType;
        }

        @Override
        public String toString() {
            return mPreloadType;
        }
    }


    /**
     * Must be set before the view is created to reach the o_crn_create_view log and the
     * isRestoredBySystem launch option.
     */
    public void setRestoredBySystem(boolean restoredBySystem) {
        isRestoredBySystem = restoredBySystem;
    }

    /**
     * The bundle's entries are copied first into the launch options, so any fixed key that
     * getLaunchOptions writes afterwards replaces a same-named custom entry.
     */
    public void setCustomerCRNInitProperBundle(Bundle bundle) {
        crnInitPropsBundle = bundle;
    }


    /**
     * The list is recreated if null; entries are cleared again by resetStatisticFileds in onCreate
     * and onDestroy.
     */
    public void addCRNPageName(String pageName) {
        if(PatchProxy.proxy(new Object[]{pageName}, this, changeQuickRedirect, false, 26308, new Class[]{String.class}).isSupported){
            return;
        }
        if (mOpenCRNPageNameList == null) {
            mOpenCRNPageNameList = new Vector<>();
        }
        mOpenCRNPageNameList.add(pageName);
    }

    private void resetStatisticFileds() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26309, new Class[0]).isSupported){
            return;
        }
        mOpenCRNPageNameList.clear();
        mRemotePackageLoadTraceManager = null;
    }

    LayoutChangeHelper.LayoutChangeItem lastLayoutItem;
    private boolean mBackground;
    private boolean mResumeSendAppearSuc;

    /**
     * Resolution order: the context captured in onCreateView, then the hosting activity, then the
     * configured current activity. It can still return null when all three are absent.
     */
    public Context getAttchedContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26265, new Class[0]);
        if (result.isSupported) {
            return (Context) result.result;
        }
        Context context = mAttchContext == null ? getActivity() : mAttchContext;
        if (context == null) {
            context = CRNConfig.getContextConfig().getCurrentActivity();
        }
        return context;
    }

    /**
     * Skipped while the URL is missing or the fragment is hidden. Any exception is swallowed, so
     * page-meta failures never affect resume.
     */
    private void setCRNPageMetaInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26277, new Class[0]).isSupported) {
            return;
        }
        try {
            if (mCRNURL != null && !isHidden()) {
                String activityClassName = getActivity() == null ? "" : getActivity().getClass().getName();
                CTPageMeta.getInstance().setPageProductName(mCRNURL.getProductName(), activityClassName, PageType.CRN);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Held until onDestroyView sets it back to null.
     */
    GetReactInstanceManagerCallback getReactInstanceManagerCallback;

    public void setGetReactInstanceManagerCallback(GetReactInstanceManagerCallback getReactInstanceManagerCallback) {
        this.getReactInstanceManagerCallback = getReactInstanceManagerCallback;
    }

    /**
     * Resets per-load state so a fragment whose onCreate runs again starts with no retries, no
     * display flags and a fresh error-retry counter. It also registers this fragment for component
     * callbacks so onTrimMemory is delivered; onDestroy unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 26267, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Tick.start("CRNBaseFragmentV2"); // 获取CRNFragmentShadow耗时统计
        crnFragmentShadow = CRNConfig.getContextConfig().getCRNFragmentShadow();
        Tick.end();
        resetStatisticFileds();
        fragmentStatus = "onCreate";
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onCreate(this);
        }

        // Resetting these fields here means retries, prerender counts and display flags start at
        // zero for this creation, not from an earlier one.
        isPreRenderCRN = 0;
        mBackground = false;
        mLoadBundleRetryCount = 0;
        mReactRootViewDisplay = false;
        isCRNStartedApplication = false;
        isRetryedByTimeoutError = false;
        mEnableJSHandleBackEvent = false;
        sReactInstanceAutoReloaded = false;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        createViewTime = System.currentTimeMillis();
        // A new counter per creation gives handleHermesJSErrorByRetry its full retry budget again.
        mErrorRetryCount = new AtomicInteger(0);
        if (getAttchedContext() != null) {
            getAttchedContext().registerComponentCallbacks(this);
        }
        CRNConfig.getContextConfig().checkToSetCookie();
    }

    /**
     * Parses and validates the URL from the arguments and inflates the configured layout. It then
     * makes sure a preload instance exists under the callback key and registers for its delivery.
     * Loading UI, the refresh handler, UI-watch data and the create-view metrics are set up on the
     * way. The watchdog is not started here; it starts when onCRNInstanceReady binds a view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState},
                this, changeQuickRedirect, false, 26268, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }

        // The context captured here is the one used to unregister the network receiver in
        // onDestroyView, so both calls use the same object.
        mAttchContext = getContext();
        if (mNetworkChangeReceiver != null && mAttchContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mAttchContext.registerReceiver(mNetworkChangeReceiver, filter);
        }

        // The configured layout must contain rnRootContainer and top_holder_view, because both are
        // looked up by id below.
        View view = View.inflate(getAttchedContext(), CRNConfig.getUiConfig().getCRNFragmentLayoutResId(), null);

        mRNContainer = view.findViewById(R.id.rnRootContainer);
        String pageInfoKey = null;
        if (getArguments() != null) {
            pageInfoKey = getArguments().getString(CRN_PAGE_INFO_KEY);
        }
        // Page info is created before validation so that error metrics from an invalid URL still
        // carry a page ID.
        crnPageInfo = CRNPageInfo.newCRNPageInfo("CRNBaseFragmentV2", pageInfoKey);
        //重置真正进入CRN视图的标记
        mRealyEnterCRNPage = false;
        fragmentStatus = "onCreateView";
        if (getArguments() != null && getArguments().containsKey(CRNURL_KEY)) {
            String urlStr = getArguments().getString(CRNURL_KEY);
            if (!TextUtils.isEmpty(urlStr)) {
                urlStr = RNUtils.transUrl(urlStr);
                mCRNURL = new CRNURL(urlStr);
            }
        }
        // An invalid URL stops setup here: the error goes to the listener and no instance is
        // requested, so no watchdog runs for this fragment.
        if (mCRNURL == null || !CRNURL.isCRNURL(mCRNURL.urlStr)) {
            invokeError("illegal-parameters-error", "IllegalArgument CRNURL is null.", true);
            return view;
        }
        if (getArguments() != null && getArguments().containsKey(CRN_INSTANCE_UNION_ID)) {
            mCRNInstanceUnionID = getArguments().getString(CRN_INSTANCE_UNION_ID);
            mCRNURL.setInstanceUnionID(mCRNInstanceUnionID);
        }

        if (!mCRNURL.needHideDefaultLoading()) {
            showLoadingViewInActivity();
        }
        // The refresh handler ignores taps within 200 ms of the last accepted one. Example: taps
        // at 0 ms and 150 ms run one retry; a tap at 250 ms runs another. Each accepted tap logs
        // the not-rendered state first, then retries the load.
        if (getAttchedContext() instanceof CRNBaseActivityV2) {
            ((CRNBaseActivityV2) getAttchedContext()).setRefreshListener(new View.OnClickListener() {
                long checkDoubleClick = 0;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 26319, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (System.currentTimeMillis() - checkDoubleClick > 200) {
                        uiWrongHappend = false;
                        checkDoubleClick = System.currentTimeMillis();
                        logCRNPageNotRenderError();
                        ((CRNBaseActivityV2) getAttchedContext()).showLoading(false);
                        retryLoadReactInstance();
                    }
                }
            });
        }
        // A URL containing "../" is refused: inside an activity the activity is finished,
        // otherwise an illegal-parameters-error is raised.
        if (mCRNURL.getUrl().contains("../")) {
            // 不允许出现相对路径
            if (getAttchedContext() instanceof Activity) {
                ((Activity) getAttchedContext()).finish();
            } else {
                invokeError("illegal-parameters-error", "IllegalArgument CRNURL contains '..'.", true);
            }
            return view;
        }

        if (getArguments() != null && getArguments().containsKey(CRNURL_From_FrameWork)) {
            getArguments().getBoolean(CRNURL_From_FrameWork);
        }
        PackageCacheManager.updateCacheByModuleName(mCRNURL.getProductName());

        boolean hadPreload = false;
        if (getArguments() != null && getArguments().containsKey(CRN_HAD_PRELOADED_KEY)) {
            hadPreload = getArguments().getBoolean(CRN_HAD_PRELOADED_KEY);
        }
        mCRNCallbackKey = null;
        if (getArguments() != null && getArguments().containsKey(CRN_CALLBACK_KEY)) {
            mCRNCallbackKey = getArguments().getString(CRN_CALLBACK_KEY);
        }

        // Defaults to "auto"; an explicit preload-type argument overrides it, and the non-online
        // branch below may change it to "retry".
        mPreloadType = PreloadType.PRELOAD_AUTO.toString();
        if (getArguments() != null && getArguments().containsKey(CRN_PRELOAD_TYPE_KEY)) {
            mPreloadType = getArguments().getString(CRN_PRELOAD_TYPE_KEY);
        }

        long delayOpenTime = 0;
        if (getArguments() != null && getArguments().containsKey(CRN_DELAY_OPEN_TIME_KEY)) {
            delayOpenTime = getArguments().getLong(CRN_DELAY_OPEN_TIME_KEY);
        }

        mTopHolderView = view.findViewById(R.id.top_holder_view);
        // API level above 28 only, and only inside a CRNBaseActivityV2 when the URL needs the top
        // holder: the holder is shown and tinted from the URL's query color.
        if (Build.VERSION.SDK_INT > 28 && getActivity() instanceof CRNBaseActivityV2 && CRNConfig.needFixAndroidXTopDisappear(mCRNURL)) {
            mTopHolderView.setVisibility(View.VISIBLE);
            setTopHolderViewBackground(mCRNURL.getQueryTopHolderColor());
        }

        if (mCRNURL.getRnSourceType() == CRNURL.SourceType.Online) {
            RNUtils.fetchIconFontsIfNeed(mCRNURL);
        }

        // For non-online sources, a missing callback key or a key with no preload instance for
        // this product starts a fresh run. That run gets a new key and the preload type becomes
        // "retry". Online sources keep whatever key was passed.
        if (mCRNURL.getRnSourceType() != CRNURL.SourceType.Online) {
            if (TextUtils.isEmpty(mCRNCallbackKey) || !CRNInstanceManagerV2.getInstance()
                    .isPreloadInstanceExist(mCRNCallbackKey, mCRNURL.getProductName())) {
                mPreloadType = PreloadType.PRELOAD_RETRY.toString();
                mCRNCallbackKey = CRNInstanceManagerV2.getInstance().runCRNApplication(getActivityIdentifyInterface(), mCRNURL, null);
            }
        }

        // 此时若还未下载完包，显示loading指示
        if (CRNInstanceManagerV2.getInstance().isPreloadInstanceDownloadingPackage(mCRNCallbackKey, mCRNURL.getProductName())) {
            showLoadingViewInActivity();
        }

        // From here the instance manager can deliver the result to onCRNInstanceReady under this
        // key; the registration is removed in onDestroyView.
        CRNInstanceManagerV2.getInstance().registCRNReactInstanceCallback(mCRNCallbackKey, this);

        // These resets come before any watchdog tick, so a timeout can only be counted after
        // onCRNInstanceReady restarts the watchdog.
        mReactBeatCount = 0;
        mLoadingTimeout = false;
        mReactRootViewDisplay = false;
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onCreateView(this);
        }
        registerUIWatchCallback();

        if (getActivity() != null) {
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
            if (watchEntry != null) {
                watchEntry.setCRNPreloadVersion2(true);
                watchEntry.setCrnLoadStep("crn_create_view");
                watchEntry.setStartRenderTime(System.currentTimeMillis());
                watchEntry.setCRNPreloadType(mPreloadType);
                watchEntry.setCRNHadPreloaded(hadPreload);
            }
        }

        CRNConfig.getRouterConfig().logCRNPage(mCRNURL.getUrl());
        startLoadingTimerForJSRenderInActivity();
        // Building the metrics map is wrapped so a failure while collecting values still lets the
        // metric be logged and the view be returned.
        HashMap<String, Object> createViewMap = new HashMap<>();
        try {
            createViewMap.put("crnURL", CRNLogUtil.wrapLogString(mCRNURL.getUrl()));
            createViewMap.put("productName", mCRNURL.getProductName());
            createViewMap.put("instanceUnionID", mCRNURL.getInstanceUnionID());
            createViewMap.put("isRestoredBySystem", isRestoredBySystem ? "1" : "0");
            createViewMap.put("from", "CRNBaseFragmentV2");
            createViewMap.put("delayTime", delayOpenTime);
            createViewMap.put("preloadType", mPreloadType);
            createViewMap.put("hadPreloaded", hadPreload);
            createViewMap.putAll(UBTLogUtil.wrapErrorUserInfo(mCRNURL.getProductName(), -1));
        } catch (Exception ex) {
        }
        CRNLogUtil.logCRNMetrics(null, crnPageInfo, "o_crn_create_view", 1, createViewMap);

        return view;
    }

    /**
     * Accepts a color with or without the leading "#": "ff0000" becomes "#ff0000". An empty
     * string, a missing holder view or an unparsable color leaves the background unchanged.
     */
    private void setTopHolderViewBackground(String colorStr) {
        if (PatchProxy.proxy(new Object[]{colorStr}, this, changeQuickRedirect, false, 26269, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(colorStr))
            return;
        if (mTopHolderView == null)
            return;
        try {
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            mTopHolderView.setBackgroundColor(Color.parseColor(colorStr));
        } catch (Exception e) {
        }
    }

    /**
     * Called when the root view first displays content. Setting mReactRootViewDisplay and removing
     * the callback both stop the watchdog, and the flag also makes any already-running tick stop
     * itself. The appear event is resent here if the one from onResume was not delivered.
     */
    @Override
    public void reactRootViewPageDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26278, new Class[0]).isSupported) {
            return;
        }
        mReactRootViewDisplay = true;
        hideLoadingViewInActivity();
        ThreadUtils.removeCallback(mCheckTimeoutRun);
        if (mDisplayListener != null && !uiWrongHappend) {
            mDisplayListener.reactViewDisplayed();
        }
        if (!mResumeSendAppearSuc) {
            CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, kContainerViewDidAppearMessageName, null);
        }
        recordCRNViewDisplaySuccess();
    }


    /**
     * Receives the result of the callback-key registration. A destroyed fragment only stops the
     * watchdog. Otherwise the result is checked for a reload request and for failure, and on
     * success the instance is bound to a root view. The entity's key is unregistered first so the
     * same result is not handled twice.
     */
    @Override
    public void onCRNInstanceReady(CRNPreloadInstanceEntity markInstanceEntity) {
        if (PatchProxy.proxy(new Object[]{markInstanceEntity}, this, changeQuickRedirect, false, 26270, new Class[]{CRNPreloadInstanceEntity.class}).isSupported) {
            return;
        }
        // Nothing is bound after onDestroyView; the watchdog is stopped so it cannot report a
        // timeout for a page that is gone.
        if (hasDestroyed) {
            mReactBeatCount = 0;
            ThreadUtils.removeCallback(mCheckTimeoutRun);
            return;
        }
        try {
            mBusinessZipType = DecompressCacheUtil.getModuleDecompressType(markInstanceEntity.mProductName);
        } catch (Throwable e) {
            mBusinessZipType = "unknown";
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            settleCurrentUIWatch("crn_get_instance");
        }

        try {
            CRNInstanceManagerV2.getInstance().unregistCRNReactInstanceCallback(markInstanceEntity.mMarkInstanceKey);
        } catch (Throwable e) {

        }
        // A delivered instance that requests a reload gets exactly one automatic reload per
        // fragment, and only when the reload switch is 1. Its result arrives through this method
        // again.
        if (markInstanceEntity != null && markInstanceEntity.mInstanceManager != null && markInstanceEntity.mInstanceManager.getCRNInstanceInfo() != null) {
            if (markInstanceEntity.mInstanceManager.getCRNInstanceInfo().needReload
                    && retryLoadTimes < 1
                    && CRNConfig.crnReloadSwitch() == 1) {
                retryLoadTimes++;
                retryReason = "auto";
                HashMap<String, Object> metricsMap = new HashMap<>();
                metricsMap.put("reloadReason", retryReason);
                CRNLogUtil.logCRNMetrics(markInstanceEntity.mInstanceManager, crnPageInfo, "o_crn_reload_check", 1, metricsMap);
                reloadReactInstanceWhenError(false);
                return;
            }
        }
        // Failure path: a nonzero error code, a missing manager, instance info or catalyst
        // instance, or a destroyed instance.
        if ((markInstanceEntity == null) || (markInstanceEntity.mErrorCode != 0)
                || (markInstanceEntity.mInstanceManager == null)
                || (markInstanceEntity.mInstanceManager.getCRNInstanceInfo() == null)
                || (markInstanceEntity.mInstanceManager.getCatalystInstance() == null)
                || markInstanceEntity.mInstanceManager.isReactInstanceDestroyed()) {
            // A business-bundle load failure is retried up to twice: the count goes 0 to 1, then 1
            // to 2, and the third such failure falls through to error reporting.
            if ("Load rn_business.bundle failed.".equals(markInstanceEntity.mErrorMessage) && this.mLoadBundleRetryCount < 2) {
                this.mLoadBundleRetryCount++;
                this.reloadReactInstanceWhenError(false);
            } else {
                hideLoadingViewInActivity();
                ThreadUtils.removeCallback(mCheckTimeoutRun);
                // The manager is kept even though it failed, so error logging and metrics can read
                // its instance info.
                mReactInstanceManager = markInstanceEntity.mInstanceManager; // 用于记录问题用
                int errorCode = markInstanceEntity.mErrorCode;
                int subCode = markInstanceEntity.mSubCode;
                String errorMsg = markInstanceEntity.mErrorMessage;
                String errorStack = markInstanceEntity.mErrorCode + "|" + markInstanceEntity.mErrorDetail + "|" + markInstanceEntity.mAllTaskStepDesc;
                // A preload time-out that still comes with a manager returns here without
                // notifying the listener; the loading view and watchdog were already cleared
                // above.
                if ("Preload time-out error.".equalsIgnoreCase(errorMsg)) {
                    if (mReactInstanceManager != null) {
                        return;
                    }
                }
                notifyCRNError("native-fatal-error", errorMsg, errorMsg, errorStack, true, errorCode, subCode);
            }
            return;
        }
        // Success path: the error-notified flags are cleared so a later display timeout maps to
        // -603 again, and package facts from the entity are kept for the watch entry.
        markInstanceEntity.isContainerExist = true;
        isCRNJSErrorNotify = false;
        isCRNNativeErrorNotify = false;
        mReactInstanceManager = markInstanceEntity.mInstanceManager;
        isBusinessPackageDownloaded = markInstanceEntity.isPackageDownload || markInstanceEntity.isPackageDownloading;
        hasDeletePkg = markInstanceEntity.hasDeletePkg;
        ignoreRNRes = markInstanceEntity.ignoreRNRes;
        isBusinessPackageInstalled = markInstanceEntity.isPackageInstalled;
        if (this.getReactInstanceManagerCallback != null) {
            this.getReactInstanceManagerCallback.onGetReactInstanceManager(mReactInstanceManager);
        }

        mReactInstanceManager.getCRNInstanceInfo().enterViewTime = createViewTime;

        if (mCRNURL != null && mCRNURL.isUnbundleURL()) {
            CRNInstanceManager.emitReactInstanceReadyMessage(mReactInstanceManager, createViewTime); // 统一向RN发送Ready消息
        }
        if (!TextUtils.isEmpty(mCRNURL.getProductName()) && mReactInstanceManager.getCRNInstanceInfo() != null) {
            try {
                // The usage flag is cleared before reporting, so each instance reports package
                // usage at most once even when several fragments bind it.
                boolean usage = mReactInstanceManager.getCRNInstanceInfo().needReportUsage;
                if (usage) {
                    mReactInstanceManager.getCRNInstanceInfo().needReportUsage = false;
                    PackageManager.reportPackageUsage(mCRNURL.getProductName(), usage);
                }
            } catch (Throwable e) {
            }
        }
        // A load error message already stored on the instance can trigger a Hermes retry reload;
        // when it does, binding stops here and the reload's result comes back through this method.
        if ((mReactInstanceManager != null)
                && (mReactInstanceManager.getCRNInstanceInfo() != null)
                && !TextUtils.isEmpty(mReactInstanceManager.getCRNInstanceInfo().mLoadInstanceErrorMessage)
                && handleHermesJSErrorByRetry(mReactInstanceManager.getCRNInstanceInfo().mLoadInstanceErrorMessage)) {
            return;
        }
        if (activity != null) {
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
            if (watchEntry != null) {
                watchEntry.setCRNPreloadType(mPreloadType);
                watchEntry.setCRNPreloadVersion2(true);
                // Package install time is capped at 8000 ms: common 3000 plus business 6500
                // reports 8000.
                watchEntry.setPkgLoadTime(Math.min(8000L, (long) (markInstanceEntity.mInstallCommonPkgCost + markInstanceEntity.mInstallBusinessPkgCost)));
                settleCurrentUIWatch("crn_load_success");
                // Load business type from the executor and bundle mode: Hermes gives v6 when
                // combined and v4 otherwise; any other executor gives v5 when combined and v3
                // otherwise.
                if ((mReactInstanceManager.getCRNInstanceInfo().jsExecutorType != null)) {
                    boolean isCombineBundle = mReactInstanceManager.getCatalystInstance().isCombineBundleMode();
                    if (mReactInstanceManager.getCRNInstanceInfo().jsExecutorType == JSExecutorType.HERMES) {
                        watchEntry.setCRNLoadBusinessType(isCombineBundle ? "v6" : "v4");
                    } else {
                        watchEntry.setCRNLoadBusinessType(isCombineBundle ? "v5" : "v3");
                    }
                    Map<String, String> extMap = new HashMap<>();
                    extMap.put("jsRuntime", mReactInstanceManager.getCRNInstanceInfo().jsExecutorType.name());
                    watchEntry.setExtParams(extMap);
                }
            }
        }
        if (!entryRecord) {
            entryRecord = true;
            mReactInstanceManager.getCRNInstanceInfo().usedCount += 1;
        }
        // Each successful bind raises the retain count; detachReactRootView hands the manager to
        // CRNInstanceCacheManager.releaseReactInstance when the view is released.
        CRNInstanceManager.increaseReactInstanceRetainCount(mReactInstanceManager);
        CRNInstanceManager.enterCRNPage(mReactInstanceManager, mCRNURL);

        // When the URL asks for it, FLAG_SECURE is added to the activity window; failures are
        // ignored.
        if (mCRNURL.needForbidScreenCapture()) {
            try {
                if (getActivity() != null) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } catch (Throwable e) {
            }
        }

        // The host is resumed here as well as in onResume, because the instance can arrive after
        // the fragment is already resumed.
        if (CRNInstanceManager.isReactInstanceReady(mReactInstanceManager)) {
            instanceHostResume();
        }

        // Marks that the page was actually entered; exitCRNPage receives it, and only then can
        // o_crn_not_show_error be logged.
        mRealyEnterCRNPage = true;
        // No prerendered view: any previous root view that is still attached to a manager is
        // unmounted, and a new gesture-enabled root view is created that reports its display back
        // to this fragment.
        if (markInstanceEntity.mReactRootView == null) {
            if (mReactRootView != null) {
                if (mReactRootView.getReactInstanceManager() != null) {
                    mReactRootView.unmountReactApplication();
                }
            }
            mReactRootView = new RNGestureHandlerEnabledRootView(getAttchedContext());
            mReactRootView.markEntryRootView(true);
            mReactRootView.setAllowStatistic(true);
            mReactRootView.setReactRootViewDisplayCallback(CRNBaseFragmentV2.this);
            if (mRNContainer != null) {
                mRNContainer.removeAllViews();
                mRNContainer.addView(mReactRootView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (LogUtil.xlgEnabled()) {
                new StringBuilder().append("startReactApplication url:")
                        .append(mCRNURL.getUrl());
            }
            // The launch options are built at this moment, so the host view's measured size and
            // the instance info must already be set.
            mReactRootView.startReactApplication(mReactInstanceManager,
                    mCRNURL.getModuleName(),
                    getLaunchOptions(mCRNURL)
            ); // 将CRN启动时传递给ReactRootView
        } else {
            if (mReactInstanceManager.getCatalystInstance() != null) {

                try {
                    NativePageModule pageModule = mReactInstanceManager.getCatalystInstance().getNativeModule(NativePageModule.class);
                    if (pageModule != null) {
                        pageModule.triggerPageOperations();
                    }
                } catch (Throwable throwable) {

                }
                try {
                    NativeModule nativeModule = mReactInstanceManager.getCatalystInstance().getNativeModule("User");
                    if (nativeModule != null && nativeModule instanceof NativeUserBaseModule) {
                        ((NativeUserBaseModule) nativeModule).triggerUserOperations();
                    }
                } catch (Throwable throwable) {

                }
                if (CRNInstanceManager.isReactInstanceReady(mReactInstanceManager)) {
                    CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, "preRenderViewDidShow", Arguments.createMap());
                }
            }

            isPreRenderCRN++;
            // 使用预加载的ReactRootView
            mReactRootView = markInstanceEntity.mReactRootView;
            mReactRootView.setReactRootViewDisplayCallback(CRNBaseFragmentV2.this);
            if (mRNContainer != null) {
                mRNContainer.removeAllViews();
                mRNContainer.addView(mReactRootView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The entity's reference is cleared after rendering, so the root view now belongs to
            // this fragment alone.
            mReactInstanceManager.renderCRNApplication();
            markInstanceEntity.mReactRootView = null;
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
            if (watchEntry != null) {
                watchEntry.setPreRenderCRN(isPreRenderCRN == 1);
            }
        }

        // The watchdog is restarted with a zero count; its first tick runs one second later.
        mReactBeatCount = 0;
        ThreadUtils.removeCallback(mCheckTimeoutRun);
        ThreadUtils.postDelayed(mCheckTimeoutRun, 1000);
        isCRNStartedApplication = true;
        HashMap<String, Object> bindViewMap = new HashMap<>();
        if ((activity instanceof CRNBaseActivityV2))
            bindViewMap.put("activityStatus", ((CRNBaseActivityV2) activity).getActivityStatus());
        bindViewMap.put("fragmentStatus", fragmentStatus);
        bindViewMap.put("from", "CRNBaseFragmentV2");
        bindViewMap.put("preRenderCRN", isPreRenderCRN == 1);
        CRNLogUtil.logCRNMetrics(mReactInstanceManager, crnPageInfo, "o_crn_bind_success", 1, bindViewMap);
    }

    /**
     * Resumes the React host only when the attached context is an Activity and a manager exists;
     * any error is logged and swallowed.
     */
    private void instanceHostResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26272, new Class[0]).isSupported) {
            return;
        }
        if ((getAttchedContext()) instanceof Activity) {
            Activity anActivity = (Activity) getAttchedContext();
            if ((mReactInstanceManager != null) && (anActivity != null)) {
                try {
                    mReactInstanceManager.onHostResume(anActivity, this);
                } catch (Throwable e) {
                    LogUtil.e("CRNBaseFragmentV2_onHostResume", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Each call builds a new identifier with the current time in milliseconds, so every run
     * started through it gets a distinct activity code.
     */
    private ActivityIdentifyInterface getActivityIdentifyInterface() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26310, new Class[0]);
        if (result.isSupported) {
            return (ActivityIdentifyInterface) result.result;
        }
        return new ActivityIdentifyInterface() {
            @Override
            public String getActivityIdentifyCode() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26325, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "_crn_base_reload_" + System.currentTimeMillis();
            }
        };
    }

    /**
     * Reload that does not mark itself as coming from a timeout error.
     */
    public void reloadReactInstanceWhenError(boolean keepTimeoutCheck) {
        if (PatchProxy.proxy(new Object[]{keepTimeoutCheck}, this, changeQuickRedirect, false, 26302, new Class[]{boolean.class}).isSupported) {
            return;
        }
        reloadReactInstanceWhenError(keepTimeoutCheck, false);
    }

    /**
     * Tears down the current root view and instance and starts a new run under a new callback key,
     * all on the UI thread. With keepTimeoutCheck false the watchdog is stopped and its count
     * reset. It is restarted only when the new instance reaches onCRNInstanceReady. A null URL
     * does nothing.
     */
    public void reloadReactInstanceWhenError(final boolean keepTimeoutCheck, final boolean fromTimeoutError) {
        if (PatchProxy.proxy(new Object[]{keepTimeoutCheck, fromTimeoutError}, this, changeQuickRedirect, false, 26303, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        if (mCRNURL == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26324, new Class[0]).isSupported) {
                    return;
                }
                if (!keepTimeoutCheck) {
                    ThreadUtils.removeCallback(CRNBaseFragmentV2.this.mCheckTimeoutRun);
                }
                try {
                    ReactInstanceManager oldRNManager = mReactInstanceManager;
                    detachReactRootView(oldRNManager);
                    mReactInstanceManager = null;
                } catch (Throwable e) {
                    Log.e("ReactNative", "reloadReactInstanceWhenError", e);
                }
                if (getActivity() != null) {
                    WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
                    if (watchEntry != null) {
                        // 重置preloadType为retry
                        mPreloadType = PreloadType.PRELOAD_RETRY.toString();
                        watchEntry.setCRNPreloadType(mPreloadType);
                        watchEntry.setFromCRNTimeoutError(fromTimeoutError);
                        watchEntry.setStartRenderTime(System.currentTimeMillis());
                    }
                }
                if (!keepTimeoutCheck) {
                    mReactBeatCount = 0;
                    ThreadUtils.removeCallback(mCheckTimeoutRun);
                }

                // The destroyed check comes after the teardown, so a reload queued before
                // onDestroyView still releases the old view but starts no new run.
                if (hasDestroyed) {
                    return;
                }
                mCRNCallbackKey = CRNInstanceManagerV2.getInstance().runCRNApplication(getActivityIdentifyInterface(), mCRNURL, null);
                CRNInstanceManagerV2.getInstance().registCRNReactInstanceCallback(mCRNCallbackKey, CRNBaseFragmentV2.this);
            }
        });
    }

    public void setReactViewDisplayListener(OnReactViewDisplayListener hook) {
        mDisplayListener = hook;
    }

    public void setLoadRNErrorListener(OnLoadRNErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Stops forwarding layout changes from the host view; called from onDestroyView.
     */
    public void removeHostView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26288, new Class[0]).isSupported) {
            return;
        }
        if (this.mFragmentHostView == null) {
            return;
        }
        mFragmentHostView.removeOnLayoutChangeListener(this);
        mFragmentHostView = null;
    }

    /**
     * The bound host's layout changes become containerViewFrameChanged events, and its measured
     * size becomes the viewport launch options. It must therefore be bound before the application
     * starts for the size to reach JavaScript. A null host is ignored.
     */
    public void bindHostView(View hostView) {
        if (PatchProxy.proxy(new Object[]{hostView}, this, changeQuickRedirect, false, 26287, new Class[]{View.class}).isSupported) {
            return;
        }
        if (hostView == null) {
            return;
        }
        this.mFragmentHostView = hostView;
        mFragmentHostView.addOnLayoutChangeListener(this);
    }

    /**
     * Only the bound host view is handled. An event is sent when the computed frame differs from
     * the last one and a manager exists. The last frame is updated in every case, so a change made
     * while no manager exists is not sent later.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        if (PatchProxy.proxy(new Object[]{v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom}, this, changeQuickRedirect, false, 26289, new Class[]{View.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        if (v != this.mFragmentHostView) {
            return;
        }
        LayoutChangeHelper.LayoutChangeItem layoutItem = LayoutChangeHelper.onLayoutChange(v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom);
        if (!layoutItem.equals(lastLayoutItem) && mReactInstanceManager != null) {
            WritableMap newFrame = new WritableNativeMap();
            newFrame.putDouble("x", layoutItem.getX());
            newFrame.putDouble("y", layoutItem.getY());
            newFrame.putDouble("width", layoutItem.getWidth());
            newFrame.putDouble("height", layoutItem.getHeight());
            WritableMap oldFrame = new WritableNativeMap();
            oldFrame.putDouble("x", layoutItem.getOldX());
            oldFrame.putDouble("y", layoutItem.getOldY());
            oldFrame.putDouble("width", layoutItem.getOldWidth());
            oldFrame.putDouble("height", layoutItem.getOldHeight());
            WritableMap params = new WritableNativeMap();
            params.putMap("new", newFrame);
            params.putMap("old", oldFrame);

            CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager,
                    kContainerViewFrameChangedMessageName, params);

        }
        lastLayoutItem = layoutItem;
    }

    /**
     * A dimension-change event is emitted only when display metrics actually differ from the
     * stored copy, which is then updated. The configuration itself is passed to a live instance
     * only.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 26274, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (!mPreviousDisplayMetrics.equals(displayMetrics)) {
            mPreviousDisplayMetrics.setTo(displayMetrics);
            CRNInstanceManager.emitDimensionChangeMessage(displayMetrics, mReactInstanceManager);
        }


        if (mReactInstanceManager != null && mReactInstanceManager.getCRNInstanceInfo() != null
                && mReactInstanceManager.getCatalystInstance() != null && !mReactInstanceManager.isReactInstanceDestroyed()) {
            mReactInstanceManager.onConfigurationChanged(getContext(), newConfig);
        }

    }

    /**
     * Turns on watchdog counting; onStop turns it off, so ticks while stopped do not bring the
     * timeout closer.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26275, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onStart(this);
        }
        fragmentStatus = "onStart";
        mFragmentDisplaying = true;
    }

    /**
     * A task posted 100 ms later refreshes DisplayMetricsHolder from the current activity and
     * sends a dimension update once the root view has displayed. It then resumes the React host,
     * sends a foreground event if onTrimMemory marked the app as backgrounded, and sends the
     * appear event. A network change is checked only after an onStop.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26276, new Class[0]).isSupported) {
            return;
        }
        super.onResume();

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26321, new Class[0]).isSupported) {
                    return;
                }
                try {
                    Context context = getActivity();
                    if (context == null) {
                        context = FoundationContextHolder.getCurrentActivity();
                    }
                    // 刷新屏幕尺寸
                    if (context != null &&
                            context.getResources() != null &&
                            context.getResources().getDisplayMetrics() != null) {
                        DisplayMetricsHolder.initDisplayMetrics(context);
                    }
                    // 发送屏幕尺寸变更通知
                    if (context != null && mReactInstanceManager != null && mReactRootViewDisplay && !hasDestroyed) {
                        DeviceInfoModule deviceInfoModule = mReactInstanceManager.getCurrentReactContext()
                                .getNativeModule(DeviceInfoModule.class);
                        if (deviceInfoModule != null) {
                            deviceInfoModule.emitUpdateDimensionsEvent();
                        }
                    }
                } catch (Throwable e) {
                    // 忽略异常
                }
            }
        }, 100);

        if (mFragmentFirstInit) {
            String activityName = localActivityClassName();
            String productName = mCRNURL == null ? "" : mCRNURL.getProductName();
            RemotePackageEffectiveTraceManager.traceCRNRemotePackageCheckStart(activityName,
                    productName, mCRNURL == null ? "" : mCRNURL.getUrl());
            mFragmentFirstInit = false;
        }
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onResume(this);
        }
        fragmentStatus = "onResume";
        mLifecycleState = LifecycleState.RESUMED;

        if (CRNInstanceManager.isReactInstanceReady(mReactInstanceManager)) {
            instanceHostResume();
        }

        // A foreground event is sent only after onTrimMemory saw this activity as the current one
        // when the UI was hidden.
        if (mBackground) {
            mBackground = false;
            WritableMap params = new WritableNativeMap();
            params.putBoolean("isContainerOnTop", (getActivity() == CRNConfig.getContextConfig().getCurrentActivity()));
            CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, kAppEnterForeground, params);
        }
        // mResumeSendAppearSuc records whether the appear event was delivered, so
        // reactRootViewPageDisplay can resend it when the instance was not ready yet.
        if (newCRNLifeCycleSolution) {
            if (!hasTriggerOnResume) {
                mResumeSendAppearSuc = CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, kContainerViewDidAppearMessageName, null);
                hasTriggerOnResume = true;
            }
        } else {
            mResumeSendAppearSuc = CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, kContainerViewDidAppearMessageName, null);
        }
        // Network state is compared after coming back from onStop, covering changes whose
        // broadcasts arrived while stopped.
        if (mStoped) {
            mStoped = false;
            notifyNetworkChange();
        }
        // usedTimestamp is refreshed only for an instance that has already rendered.
        if (mReactInstanceManager != null && mReactInstanceManager.getCRNInstanceInfo() != null
                && mReactInstanceManager.getCRNInstanceInfo().isRendered) {
            mReactInstanceManager.getCRNInstanceInfo().usedTimestamp = System.currentTimeMillis();
        }
        // 触发CRN页面的MetaInfo
        setCRNPageMetaInfo();
    }

    /**
     * Pauses the React host and sends the disappear event only when the attached context is an
     * Activity and the instance is ready. An AssertionError from the pause is swallowed so the
     * disappear event is still sent.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26290, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onPause(this);
        }
        fragmentStatus = "onPause";
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (getAttchedContext() instanceof Activity) {
            Activity activity = (Activity) getAttchedContext();
            if ((CRNInstanceManager.isReactInstanceReady(mReactInstanceManager))) {
                try {
                    mReactInstanceManager.onHostPause(activity);
                } catch (AssertionError error) {

                }
                CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager,
                        kContainerViewDidDisappearMessageName, null);
            }
        }
    }

    /**
     * Stopping disables watchdog counting and marks that onResume must re-check the network type.
     */
    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26292, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onStop(this);
        }
        fragmentStatus = "onStop";
        mFragmentDisplaying = false;
        mStoped = true;
    }

    /**
     * Time of the last handled trim-memory callback, used to drop repeats.
     */
    private long mActionMills = 0;

    /**
     * Handles only TRIM_MEMORY_UI_HIDDEN, and only after SoLoader was initialised. Calls within
     * 300 ms of the last handled one are dropped, whatever their level. The native library is
     * loaded before a WritableNativeMap is built; if loading throws, no background event is sent.
     */
    @Override
    public void onTrimMemory(int level) {
        if (PatchProxy.proxy(new Object[]{level}, this, changeQuickRedirect, false, 26291, new Class[]{int.class}).isSupported) {
            return;
        }
        // 300ms内的重复回调直接忽略
        if (System.currentTimeMillis() - mActionMills < 300) {
            return;
        }
        mActionMills = System.currentTimeMillis();

        // 界面不可见时通知RN进入后台
        if (CRNInstanceManager.SO_LOADER_INITED && level == TRIM_MEMORY_UI_HIDDEN) {
            try {
                SoLoader.loadLibrary("reactnativejni");
            } catch (Throwable crash) {
                return;
            }
            try {
                // mBackground is true only when this fragment's activity is the current one, which
                // is the condition for the later foreground event in onResume.
                mBackground = (getActivity() == CRNConfig.getContextConfig().getCurrentActivity());
                WritableMap params = new WritableNativeMap();
                params.putBoolean("isContainerOnTop", (getActivity() == CRNConfig.getContextConfig().getCurrentActivity()));
                CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager,
                        kAppEnterBackground, params);
            } catch (Exception e) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("msg", e.getMessage());
                eventValue.put("from", "onTrimMemory");
                UBTLogUtil.logDevTrace("o_crn_emit_device_event_error", eventValue);
            }
        }
    }

    /**
     * Marks the fragment destroyed first so pending callbacks stop acting. It then clears the
     * watch callback, unregisters the instance callback and stops the watchdog. The leave metrics
     * are logged while the manager is still set, then the root view and instance are released.
     * Views, the receiver and the captured context are dropped last.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26294, new Class[0]).isSupported) {
            return;
        }
        super.onDestroyView();
        hasDestroyed = true;
        removeHostView();
        WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
        if (watchEntry != null) {
            watchEntry.setWatchEvent(null);
        }

        if (crnFragmentShadow != null) {
            crnFragmentShadow.onDestoryView(this);
        }
        fragmentStatus = "onDestroyView";
        mBackground = false;
        mLoadingTimeout = true;

        CRNInstanceManagerV2.getInstance().unregistCRNReactInstanceCallback(mCRNCallbackKey);
        mReactBeatCount = 0;
        ThreadUtils.removeCallback(mCheckTimeoutRun);
        // Logged before detachReactRootView because it reads mReactInstanceManager, which is set
        // to null right after.
        logCRNPageNotRenderError();

        if (mCRNURL != null && mCRNURL.getRnSourceType() == CRNURL.SourceType.Online) {
            CRNInstanceManagerV2.getInstance().settleHermesDebuggerConfig(mCRNURL, false);
        }
        detachReactRootView(mReactInstanceManager);
        mReactInstanceManager = null;
        if (mRNContainer != null) {
            mRNContainer = null;
        }
        if (mTopHolderView != null) {
            mTopHolderView = null;
        }
        // The receiver is unregistered from the same context it was registered with in
        // onCreateView, then nulled.
        if (mNetworkChangeReceiver != null && mAttchContext != null) {
            mAttchContext.unregisterReceiver(mNetworkChangeReceiver);
        }
        setGetReactInstanceManagerCallback(null);
        mNetworkChangeReceiver = null;
        mAttchContext = null;
    }

    /**
     * Clears statistics and listeners and unregisters the component callbacks that onCreate
     * registered.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26296, new Class[0]).isSupported) {
            return;
        }
        resetStatisticFileds();
        fragmentStatus = "onDestroy";
        mLoadBundleRetryCount = 0;
        if (mDisplayListener != null) {
            mDisplayListener = null;
        }
        if (crnFragmentShadow != null) {
            crnFragmentShadow.onDestory(this);
        }
        if (getAttchedContext() != null) {
            getAttchedContext().unregisterComponentCallbacks(this);
        }
        super.onDestroy();
    }

    /**
     * Sends containerViewDidReleased, removes the root view from its parent, unmounts the
     * application and detaches the view. It then exits the CRN page and releases the instance.
     * Exceptions from the view steps are logged, and the exit and release steps still run.
     */
    private void detachReactRootView(ReactInstanceManager reactInstanceManager) {
        if (PatchProxy.proxy(new Object[]{reactInstanceManager}, this, changeQuickRedirect, false, 26293, new Class[]{ReactInstanceManager.class}).isSupported) {
            return;
        }
        if (reactInstanceManager != null) {
            CRNInstanceManager.emitDeviceEventMessage(reactInstanceManager, kContainerViewReleaseMessageName, null);
        }
        if (mReactRootView != null) {
            ViewParent parent = null;
            try {
                parent = mReactRootView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mReactRootView);
                }
                mReactRootView.unmountReactApplication();
                mReactInstanceManager.detachRootView(mReactRootView);
                mReactRootView = null;
            } catch (Throwable throwable) {
                LogUtil.e("ReactNative", "ReactRootView detached error", throwable);
            }

        }
        if (reactInstanceManager != null) {
            try {
                CRNInstanceManager.exitCRNPage(reactInstanceManager, mCRNURL, mRealyEnterCRNPage, false);
            } catch (Throwable e) {
            }
        }

        CRNInstanceCacheManager.releaseReactInstance(reactInstanceManager);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public CRNURL getCRNURL() {
        return mCRNURL;
    }

    public String getFragmentStatus() {
        return fragmentStatus;
    }

    /**
     * Reads the bakurl query parameter without regard to case and Base64-decodes it; a missing URL
     * or empty parameter gives "". Base64.decode throws IllegalArgumentException on invalid input.
     */
    public String getBakUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26304, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mCRNURL == null) {
            return "";
        }
        String bakUrl = CRNURL.getQueryIgnoreCase("bakurl", mCRNURL.urlStr);
        if (TextUtils.isEmpty(bakUrl)) {
            return "";
        }
        return new String(Base64.decode(bakUrl, Base64.NO_WRAP));
    }

    /**
     * Shown only when the attached context implements LoadingViewInterface, the URL does not hide
     * the default loading view and the fragment is not destroyed.
     */
    private void showLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26284, new Class[0]).isSupported) {
            return;
        }
        try {
            if (getAttchedContext() instanceof LoadingViewInterface) {
                if (mCRNURL != null && !mCRNURL.needHideDefaultLoading() && !hasDestroyed) {
                    ((LoadingViewInterface) getAttchedContext()).showLoadingView("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26285, new Class[0]).isSupported) {
            return;
        }
        try {
            if (getAttchedContext() instanceof LoadingViewInterface) {
                ((LoadingViewInterface) getAttchedContext()).hideLoadingView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same message is passed as both message and stack, with an empty detail and zero error
     * codes.
     */
    private void invokeError(String code, String msg, boolean isFatal) {
        if (PatchProxy.proxy(new Object[]{code, msg, isFatal}, this, changeQuickRedirect, false, 26280, new Class[]{String.class, String.class, boolean.class}).isSupported) {
            return;
        }
        notifyCRNError(code, msg, msg, "", isFatal);
    }

    private void startLoadingTimerForJSRenderInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26286, new Class[0]).isSupported) {
            return;
        }
        try {
            if (getAttchedContext() != null && getAttchedContext() instanceof LoadingViewInterface) {
                ((LoadingViewInterface) getAttchedContext()).startLoadingTimerForJSRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one metrics map: fatal-error counts from the instance, or NULL-Instance when there is
     * no instance info. Any JavaScript, native or timeout count above zero marks the instance as
     * Error. o_crn_leave_crn_page is always logged. o_crn_not_show_error is added only when the
     * page was entered but never rendered in a CRNBaseActivityV2, valued in seconds.
     */
    @SuppressLint("DefaultLocale")
    private void logCRNPageNotRenderError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26295, new Class[0]).isSupported) {
            return;
        }
        HashMap<String, Object> metricsData = new HashMap<String, Object>();
        boolean isRendered = false;
        boolean hasError = false;
        if (mReactInstanceManager != null && mReactInstanceManager.getCRNInstanceInfo() != null) {
            CRNInstanceInfo instanceInfo = mReactInstanceManager.getCRNInstanceInfo();
            isRendered = instanceInfo.isRendered;
            int countJSFatalError = instanceInfo.countJSFatalError;
            metricsData.put("jsFatal", countJSFatalError);
            int countNativeFatalError = instanceInfo.countNativeFatalError;
            metricsData.put("nativeFatal", countNativeFatalError);
            int countLogFatalError = instanceInfo.countLogFatalError;
            metricsData.put("logFatal", countLogFatalError);
            int countTimeoutError = instanceInfo.countTimeoutError;
            metricsData.put("timeoutFatal", countTimeoutError);
            if ((getActivity() != null) && (getActivity() instanceof LoadingViewInterface)) {
                metricsData.put("code", ((LoadingViewInterface) getActivity()).getLoadFailedCode());
            }
            if (getActivity() != null && getActivity() instanceof CRNBaseActivityV2) {
                metricsData.put("activityStatus", ((CRNBaseActivityV2) getActivity()).getActivityStatus());
            }
            metricsData.put("fragmentStatus", fragmentStatus);
            metricsData.put("message", String.format("This ReactInstance has %d JavaScript errors and %d Native errors.", countJSFatalError, countNativeFatalError));
            if ((countJSFatalError > 0) || (countNativeFatalError > 0) || (countTimeoutError > 0)) {
                instanceInfo.instanceState = CRNInstanceState.Error;
                hasError = true;
                metricsData.put("loadPageFailed", true);
            }
        } else {
            metricsData.put("message", "NULL-Instance");
            hasError = true;
        }
        if (mCRNURL != null && !TextUtils.isEmpty(mCRNURL.getUrl())) {
            metricsData.put("crnURL", CRNLogUtil.wrapLogString(mCRNURL.getUrl()));
        }
        metricsData.put("isRendered", isRendered ? "true" : "false");
        metricsData.put("hasError", hasError ? "true" : "false");
        metricsData.put("from", "CRNBaseFragmentV2");
        if (mRealyEnterCRNPage && (!isRendered)
                && (getActivity() != null) && (getActivity() instanceof CRNBaseActivityV2)) {
            // Example: created 12500 ms ago gives 12.5 seconds.
            double spendTime = (System.currentTimeMillis() - createViewTime) / 1000.0F;
            CRNLogUtil.logCRNMetrics(mReactInstanceManager, crnPageInfo, "o_crn_not_show_error", spendTime, metricsData);
        }
        CRNLogUtil.logCRNMetrics(mReactInstanceManager, crnPageInfo, "o_crn_leave_crn_page", 1, metricsData);
    }

    public void setActivityResult(ActivityResult activityResult) {
        this.activityResult = activityResult;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * Back press goes to JavaScript when a manager and URL exist and JS handling is enabled;
     * otherwise the page-finish monitor is notified and the activity handles the back press
     * itself.
     */
    public void goBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26300, new Class[0]).isSupported) {
            return;
        }
        if ((getAttchedContext()) instanceof Activity) {
            Activity activity = (Activity) getAttchedContext();
            activity.getWindow().getDecorView().clearAnimation();
            if (mReactInstanceManager != null && mCRNURL != null && isEnableJSHandleBackEvent()) {
                mReactInstanceManager.onBackPressed();
            } else {
                CTBackEventMonitor.INSTANCE.onPageFinish(activity, "CRNFragment_goBack");
                activity.onBackPressed();
            }
        }
    }

    public void removeActivityResult() {
        activityResult = null;
    }


    /**
     * Opens the phone-number picker on the activity with REQUEST_CONTACT; the ID is kept so
     * onActivityResult can echo it in OnChooseContactEvent. Contexts that are not activities are
     * ignored.
     */
    public void requestContanct(String requestContactId) {
        if (PatchProxy.proxy(new Object[]{requestContactId}, this, changeQuickRedirect, false, 26297, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!(getAttchedContext() instanceof Activity)) {
            return;
        }
        mRequestContactId = requestContactId;
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        ((Activity) getAttchedContext()).startActivityForResult(pickIntent, REQUEST_CONTACT);


    }

    /**
     * JavaScript handles back when the displayed page's NativePageModule enables it. In a
     * CRNBaseActivityV2 it also does when enableJSHandleBackEvent(true) was called, or for the
     * listed module or product names.
     */
    private boolean isEnableJSHandleBackEvent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26299, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isCRNActivity = getActivity() instanceof CRNBaseActivityV2;
        if (mReactRootViewDisplay && mReactInstanceManager != null) {
            if (mReactInstanceManager.getCatalystInstance() != null) {
                CatalystInstance catalystInstance = mReactInstanceManager.getCatalystInstance();
                if (catalystInstance != null) {
                    NativePageModule pageModule = catalystInstance.getNativeModule(NativePageModule.class);
                    if (pageModule != null && pageModule.isEnableJSHandleBackEvent()) {
                        return true;
                    }
                }

            }
        }
        if (isCRNActivity) {
            if (mEnableJSHandleBackEvent) {
                return true;
            }
            if (mCRNURL != null && ("rn_search".equals(mCRNURL.getModuleName()) ||
                    "rn_search".equals(mCRNURL.getProductName())
                    || "rn_destination_home".equals(mCRNURL.getModuleName()) ||
                    "rn_destination_home".equals(mCRNURL.getProductName()) ||
                    "rn_xtaro_destination".equals(mCRNURL.getModuleName()) ||
                    "rn_xtaro_destination".equals(mCRNURL.getProductName()))) {
                return true;
            }
        }
        return false;
    }

    public void enableJSHandleBackEvent(boolean enable) {
        this.mEnableJSHandleBackEvent = enable;
    }


    /**
     * Forwards every result to the React instance. A REQUEST_CONTACT result is posted as an event
     * carrying the picked URI, success for RESULT_OK and the stored request ID. The optional
     * ActivityResult callback also receives every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 26298, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        if (getAttchedContext() instanceof Activity) {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onActivityResult((Activity) getAttchedContext(), requestCode, resultCode, data);
            }
        }
        if (requestCode == REQUEST_CONTACT) {
            OnChooseContactEvent event = new OnChooseContactEvent();
            if (data != null) {
                event.contactUri = data.getData();
            }
            event.success = resultCode == Activity.RESULT_OK;
            event.id = mRequestContactId;
            CtripEventBus.post(event);
        }
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by the React instance when JavaScript does not consume a back press; it falls back to
     * the FragmentActivity's own back handling.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26301, new Class[0]).isSupported) {
            return;
        }
        if (getAttchedContext() instanceof FragmentActivity) {
            ((FragmentActivity) getAttchedContext()).onBackPressed();
        }
    }

    public interface ActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Upper bound checked in handleHermesJSErrorByRetry; the retry is refused only once the
     * counter is above this value.
     */
    private static final int MAX_ERROR_RETRY_COUNT = 3;
    private static final int REQUEST_CONTACT = 1000;

    private String mCRNInstanceUnionID;
    private String mRequestContactId;

    private static final int MAX_DELAY_COUNT = 10;
    private ActivityResult activityResult;


    /**
     * Emits network_did_changed only when the type string differs from the last one seen, ignoring
     * case, and the instance is ready. The first call always differs, because mNetworkType starts
     * null. Example: "WIFI" then "wifi" emits nothing.
     */
    private void notifyNetworkChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26263, new Class[0]).isSupported) {
            return;
        }
        try {
            String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
            if (!networkTypeInfo.equalsIgnoreCase(mNetworkType)) {
                mNetworkType = networkTypeInfo;
                if (CRNInstanceManager.isReactInstanceReady(mReactInstanceManager)) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("networkType", networkTypeInfo);
                    CRNInstanceManager.emitDeviceEventMessage(mReactInstanceManager, "network_did_changed", writableMap);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public error entry: no error code or sub-code, so the code is chosen from errorFrom and the
     * source type.
     */
    @Override
    public void notifyCRNError(final String errorFrom, final String errorMessage, final String errorStack, final String errorDetail, final boolean isFatal) {//错误捕获
        if (PatchProxy.proxy(new Object[]{errorFrom, errorMessage, errorStack, errorDetail, isFatal}, this, changeQuickRedirect, false, 26281, new Class[]{String.class, String.class, String.class, String.class, boolean.class}).isSupported) {
            return;
        }
        notifyCRNError(errorFrom, errorMessage, errorStack, errorDetail, isFatal, 0, 0);
    }

    /**
     * A Hermes retry can absorb the error first. Background errors -401, -403 and -404 are
     * dropped. Otherwise a code is chosen: online sources always get -305; a nonzero errCode is
     * kept only if it is -401 to -404 or -407; errCode 0 maps errorFrom. Example: "js-fatal-error"
     * with "rn_common" in the stack gives -501. The error is then logged and passed to the
     * listener.
     */
    private void notifyCRNError(final String errorFrom, final String errorMessage, final String errorStack,
                                final String stackDetails, final boolean isFatal, final int errCode, final int subCode) {
        if (PatchProxy.proxy(new Object[]{errorFrom, errorMessage, errorStack, stackDetails, isFatal, errCode, subCode}, this, changeQuickRedirect, false, 26282, new Class[]{String.class, String.class, String.class, String.class, boolean.class, int.class, int.class}).isSupported) {
            return;
        }
        LogUtil.e("ReactNative", "errorFrom: " + errorFrom + "|errorMessage: " + errorMessage + "|errorStack:" + stackDetails + "|isFatal:" + isFatal);
        if (handleHermesJSErrorByRetry(errorMessage)) {
            return;
        }
        if ((!FoundationContextHolder.isAppOnForeground())
                && (errCode == -401
                || errCode == -403
                || errCode == -404)) { // 后台错误将不记录
            return;
        }
        // Also the result for a nonzero errCode outside the listed set, and for an errorFrom that
        // matches no case.
        int errorCode = -503; // 业务加载Fatal错误
        CRNInstanceInfo instanceInfo = (mReactInstanceManager != null) ? mReactInstanceManager.getCRNInstanceInfo() : null;
        // Non-fatal errors mark the instance as Error only after the root view has displayed.
        if ((instanceInfo != null) && (isFatal || mReactRootViewDisplay)) {
            instanceInfo.instanceState = CRNInstanceState.Error;
        }
        if (isFatal && (getActivity() != null)) {
            settleCurrentUIWatch("crn_load_fail");
        }
        if ((mCRNURL != null) && (mCRNURL.getRnSourceType() == CRNURL.SourceType.Online)) {
            errorCode = -305;
        } else if (errCode != 0) {
            if (errCode == -401 || errCode == -402 || errCode == -403 || errCode == -404 || errCode == -407) {
                errorCode = errCode;
            }
        } else {
            switch (errorFrom) {
                case "o_crn_fatal_error":
                case "o_crn_soft_error":
                case "js-fatal-error": {
                    if (errorStack != null && (errorStack.contains("rn_common") || errorStack.contains("common_android"))) {
                        errorCode = -501; // 公用包加载Fatal错误
                    } else {
                        errorCode = -502; // 业务包加载Fatal错误
                    }
                }
                break;
                case "display-timeout-error": {
                    errorCode = -603;
                    if (isCRNJSErrorNotify) {
                        errorCode = -601; // 已经进行过js error阻止
                    } else if (isCRNNativeErrorNotify) {
                        errorCode = -602; // 已经进行过相关错误阻止
                    }
                }
                break;
                case "native-fatal-error":
                case "illegal-parameters-error": {
                    errorCode = -503;
                }
                break;
            }
        }

        // These flags are set after the code is chosen, so they affect only later display-timeout
        // errors, which become -602 or -601.
        if ("native-fatal-error".equals(errorFrom)) {
            isCRNNativeErrorNotify = true;
        }
        if ("js-fatal-error".equals(errorFrom) || "o_crn_fatal_error".equals(errorFrom) || "o_crn_soft_error".equals(errorFrom)) {
            isCRNJSErrorNotify = true;
        }
        // A fatal error before first display is recorded as a failed remote-package load result.
        if (isFatal && !mReactRootViewDisplay) {
            recordCRNViewDisplayFailed(errorCode, errorMessage);
        }
        // Example: subCode 0 with errorCode -502 reports -502 as both codes.
        int subErrorCode = (subCode == 0) ? errorCode : subCode; // 子Code无值时，设置为默认的外层Error Code即可
        if (mReactInstanceManager != null) {
            // A display timeout outside a CRNBaseActivityV2 with no fatal errors counted skips
            // error logging. It only stops the watchdog and notifies the listener.
            if (StringUtil.equalsIgnoreCase("display-timeout-error", errorFrom)
                    && getActivity() != null && !(getActivity() instanceof CRNBaseActivityV2)
                    && instanceInfo != null && instanceInfo.countJSFatalError == 0
                    && instanceInfo.countLogFatalError == 0
                    && instanceInfo.countNativeFatalError == 0) {
                final int finalErrorCode = errorCode;
                final int finalSubErrorCode = subErrorCode;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26322, new Class[0]).isSupported) {
                            return;
                        }
                        ThreadUtils.removeCallback(mCheckTimeoutRun);
                        if (mErrorListener != null && !hasDestroyed) {
                            mErrorListener.onErrorBrokeCallback(finalErrorCode, errorMessage, stackDetails, finalSubErrorCode);
                        }
                    }
                });
                return;
            }
            HashMap<String, Object> metricsData = new HashMap<String, Object>();
            metricsData.put("message", errorMessage);
            metricsData.put("stack", stackDetails);
            metricsData.put("errorFrom", errorFrom);
            metricsData.put("exitPage", mReactRootViewDisplay);
            metricsData.put("isErrorInBackground", (mLifecycleState == LifecycleState.RESUMED) ? "false" : "true");
            metricsData.put("isAppForeground", FoundationContextHolder.isAppOnForeground());
            metricsData.put("activityStatus", (getActivity() != null && getActivity() instanceof CRNBaseActivityV2) ? ((CRNBaseActivityV2) getActivity()).getActivityStatus() : "EMPTY");
            metricsData.put("fragmentStatus", fragmentStatus);
            metricsData.put("autoReloaded", sReactInstanceAutoReloaded);
            metricsData.put("crnURL", CRNLogUtil.wrapLogString(mCRNURL.getUrl()));
            metricsData.put("errCode", errorCode);
            // Build flags are added only when this is not the MCD package.
            if (!ctrip.android.basebusiness.env.Package.isMCDPackage()) {
                metricsData.put("isMCDPackage", "false");
                metricsData.put("isProductEnv", String.valueOf(Env.isProductEnv()));
            }
            String productName = instanceInfo != null ? instanceInfo.inUseProductName : mCRNURL != null ? mCRNURL.getProductName() : null;
            CRNErrorHandler.logError(errorFrom, mReactInstanceManager, productName, errorMessage, errorStack, metricsData, crnPageInfo, isFatal, false, true);
        }
        // Without a manager nothing is logged, but the listener still receives the error on the UI
        // thread after the watchdog is stopped.
        final int finalErrorCode = errorCode;
        final int finalSubErrorCode = subErrorCode;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26323, new Class[0]).isSupported) {
                    return;
                }
                ThreadUtils.removeCallback(mCheckTimeoutRun);
                if (mErrorListener != null && !hasDestroyed) {
                    mErrorListener.onErrorBrokeCallback(finalErrorCode, errorMessage, stackDetails, finalSubErrorCode);
                }
            }
        });
    }

    /**
     * Returns true only when it started a reload. Conditions are: the retry budget is not spent, a
     * URL, manager and instance info exist, the message is non-empty and CRNLogUtil classifies it
     * as a Hermes error, and render is not more than 5 s past. Example: renderDoneTime T and now
     * T+6000 gives false.
     */
    private boolean handleHermesJSErrorByRetry(String errMsg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 26283, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mErrorRetryCount != null && mErrorRetryCount.get() > MAX_ERROR_RETRY_COUNT) {
            return false;
        }
        if (mCRNURL != null && mReactInstanceManager != null && mReactInstanceManager.getCRNInstanceInfo() != null) {
            if (TextUtils.isEmpty(errMsg))
                return false;
            long renderDoneTime = mReactInstanceManager.getCRNInstanceInfo().renderDoneTime;
            {
                // A renderDoneTime of 2000 or less is treated as not set, so the 5 s limit then
                // does not apply.
                if (renderDoneTime > 2000 && System.currentTimeMillis() - renderDoneTime > 5 * 1000) {
                    return false;
                }
            }
            boolean needRetry = CRNLogUtil.isNeedHandlerHermesJSError(errMsg);
            if (!needRetry) {
                return false;
            }
            try {
                // The cached v6 config under the unbundle work path is deleted so the reload does
                // not reuse it; failures are ignored.
                String v6ConfigCachePath = mCRNURL.getUnbundleWorkPath() + "/_crn_config_v6";
                if (FileUtil.isFileExistPlus(v6ConfigCachePath)) {
                    FileUtil.delFile(v6ConfigCachePath);
                }
            } catch (Throwable e) { // 仅进行v6的缓存清理
            }
            // 进行重试
            if (mErrorRetryCount != null) {
                mErrorRetryCount.incrementAndGet();
            }
            reloadReactInstanceWhenError(false);
            return true;
        }
        return false;
    }

    /**
     * While mOvertimeRetry is -1, reads reactOvertimeRetryEnable from the CRNConfig mobile config
     * and records 1 or 0. A missing model or JSON leaves it at -1.
     */
    private boolean getRetryConfig() {
        boolean retryConfig = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26264, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mOvertimeRetry == -1) {
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNConfig");
            if (mobileConfigModel != null) {
                JSONObject configJSON = mobileConfigModel.configJSON();
                if (configJSON != null) {
                    retryConfig = configJSON.optBoolean("reactOvertimeRetryEnable");
                    mOvertimeRetry = retryConfig ? 1 : 0;
                }
            }
        }
        return retryConfig;
    }

    /**
     * Watchdog ticking once per second while no display has happened. At tick 5, with overtime
     * retry enabled, it retries the load. From ticks 6 to 10 it may reload once more with Hermes.
     * After tick 10 it raises display-timeout-error. Online sources and a missing URL end it at
     * once.
     */
    private final Runnable mCheckTimeoutRun = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26317, new Class[0]).isSupported) {
                return;
            }
            if (mCRNURL == null || TextUtils.isEmpty(mCRNURL.urlStr)) {
                return;
            }

            if (mCRNURL.getRnSourceType() == CRNURL.SourceType.Online) {
                return;
            }
            // Ticks while stopped are not counted but the task keeps reposting, so a page in the
            // background does not time out.
            if (mFragmentDisplaying) {
                ++mReactBeatCount;
            }

            if (mReactRootViewDisplay || mLoadingTimeout) {
                ThreadUtils.removeCallback(mCheckTimeoutRun);
            } else {
                // If the config is off, tick 5 falls through to the last branch and simply
                // reposts.
                if (mReactBeatCount == 5 && getRetryConfig()) {
                    retryReason = "auto";
                    retryLoadReactInstance();
                } else if (mReactBeatCount > 10) { // 超时处理机制，超过10次检查
                    // With no application started yet, the timeout is not reported and the
                    // watchdog ends.
                    if (!isCRNStartedApplication) {
                        ThreadUtils.removeCallback(mCheckTimeoutRun);
                        return;
                    }
                    try {
                        if (mReactRootView != null && mReactRootView.getChildCount() > 0) {
                            if (mReactRootView instanceof RNGestureHandlerEnabledRootView) {
                                RNGestureHandlerEnabledRootView rootView = (RNGestureHandlerEnabledRootView) mReactRootView;
                                if (rootView.isContentAppeared()) {
                                    // 内容已展示，不再按超时处理
                                    ThreadUtils.removeCallback(mCheckTimeoutRun);
                                    return;
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }

                    // mLoadingTimeout stops further ticks; the instance's timeout count feeds
                    // logCRNPageNotRenderError and notifyCRNError.
                    mLoadingTimeout = true;
                    if ((mReactInstanceManager != null) && (mReactInstanceManager.getCRNInstanceInfo() != null)) {
                        mReactInstanceManager.getCRNInstanceInfo().countTimeoutError += 1; // 超时Error数个数
                    }
                    invokeError("display-timeout-error", "CRN load timeout(>10s) error, show retry page：", true);
                    CRNLogUtil.reportLogcatInfo(mReactInstanceManager);
                } else {
                    // 超过5次检查后尝试使用Hermes重新加载
                    try {
                        if (mCRNURL != null && !hasDestroyed && isCRNStartedApplication) {
                            // Applies only once per fragment, for ticks 6 to 10, when Hermes retry
                            // is enabled, the instance uses the MIXED executor and the product's
                            // v6 bundle is ready.
                            if (mReactBeatCount > 5 && !isRetryedByTimeoutError
                                    && mReactInstanceManager != null && CRNJSExecutorManager.INSTANCE().enableHermesRetry()
                                    && mReactInstanceManager.getCRNInstanceInfo() != null
                                    && mReactInstanceManager.getCRNInstanceInfo().jsExecutorType == JSExecutorType.MIXED
                                    && RNUtils.isCRNV6Ready(mCRNURL.getProductName())) {

                                isRetryedByTimeoutError = true;
                                reloadReactInstanceWhenError(false, true);
                                Map<String, Object> metricsData = new HashMap<String, Object>();
                                metricsData.put("productName", mCRNURL.getProductName());
                                metricsData.put("checkCount", mReactBeatCount);
                                metricsData.put("fragmentStatus", fragmentStatus);
                                UBTLogUtil.logDevTrace("o_crn_timeout_retry_hermes", metricsData);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    // Reposting happens even after the Hermes reload; the reload removes pending
                    // callbacks only when it runs on the UI thread.
                    ThreadUtils.postDelayed(this, 1000); // 1s进行一次检查
                }
            }
        }
    };

    /**
     * Once retryLoadTimes is 1 or more and the URL carries a bakurl, it opens that backup URL and
     * finishes the activity. Otherwise it counts a retry and reloads. Example: the first tap
     * reloads and sets the count to 1; a second tap with bakurl opens the backup.
     */
    public void retryLoadReactInstance() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26305, new Class[0]).isSupported) {
            return;
        }
        HashMap<String, Object> metricsData = new HashMap<String, Object>();
        metricsData.put("productName", mCRNURL.getProductName());
        metricsData.put("reloadReason", retryReason);

        boolean isTestZipBundle = false;
        String bakUrl = "";
        if (retryLoadTimes >= 1) { // 兜底机制
            bakUrl = getBakUrl();
            if (!StringUtil.isEmpty(bakUrl)) { // 优先使用备用url
                isTestZipBundle = true;
            }
        }
        // 重新尝试加载包
        if (mRemotePackageLoadTraceManager != null) {
            mRemotePackageLoadTraceManager.retryCountIncrease();
        }
        metricsData.put("fragmentStatus", fragmentStatus);
        if (isTestZipBundle) {
            CRNConfig.getRouterConfig().openUrl(getAttchedContext(), bakUrl, ""); // 处理备用地址
            metricsData.put("bakUrl", CRNLogUtil.wrapLogString(bakUrl));
            if (getAttchedContext() instanceof Activity) {
                ((Activity) getAttchedContext()).finish();
            }
        } else {
            retryLoadTimes++;
            reloadReactInstanceWhenError(false);
            CRNLogUtil.logCRNMetrics(mReactInstanceManager, crnPageInfo, "o_crn_reload_check", 1, metricsData);
        }
    }

    public CRNPageInfo getCRNPageInfo() {
        return crnPageInfo;
    }

    /**
     * Copies preload details onto the activity's watch entry and registers a callback that sends
     * pageRenderCheckFinish to JavaScript. A missing manager or a failed send is logged as
     * o_crn_emit_device_event_error. onDestroyView removes the callback.
     */
    private void registerUIWatchCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26271, new Class[0]).isSupported) {
            return;
        }
        WatchEntry localEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
        if (localEntry != null) {
            localEntry.setInstanceUnionID(mCRNURL.getInstanceUnionID());
            localEntry.setPreRenderCRN(isPreRenderCRN == 1);
            localEntry.setCRNPreloadType(mPreloadType);
            localEntry.setCRNPreloadVersion2(true);
            localEntry.setWatchEvent(new WatchEntry.WatchEntryEvent() {
                @Override
                public void onCheckFinish(double pageRenderTime, WatchEntry watchEntry) {
                    if (PatchProxy.proxy(new Object[]{pageRenderTime, watchEntry}, this, changeQuickRedirect, false, 26320, new Class[]{double.class, WatchEntry.class}).isSupported) {
                        return;
                    }
                    Exception sendException = null;
                    if (mReactInstanceManager != null) {
                        try {
                            WritableMap map = new WritableNativeMap();
                            map.putString("productName", watchEntry.getProductName());
                            map.putString("pageName", watchEntry.getPageName());
                            map.putDouble("totalTime", pageRenderTime);
                            map.putBoolean("isSuccess", watchEntry.isSuccess());
                            CRNInstanceManager.emitDeviceEventMessage(CRNBaseFragmentV2.this,
                                    "pageRenderCheckFinish", map);
                        } catch (Exception ex) {
                            sendException = ex;
                        }
                    } else {
                        sendException = new IllegalStateException("ReactInstanceManager is NULL.");
                    }

                    if (sendException != null) {
                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("msg", sendException.getMessage());
                        eventValue.put("from", "onCheckFinish");
                        UBTLogUtil.logDevTrace("o_crn_emit_device_event_error", eventValue);
                    }
                }
            });
        }
    }

    /**
     * Creates the trace manager on first failure and reports a failed load with the given code and
     * message.
     */
    private void recordCRNViewDisplayFailed(int failCode, String failMessage) {
        if (PatchProxy.proxy(new Object[]{failCode, failMessage}, this, changeQuickRedirect, false, 26306, new Class[]{int.class, String.class}).isSupported) {
            return;
        }
        if (mRemotePackageLoadTraceManager == null) {
            mRemotePackageLoadTraceManager = new RemotePackageLoadTraceManager();
        }
        mRemotePackageLoadTraceManager.traceCRNRemotePackageLoadResult(localActivityClassName(),
                mCRNURL == null ? "" : mCRNURL.getProductName(), mCRNURL == null ? "" : mCRNURL.getUrl(), false,
                failCode, failMessage);
    }

    /**
     * Success is reported only when an earlier failure created a trace manager; the manager is
     * dropped either way, so each success ends one failure trace.
     */
    private void recordCRNViewDisplaySuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26307, new Class[0]).isSupported) {
            return;
        }
        if (mRemotePackageLoadTraceManager != null) {
            mRemotePackageLoadTraceManager.traceCRNRemotePackageLoadResult(localActivityClassName(),
                    mCRNURL == null ? "" : mCRNURL.getProductName(), mCRNURL == null ? "" : mCRNURL.getUrl(), true, 0);
        }
        mRemotePackageLoadTraceManager = null;
    }

    /**
     * requireActivity throws when the fragment is not attached; the configured current activity is
     * used then, and "" when there is none.
     */
    private String localActivityClassName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26266, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Activity activity = null;
        try {
            activity = requireActivity();
        } catch (Exception ex) {
        }
        if (activity == null) {
            activity = CRNConfig.contextConfig.getCurrentActivity();
        }
        return activity == null ? "" : activity.getLocalClassName();
    }

    /**
     * Set in onDestroyView and after the watchdog's 10-tick limit; either way further watchdog
     * ticks stop.
     */
    private boolean mLoadingTimeout;
    /**
     * Set only by reactRootViewPageDisplay and cleared on create and view creation; it stops the
     * watchdog and enables JS back handling and the resume dimension event.
     */
    private boolean mReactRootViewDisplay;
    private boolean mRealyEnterCRNPage;//是否真正进入CRN界面

    /**
     * Filled from the decompress type of the delivered product, or "unknown" when that lookup
     * throws.
     */
    private String mBusinessZipType = "unknown";
    /**
     * Writes the current load step and instance facts to the activity's watch entry. The business
     * type comes from the bundle path corrected for the product's executor: a path with
     * rn_business.hbcbundle gives v6, one with _crn_config_v4 gives v4, anything else v5.
     */
    private void settleCurrentUIWatch(String stepName) {
        if (PatchProxy.proxy(new Object[]{stepName}, this, changeQuickRedirect, false, 26279, new Class[]{String.class}).isSupported) {
            return;
        }
        WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
        if (watchEntry != null) {
            watchEntry.setCrnLoadStep(stepName);
            watchEntry.setCRNPreloadType(mPreloadType);
            watchEntry.setCRNPreloadVersion2(true);
            watchEntry.setBusinessZipType(mBusinessZipType);

            if ((mReactInstanceManager != null) && (mReactInstanceManager.getCRNInstanceInfo() != null)
                    && (mReactInstanceManager.getCRNInstanceInfo().instanceState != null)) {
                watchEntry.setCrnInstanceState(mReactInstanceManager.getCRNInstanceInfo().instanceState.name());
                watchEntry.setCrnInstanceID(mReactInstanceManager.getCRNInstanceInfo().instanceID);
            }
            if (mCRNURL != null) {
                JSExecutorType realJSExecutorType = CRNJSExecutorManager.INSTANCE().getJSExecutorTypeForProduct(mCRNURL);
                String realCRNBundle = CRNURL.correctRNBusinessPath(realJSExecutorType, mCRNURL.getUrl());
                if (realCRNBundle.contains("rn_business.hbcbundle")) {
                    watchEntry.setCRNLoadBusinessType("v6");
                } else if (realCRNBundle.contains("_crn_config_v4")) {
                    watchEntry.setCRNLoadBusinessType("v4");
                } else {
                    watchEntry.setCRNLoadBusinessType("v5");
                }
                Map<String, String> extMap = new HashMap<>();
                extMap.put("jsRuntime", realJSExecutorType.name());
                watchEntry.setExtParams(extMap);
                watchEntry.setDownloadSource(PackageUtil.getDownloadSourceByInstallPath(PackageUtil.getHybridModuleDirectoryPath(mCRNURL.getProductName())));
            }
            watchEntry.setHasPkgInstallOrDownload(isBusinessPackageDownloaded); //业务包有下载或者有安装
            watchEntry.setHasDeletePkg(hasDeletePkg);
            watchEntry.setIgnoreRNRes(ignoreRNRes);
            if ((mReactInstanceManager != null) && (mReactInstanceManager.getCRNInstanceInfo() != null)) {
                watchEntry.setFetchFromCache(mReactInstanceManager.getCRNInstanceInfo().fetchFromCache);
            }
        }
    }

    /**
     * Custom init props are copied first, then the fixed keys: page ID, timestamps, restore flag,
     * URL data, viewport size, runtime, build ID and the error text. Those keys overwrite any
     * custom entry of the same name. With a null URL only the first group is returned.
     */
    private Bundle getLaunchOptions(CRNURL url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 26273, new Class[]{CRNURL.class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        Bundle bundle = new Bundle();
        try {
            if (crnInitPropsBundle != null && crnInitPropsBundle.size() > 0) {
                bundle.putAll(crnInitPropsBundle);
            }
        } catch (Exception ex) {
        }
        bundle.putString("containerSequenceId", crnPageInfo.crnPageID);
        bundle.putString("initTimestamp", "" + createViewTime); // CRN初始化时间戳
        bundle.putString("appLaunchId", FoundationContextHolder.APPLICATION_LAUNCH_ID);
        bundle.putBoolean("isRestoredBySystem", isRestoredBySystem);

        Bundle bundleArguments = getArguments();
        if (bundleArguments != null && bundleArguments.containsKey(ARG_KEY_CRN_VIEW)) {
            bundle.putBoolean(ARG_KEY_CRN_VIEW, bundleArguments.getBoolean(ARG_KEY_CRN_VIEW));
        }

        if (url == null) {
            return bundle;
        }
        if (url.getDependencyPackagesList() != null && !url.getDependencyPackagesList().isEmpty()) {
            bundle.putString("dependencyPackages", url.getDependencyPackagesStr(false));
        }
        // Sizes come from the bound host's measured dimensions; a host that has not been measured
        // yet reports 0, which is still passed.
        if (mFragmentHostView != null) {
            int height = mFragmentHostView.getMeasuredHeight();
            int width = mFragmentHostView.getMeasuredWidth();
            if (width >= 0) {
                bundle.putDouble("viewPortWidth", width);
            }
            if (height >= 0) {
                bundle.putDouble("viewPortHeight", height);
            }
        }
        String productName = url.getProductName();
        bundle.putString("webappPath", PackageUtil.getWebappWorkDirByModule(productName).getAbsolutePath());
        bundle.putBundle("urlQuery", ReactNativeJson.bundleFromMap(url.getUrlQuery()));
        bundle.putString("url", url.getUrl());
        bundle.putString("initialProperties", url.initParams);
        bundle.putBoolean("forceSetFont", CRNConfig.forceSetFont(url));
        if ((mReactInstanceManager != null) && (mReactInstanceManager.getCRNInstanceInfo() != null)
                && (mReactInstanceManager.getCRNInstanceInfo().extroInfo != null)) {
            bundle.putBoolean("reuseInstance", mReactInstanceManager.getCRNInstanceInfo().extroInfo.containsKey("extraReuseInstance"));
        }
        // When fetch-from-cache is enabled for the product, the flag is set in the bundle, on the
        // instance info and on the watch entry together.
        if ((mReactInstanceManager != null) && (mReactInstanceManager.getCRNInstanceInfo() != null)) {
            bundle.putString("jsRuntime", mReactInstanceManager.getCRNInstanceInfo().jsExecutorType.name());
            if (CRNConfig.enableFetchFromCache(productName)) {
                bundle.putBoolean("__crn_fetch_from_cache", true);
                mReactInstanceManager.getCRNInstanceInfo().fetchFromCache = true;
                WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
                if (watchEntry != null) {
                    watchEntry.setFetchFromCache(true);
                }
            }
        }
        bundle.putString("buildId", PackageUtil.getBuildIdByInstallPath(PackageUtil.getHybridModuleDirectoryPath(productName)));
        if (StringUtil.isNotEmpty(CRNConfig.getUiConfig().getLoadingFailedText())) {
            bundle.putString("__crn_network_error", CRNConfig.getUiConfig().getLoadingFailedText());
        }
        return bundle;
    }

    /**
     * Registered in onCreateView and unregistered, then nulled, in onDestroyView; onCreateView
     * registers it only while it is non-null.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 26318, new Class[]{Context.class, Intent.class}).isSupported) {
                return;
            }
            LogUtil.d("Network Connection Changed");

            notifyNetworkChange();
        }
    };

    /**
     * Set in onStop and cleared in onResume, which then compares the network type once.
     */
    private boolean mStoped;
}
