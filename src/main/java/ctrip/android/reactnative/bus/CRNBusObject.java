/*
 * Routes React Native bus requests. These cover starting a CRN page container, asking whether a
 * context hosts a CRN fragment, forwarding page events into the JS runtime, and forwarding log
 * messages. doDataJob first substitutes a fallback context and throttles a preload-config refresh.
 * It then works out a status bar text style from the foreground activity and picks, per URL,
 * either the legacy launch path or the preload V2 path. On the V2 path, one GotoContainerRunnable
 * carries preload metadata into the launch intent. Several scheduled callers may run it, and its
 * opened flag lets only the first of them start the container. The two static fields are shared by
 * every instance in the process.
 */
package ctrip.android.reactnative.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseActivityChanges;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNTransparentActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNJSExecutorManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.reactnative.preloadv2.CRNPreloadInstanceEntity;
import ctrip.android.reactnative.preloadv2.CRNTransparentActivityV2;
import ctrip.android.reactnative.preloadv2.ICRNInstanceReadyNotify;
import ctrip.android.reactnative.preloadv2.InnerInstanceManagerUsage;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Only doDataJob does real work; the async and URL job overrides are empty or return null, so
 * callers must use the synchronous data job.
 */
public class CRNBusObject extends BusObject {
    /**
     * Process-wide guard for initPlugins; it is set only after registration returns, so a
     * registration that throws leaves it false and the next call tries again.
     */
    private static boolean initPluginFlag = false;
    /**
     * Initialised when the class loads, not on first use, so the first preload-config refresh
     * happens only once two minutes have passed since class load.
     */
    private static long mLastRequestTime = System.currentTimeMillis();

    public CRNBusObject(String name) {
        super(name);
    }

    @Override
    public void onBundleCreate() {

    }

    /**
     * Registers the core plugins from CRNProvider at most once per process, as tracked by
     * initPluginFlag.
     */
    public static void initPlugins() {
        if (initPluginFlag)
            return;
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        initPluginFlag = true;
    }

    @Override
    public Object doDataJob(Context context, String bizType, Object... params) {

        // A null caller context falls back to the holder's context; later code adds
        // FLAG_ACTIVITY_NEW_TASK or looks up the current activity when this is not an Activity.
        if (context == null)
            context = FoundationContextHolder.context;

        // The URL is parsed here only for the two start requests, to pick the status bar style and
        // the V1/V2 path; for other bizTypes it stays null and isAllowPreloadV2 receives null.
        CRNURL crnurl = null;
        // START_CRN_ACTIVITY must match exactly, while START_CRN_CONTAINER is matched ignoring
        // case; the version methods repeat the same tests.
        if ("reactnative/START_CRN_ACTIVITY".equals(bizType) || "reactnative/START_CRN_CONTAINER".equalsIgnoreCase(bizType)) {

            if (params != null && params.length > 0) {

                if (params[0] instanceof CRNURL)
                    crnurl = (CRNURL) params[0];
                else if (params[0] instanceof String)
                    crnurl = new CRNURL((String) params[0]);
            }
        }

        // Tri-state passed to the container as "whiteStatusbarTextColorStatus": -1 means dark
        // text, 1 means light text, and 0 means not decided. It stays 0 when the URL sets its own
        // style, asks for a transparent status bar, there is no current activity, or the lookup
        // throws.
        int statusbarStyleWhite = 0;


        // refresh the preload config at most every two minutes
        if (System.currentTimeMillis() - mLastRequestTime > 2 * 60 * 1000) {
            CRNConfig.requestNewCRNPreloadConfig(false);
            // The timestamp is taken after the request call, so the two-minute window starts when
            // the refresh was issued.
            mLastRequestTime = System.currentTimeMillis();
        }

        // without an explicit status bar style, follow the current activity's status bar text color
        if (crnurl != null && !crnurl.isContainsStatusbarStyle() && !crnurl.transparentStatusBar()) {
            try {
                Activity activity = FoundationContextHolder.getCurrentActivity();
                if (activity != null) {
                    int decorViewSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                    int darkBitFlag = 1 << 13;//SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    // The OR test holds only when bit 13 is already set. For example, visibility
                    // 0x2400 has bit 13 set, so the result is -1 (dark text). The next test then
                    // catches any other non-zero value, such as 0x0400, which gives 1.
                    if ((decorViewSystemUiVisibility | darkBitFlag) == decorViewSystemUiVisibility && decorViewSystemUiVisibility != 0) {
                        statusbarStyleWhite = -1;
                    } else if ((decorViewSystemUiVisibility & ~darkBitFlag) == decorViewSystemUiVisibility && decorViewSystemUiVisibility != 0) {
                        statusbarStyleWhite = 1;
                    }

                    // A visibility of exactly 0 matches neither test above, so the app-wide status
                    // bar colour setting decides instead.
                    if (statusbarStyleWhite == 0) {
                        if (CtripStatusBarUtil.getStatusBarTextColorIsDark()) {
                            statusbarStyleWhite = -1;
                        } else {
                            statusbarStyleWhite = 1;
                        }
                    }
                }
            } catch (Throwable ex) {
            }
        }

        if (!CRNConfig.isAllowPreloadV2(crnurl)) {
            // preload V2 is not allowed for this URL: use the legacy flow
            return doDataJobVersion1(context, bizType, statusbarStyleWhite, params);
        } else {
            return doDataJobVersion2(context, bizType, statusbarStyleWhite, params);
        }

    }

    @Override
    public void doAsyncDataJob(Context context, String bizType, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String bizType) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String bizType, AsyncCallResultListener listener) {
    }

    /**
     * Legacy path. START_CRN_ACTIVITY needs a CRNURL object in params[0], and START_CRN_CONTAINER
     * needs a URL string, optionally with an init-params string in params[1]; any other shape
     * returns FALSE before anything is scheduled.
     */
    private Object doDataJobVersion1(final Context context, final String bizType, final int statusbarStyleWhite, final Object... params) {

        if ("reactnative/START_CRN_ACTIVITY".equals(bizType) || "reactnative/START_CRN_CONTAINER".equalsIgnoreCase(bizType)) {
            CRNURL crnurl;
            if ("reactnative/START_CRN_ACTIVITY".equals(bizType)) {

                if (params[0] instanceof CRNURL)
                    crnurl = (CRNURL) params[0];
                else
                    return Boolean.FALSE;
            } else {
                if (params != null && params.length > 0 && params[0] instanceof String) {
                    crnurl = new CRNURL((String) params[0]);
                } else {
                    return Boolean.FALSE;
                }
            }

            // gotoCRN re-reads params rather than the crnurl above; run ignores its boolean
            // result, so the outcome of the launch is never reported back to the caller.
            Runnable runnable = new Runnable() {
                boolean gotoCRN() {
                    Context newContext = context;
                    if ("reactnative/START_CRN_ACTIVITY".equals(bizType)) {

                        if (!(params[0] instanceof CRNURL))
                            return true;

                        CRNURL crnurl = (CRNURL) params[0];
                        Intent intent;

                        boolean disableAnimation = false;
                        // Activity choice, in priority order: a transparent background uses
                        // CRNTransparentActivity, and a restart on size change uses
                        // CRNBaseActivityChanges. A forced base activity or API 26 exactly uses
                        // CRNBaseActivity with normal animation, and every other case uses
                        // CRNBaseActivity with the transition suppressed.
                        if (crnurl.needTransparentBackground()) {
                            intent = new Intent(newContext, CRNTransparentActivity.class);
                        } else if (crnurl.restartWhenSizeChange()) {
                            intent = new Intent(newContext, CRNBaseActivityChanges.class);
                        } else if (CRNConfig.isForceToUserCRNBaseActivity(crnurl) || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            intent = new Intent(newContext, CRNBaseActivity.class);
                        } else {
                            intent = new Intent(newContext, CRNBaseActivity.class);
                            disableAnimation = true;
                        }

                        // The style computed in doDataJob is attached before the URL extras are
                        // filled in.
                        intent.putExtra("whiteStatusbarTextColorStatus", statusbarStyleWhite);
                        RNUtils.fillIntentWithCRNURL(intent, crnurl);

                        //start activity
                        if (!(context instanceof Activity))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starting from a non-Activity context only works because NEW_TASK was
                        // added just above; in this branch newContext is always the original
                        // context.
                        newContext.startActivity(intent);

                        // overridePendingTransition must follow startActivity and needs an
                        // Activity, so a non-Activity caller gets the default transition.
                        if (newContext instanceof Activity) {
                            if (crnurl.isSlidingFromBottom()) {
                                ((Activity) newContext).overridePendingTransition(R.anim.common_push_up_in, R.anim.common_anim_splash_out);
                            } else if (crnurl.disableAnimation() || disableAnimation) {
                                ((Activity) newContext).overridePendingTransition(0, 0);
                            }

                            // closeCurrentPage finishes the caller only after the new page has
                            // been started.
                            if (crnurl.closeCurrentPage())
                                ((Activity) newContext).finish();
                        }

                    } else if ("reactnative/START_CRN_CONTAINER".equalsIgnoreCase(bizType)) {
                        String crnURLString = null;
                        if (params != null && params.length > 0 && params[0] instanceof String) {
                            crnURLString = (String) params[0];
                        }

                        String initParamsString = null;
                        if ((params != null && params.length > 1 && params[1] instanceof String)) {
                            initParamsString = (String) params[1];
                        }

                        // A non-string first param ends the launch quietly, returning false to
                        // run, which ignores it.
                        if (crnURLString == null) return false;

                        // The container request swaps a non-Activity context for the foreground
                        // activity when one exists, so the animation and finish handling below can
                        // apply to it.
                        if (!(newContext instanceof Activity)) {
                            if (FoundationContextHolder.getCurrentActivity() != null)
                                newContext = FoundationContextHolder.getCurrentActivity();
                        }

                        CRNURL crnurl = new CRNURL(crnURLString);
                        // Init params travel on the URL object and are filled into the intent by
                        // fillIntentWithCRNURL.
                        crnurl.initParams = initParamsString;
                        Intent intent;

                        boolean disableAnimation = false;
                        if (crnurl.needTransparentBackground()) {
                            intent = new Intent(newContext, CRNTransparentActivity.class);
                        } else if (crnurl.restartWhenSizeChange()) {
                            intent = new Intent(newContext, CRNBaseActivityChanges.class);
                        } else if (CRNConfig.isForceToUserCRNBaseActivity(crnurl) || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            intent = new Intent(newContext, CRNBaseActivity.class);
                        } else {
                            intent = new Intent(newContext, CRNBaseActivity.class);
                            disableAnimation = true;
                        }

                        intent.putExtra("whiteStatusbarTextColorStatus", statusbarStyleWhite);
                        RNUtils.fillIntentWithCRNURL(intent, crnurl);

                        boolean newContext2Instance = newContext instanceof Activity;
                        //start activity
                        if (!newContext2Instance)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (crnurl.isSlidingFromBottom()) {
                            // Slide-up animation is supplied through the options bundle, so it
                            // does not depend on calling overridePendingTransition afterwards.
                            ContextCompat.startActivity(newContext, intent, ActivityOptionsCompat.makeCustomAnimation(newContext, R.anim.common_push_up_in, R.anim.common_anim_splash_out).toBundle());
                        } else if (crnurl.disableAnimation() || disableAnimation) {
                            newContext.startActivity(intent);
                            if (newContext2Instance)
                                ((Activity) newContext).overridePendingTransition(0, 0);
                        } else {
                            newContext.startActivity(intent);
                        }

                        // After finishing, only the URL's own disableAnimation flag suppresses the
                        // exit transition; the local default-path flag is not checked here.
                        if (newContext2Instance && crnurl.closeCurrentPage()) {
                            ((Activity) newContext).finish();
                            if (crnurl.disableAnimation())
                                ((Activity) newContext).overridePendingTransition(0, 0);
                        }

                    }
                    return true;
                }

                @Override
                public void run() {
                    gotoCRN();
                }
            };

            // Perf-test URLs first install the common JS and call the Hermes test switch with
            // false. On the UI thread they then fetch a replacement common bundle, and the page
            // launches only from that fetch's callback.
            if (crnurl.needPerfTest()) {
                CRNInstanceManager.checkAndInstallCommonJS(false);
                CRNJSExecutorManager.INSTANCE().enableHermesForTest(false);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CRNInstanceManager.fetchAndReplacePerformRNCommon(new Runnable() {
                            @Override
                            public void run() {
                                runnable.run();
                            }
                        });
                    }
                });
            } else {
                // Otherwise the launch runs synchronously on the calling thread.
                runnable.run();
            }

            // TRUE means the launch was accepted or scheduled, not that an activity actually
            // started.
            return Boolean.TRUE;
        } else if ("reactnative/isRNContainer".equalsIgnoreCase(bizType)) {
            CRNBaseFragment crnBaseFragment = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragment = CRNBaseFragment.getCRNBaseFragment((Context) params[0]);
            }

            CRNBaseFragmentV2 crnBaseFragmentV2 = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment((Context) params[0]);
            }

            return (crnBaseFragment != null || crnBaseFragmentV2 != null);
        } else if ("reactnative/crnPageEvent".equalsIgnoreCase(bizType)) {
            // The event payload may stay null when params[1] is absent; it is still emitted as
            // "crn_inner_page_event".
            WritableNativeMap writableNativeMap = null;
            if (params != null && params.length > 1 && params[1] instanceof WritableNativeMap) {
                writableNativeMap = (WritableNativeMap) params[1];
            }

            CRNBaseFragment crnBaseFragment = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragment = CRNBaseFragment.getCRNBaseFragment((Context) params[0]);
            }
            // The event goes to both the V1 and the V2 fragment if both resolve from the same
            // context, each through its own ReactInstanceManager.
            if (crnBaseFragment != null) {
                CRNInstanceManager.emitDeviceEventMessage(crnBaseFragment.getReactInstanceManager(), "crn_inner_page_event", writableNativeMap);
            }

            CRNBaseFragmentV2 crnBaseFragmentV2 = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment((Context) params[0]);
            }
            if (crnBaseFragmentV2 != null) {
                CRNInstanceManager.emitDeviceEventMessage(crnBaseFragmentV2.getReactInstanceManager(), "crn_inner_page_event", writableNativeMap);
            }

        } else if ("reactnative/print_hybrid3_log_message".equalsIgnoreCase(bizType)) {
            // Expects two params; String.valueOf turns a null tag into the text "null".
            CRNLogClient.wsUBTLog(String.valueOf(params[0]), params[1]);
        }

        // Page events, log messages and unknown bizTypes all end with FALSE.
        return Boolean.FALSE;
    }

    /**
     * Preload V2 path. params[0] is the URL (a CRNURL or a string) and params[1] is an optional
     * init-params string. params[2] becomes the preload key, read only when params[1] is a String.
     */
    private Object doDataJobVersion2(final Context contextOut, final String bizType, final int needSetWhiteStatusbarText, final Object... params) {

        if ("reactnative/START_CRN_ACTIVITY".equals(bizType) || "reactnative/START_CRN_CONTAINER".equalsIgnoreCase(bizType)) {
            // Entry time anchors the CRNDelayOpenTime extra measured when the container actually
            // opens.
            final long entryTime = System.currentTimeMillis();

            CRNURL crnurl = null;
            String preloadKey = null;
            // build the CRNURL from the params
            if (params != null) {
                if (params.length > 0) {
                    if (params[0] instanceof CRNURL) {
                        crnurl = (CRNURL) params[0];
                    } else if (params[0] instanceof String) {
                        crnurl = new CRNURL((String) params[0]);
                    }
                }
                if (params.length > 1 && params[1] instanceof String) {
                    if (crnurl != null) {
                        crnurl.initParams = (String) params[1];
                    }
                }
                if (params.length > 2 && params[1] instanceof String) {
                    if (crnurl != null) {
                        preloadKey = (String) params[2];
                    }
                }
            }

            // Without a usable URL nothing is scheduled and FALSE is returned.
            if (crnurl == null) {
                return Boolean.FALSE;
            }

            // genIntent
            Intent newIntent = new Intent();
            RNUtils.fillIntentWithCRNURL(newIntent, crnurl);
            // finalCRNURL is read back from an intent filled from crnurl, so preload, rendering
            // and the container all use the URL in the form the intent carries it.
            final CRNURL finalCRNURL = RNUtils.getCRNURLFromIntent(newIntent);
            // The page ID is generated once and shared by the preload render call, the
            // startCRNApplication call and the container intent extra, which ties them to the same
            // page.
            final String crnPageID = CRNPageInfo.generateCRNPageID();

            final GotoContainerRunnable runnable = new GotoContainerRunnable() {
                @Override
                public void run() {

                    // This runnable can be reached from a delayed UI post, the instance-ready
                    // callback and the polling task; only the first call opens the container.
                    if (isContainerOpend())
                        return;

                    // The flag is set before the launch is attempted, so a failed startActivity
                    // still blocks every later attempt.
                    setContainerOpened();

                    Context finalContext = contextOut;
                    if (!(finalContext instanceof Activity)) {
                        if (FoundationContextHolder.getCurrentActivity() != null)
                            finalContext = FoundationContextHolder.getCurrentActivity();
                    }

                    Intent newIntent;
                    if (finalCRNURL.needTransparentBackground()) {
                        newIntent = new Intent(finalContext, CRNTransparentActivityV2.class);
                    } else {
                        newIntent = new Intent(finalContext, CRNBaseActivityV2.class);
                    }

                    RNUtils.fillIntentWithCRNURL(newIntent, finalCRNURL);
                    // Preload type, preloaded flag and callback key are read when run executes, so
                    // setter calls made before that moment (including the polling task's
                    // setHadPreloaded) reach the intent.
                    newIntent.putExtra("CRNPreloadType", this.getPreloadType().toString());
                    newIntent.putExtra("CRNHadPreloaded", this.isHadPreloaded());
                    newIntent.putExtra("CRNCallbackKey", this.getCRNCallbackKey());
                    // Example: entry at time T and run at T+180 ms gives a CRNDelayOpenTime of
                    // 180.
                    long delayTime = System.currentTimeMillis() - entryTime;
                    newIntent.putExtra("CRNDelayOpenTime", delayTime);
                    newIntent.putExtra("CRNPageInfoKey", crnPageID);
                    newIntent.putExtra("whiteStatusbarTextColorStatus", needSetWhiteStatusbarText);

                    //start activity
                    boolean isContainerActivity = true;
                    // isContainerActivity is true exactly when finalContext is an Activity; it
                    // gates the NEW_TASK flag, the retry and the finish below.
                    if (!(finalContext instanceof Activity)) {
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        isContainerActivity = false;
                    }

                    if (finalCRNURL.isSlidingFromBottom()) {
                        ContextCompat.startActivity(finalContext, newIntent, ActivityOptionsCompat.makeCustomAnimation(finalContext, R.anim.common_push_up_in, R.anim.common_anim_splash_out).toBundle());
                    } else if (finalCRNURL.disableAnimation()) {
                        finalContext.startActivity(newIntent);
                        if (finalContext instanceof Activity)
                            ((Activity) finalContext).overridePendingTransition(0, 0);
                    } else {
                        // Only the default-animation branch catches launch failures. The retry
                        // happens only for a non-Activity context, looking up the current activity
                        // again; a second failure is ignored.
                        try {
                            finalContext.startActivity(newIntent);
                        } catch (Throwable ignore) {
                            // for a non-activity context, retry from the current activity
                            try {
                                if (!isContainerActivity && FoundationContextHolder.getCurrentActivity() != null) {
                                    FoundationContextHolder.getCurrentActivity().startActivity(newIntent);
                                }
                            } catch (Throwable ignore2) {
                            }
                        }
                    }

                    if (isContainerActivity && finalCRNURL.closeCurrentPage()) {
                        ((Activity) finalContext).finish();
                        if (finalCRNURL.disableAnimation())
                            ((Activity) finalContext).overridePendingTransition(0, 0);
                    }
                }
            };

            // Online HTTP URLs are keyed by module name and others by product name; this key is
            // used for the preload lookup, the metric and rendering.
            String moduleName = CtripURLUtil.isOnlineHTTPURL(finalCRNURL.urlStr) ? finalCRNURL.getModuleName() : finalCRNURL.getProductName();

            // A matching preloaded instance is rendered immediately under the shared page ID. The
            // container then opens after the configured pre-render delay, marked PRELOAD_FRONT.
            if (!TextUtils.isEmpty(preloadKey) && CRNInstanceManagerV2.getInstance().isPreloadInstanceExist(preloadKey, moduleName)) {
                Map<String, String> map = new HashMap<>();
                map.put("productName", moduleName);
                map.put("type", "use");
                UBTLogUtil.logMetric("o_crn_preload_info", 0, map);
                CRNInstanceManagerV2.getInstance().preloadRenderCRN(preloadKey, finalCRNURL, moduleName, crnPageID);
                runnable.setCRNCallbackKey(preloadKey);
                runnable.setHadPreloaded(true);
                runnable.setPreloadType(CRNBaseFragmentV2.PreloadType.PRELOAD_FRONT);
                ThreadUtils.runOnUiThread(runnable, CRNConfig.getPreRenderDelayMS(finalCRNURL.urlStr));
            } else {
                // With no usable preload, a new application is started, and its callback key is
                // recorded on the runnable; the ready callback decides how soon the container
                // opens.
                String callbackKey = new InnerInstanceManagerUsage().startCRNApplication(finalCRNURL, null, new ICRNInstanceReadyNotify() {
                    @Override
                    public void onCRNInstanceReadyNotify(CRNPreloadInstanceEntity entity) {
                        // All of these conditions must hold to wait for preloading. On any error
                        // or incomplete instance, the pending delayed run is removed and the
                        // runnable is posted at once.
                        if (entity != null && entity.mErrorCode == 0 && entity.mInstanceManager != null
                                && entity.mInstanceManager.getCatalystInstance() != null
                                && entity.mInstanceManager.getCRNInstanceInfo() != null
                                && !entity.mInstanceManager.isReactInstanceDestroyed()) {
                            if (runnable.isContainerOpend())
                                return;
                            boolean isOnline = CtripURLUtil.isOnlineHTTPURL(entity.mCRNURL.urlStr);
                            checkPreloadGotoContainerTask(entity.mInstanceManager.getCatalystInstance(), 0, isOnline);
                        } else {
                            // Removing the delayed run before posting avoids queueing it twice;
                            // the opened flag would still block a second open.
                            ThreadUtils.removeCallback(runnable);
                            ThreadUtils.post(runnable);
                        }
                    }

                    // Polls every 10 ms and stops once the container is open. It opens when a
                    // started preload task reports done, or when no preload task has started after
                    // the 30 (online) or 10 (offline) threshold.
                    void checkPreloadGotoContainerTask(final CatalystInstance catalystInstance, final int i, final boolean isOnline) {
                        ThreadUtils.postDelayed(new Runnable() {
                            final int taskCount = i;

                            @Override
                            public void run() {
                                if (runnable.isContainerOpend())
                                    return;
                                // Example: an offline URL with no preload task posts the runnable
                                // at count 11, about 12 polls or roughly 120 ms. Once the count
                                // passes 50, polling stops without posting, and the container
                                // relies on the delayed UI-thread post.
                                if (taskCount > 50)
                                    return;

                                boolean isDidPreloadTask = catalystInstance.isDidPreloadTask();
                                boolean isPreloadTaskDone = catalystInstance.isPreloadTaskDone();
                                if (LogUtil.xlgEnabled())
                                    LogUtil.e("ReactNativeJS", "using preloadv2 isDidPreloadTask:" + isDidPreloadTask + ", isPreloadTaskDone:" + isPreloadTaskDone);
                                if (isDidPreloadTask) {
                                    try {
                                        runnable.setHadPreloaded(true);
                                    } catch (Exception ignore) {
                                    }
                                }

                                if ((!isDidPreloadTask && taskCount > (isOnline ? 30 : 10)) ||
                                        (isDidPreloadTask && isPreloadTaskDone)) {
                                    ThreadUtils.removeCallback(runnable);
                                    ThreadUtils.post(runnable);
                                } else {
                                    checkPreloadGotoContainerTask(catalystInstance, taskCount + 1, isOnline);
                                }
                            }
                        }, 10);
                    }
                }, crnPageID);

                // Metadata for the auto path is set after startCRNApplication returns, before run
                // reads it.
                runnable.setPreloadType(CRNBaseFragmentV2.PreloadType.PRELOAD_AUTO);
                runnable.setHadPreloaded(false);
                runnable.setCRNCallbackKey(callbackKey);

                // For a caller activity whose class name contains "IntentUriHandlerActivity", the
                // container opens immediately on the current thread; otherwise it opens on the UI
                // thread after the pre-render delay.
                if (contextOut instanceof Activity && contextOut.getClass().getSimpleName().contains("IntentUriHandlerActivity")) {
                    runnable.run();
                } else {
                    ThreadUtils.runOnUiThread(runnable, CRNConfig.getPreRenderDelayMS(finalCRNURL.urlStr));
                }
            }

            // TRUE only confirms scheduling; the container opens asynchronously through one of the
            // paths above.
            return Boolean.TRUE;
        } else if ("reactnative/isRNContainer".equalsIgnoreCase(bizType)) {
            CRNBaseFragment crnBaseFragment = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragment = CRNBaseFragment.getCRNBaseFragment((Context) params[0]);
            }

            CRNBaseFragmentV2 crnBaseFragmentV2 = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment((Context) params[0]);
            }

            return (crnBaseFragment != null || crnBaseFragmentV2 != null);
        } else if ("reactnative/crnPageEvent".equalsIgnoreCase(bizType)) {
            WritableNativeMap writableNativeMap = null;
            if (params != null && params.length > 1 && params[1] instanceof WritableNativeMap) {
                writableNativeMap = (WritableNativeMap) params[1];
            }

            CRNBaseFragment crnBaseFragment = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragment = CRNBaseFragment.getCRNBaseFragment((Context) params[0]);
            }
            if (crnBaseFragment != null) {
                CRNInstanceManager.emitDeviceEventMessage(crnBaseFragment.getReactInstanceManager(), "crn_inner_page_event", writableNativeMap);
            }

            CRNBaseFragmentV2 crnBaseFragmentV2 = null;
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment((Context) params[0]);
            }
            if (crnBaseFragmentV2 != null) {
                CRNInstanceManager.emitDeviceEventMessage(crnBaseFragmentV2.getReactInstanceManager(), "crn_inner_page_event", writableNativeMap);
            }

        } else if ("reactnative/print_hybrid3_log_message".equalsIgnoreCase(bizType)) {
            // Same two-param contract as the legacy log branch.
            CRNLogClient.wsUBTLog(String.valueOf(params[0]), params[1]);
        }

        return Boolean.FALSE;
    }

    /**
     * Holds the state shared between the launch runnable and its schedulers; its own run does
     * nothing, and the V2 launch overrides it. Being a non-static inner class, each instance keeps
     * a reference to its CRNBusObject.
     */
    public class GotoContainerRunnable implements Runnable {
        /**
         * Defaults to PRELOAD_AUTO; the front-preload branch replaces it with PRELOAD_FRONT before
         * the runnable is posted.
         */
        private CRNBaseFragmentV2.PreloadType mPreloadType = CRNBaseFragmentV2.PreloadType.PRELOAD_AUTO;
        /**
         * A one-way flag: setContainerOpened only ever sets it to true, and nothing resets it, so
         * each runnable opens at most one container.
         */
        private boolean mContainerOpened = false;
        private boolean mHadPreloaded = false;
        /**
         * Null until a preload key or a startCRNApplication result is stored; it is passed to the
         * container as "CRNCallbackKey".
         */
        private String mCRNCallbackKey;

        private GotoContainerRunnable() {
        }

        public String getCRNCallbackKey() {
            return mCRNCallbackKey;
        }

        public CRNBaseFragmentV2.PreloadType getPreloadType() {
            return mPreloadType;
        }

        public boolean isContainerOpend() {
            return mContainerOpened;
        }

        public boolean isHadPreloaded() {
            return mHadPreloaded;
        }

        @Override
        public void run() {
        }

        public void setCRNCallbackKey(String mCRNCallbackKey) {
            this.mCRNCallbackKey = mCRNCallbackKey;
        }

        public void setContainerOpened() {
            this.mContainerOpened = true;
        }

        public void setHadPreloaded(boolean mHadPreloaded) {
            this.mHadPreloaded = mHadPreloaded;
        }

        public void setPreloadType(CRNBaseFragmentV2.PreloadType type) {
            this.mPreloadType = type;
        }
    }
}
