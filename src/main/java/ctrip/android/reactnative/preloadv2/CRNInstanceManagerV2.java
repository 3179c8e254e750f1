package ctrip.android.reactnative.preloadv2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageManager;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInitializer;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.CRNLoadReportListener;
import ctrip.crn.instance.JSExecutorType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/*
 * Manages preloaded CRN React instances.
 */
@ProguardKeep
public class CRNInstanceManagerV2 {

    private static final String
            TAG = "CRNReactNative";

    private static final String
            PRELOAD_SEND_EVENT = "PreloadInstanceEvent";
    private static final String
            TOGGLE_LOAD_MODULE = "ToggleLoadModule";
    private static final int
            MAX_COST_VALUE = 20000;

    private static final Object
            mSyncCommmonObj = new Object();
    /**
     * 业务动态库锁
     */
    private static final Object
            mSyncBusinessObj = new Object();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 该业务预加载状态锁
     */
    private static final Object
            mSyncBundleStateObj = new Object();
    /**
     * 通用预加载状态锁
     */
    private static final Object
            mSyncPreloadCommonObj = new Object();
    /**
     * 获取Instance锁
     */
    private static final Object
            mSyncLoadBundleObj = new Object();
    /**
     * 预加载的复杂业务场景加锁控制
     */
    private static final Object
            mSyncRunPreloadObj = new Object();

    /**
     * A single static listener is shared by all instances. It reads its timings from the
     * CRNInstanceInfo of the reporting manager.
     */
    private static final CRNLoadReportListener mPerformanReportListener = new CRNLoadReportListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLoadComponentTime(final ReactInstanceManager instanceManager, long costTime, long delayAppearTime) {

            // When a patch registered through changeQuickRedirect handles this call, its result
            // replaces the body.
            if (PatchProxy.proxy(new Object[]{instanceManager, new Long(costTime), new Long(delayAppearTime)}, this, changeQuickRedirect, false, 26382, new Class[]{ReactInstanceManager.class, Long.TYPE, Long.TYPE}).isSupported) {
                return;
            }
            CRNInstanceInfo crnInstanceInfo = instanceManager.getCRNInstanceInfo();

            // Nothing is reported for a manager without instance info.
            if (crnInstanceInfo == null) {
                return;
            }

            String productName = CRNURL.getProductName(crnInstanceInfo.businessURL);

            // Durations are in milliseconds. The appear delay is subtracted only when it is
            // shorter than the measured span. For example, enter 1000 and render done 3000 with a
            // delay of 500 gives 1500. With a delay of 2500 the result stays 2000.
            double onLoadCostTime = crnInstanceInfo.renderDoneTime - crnInstanceInfo.enterViewTime;
            if (delayAppearTime > 0 && onLoadCostTime > delayAppearTime) {
                onLoadCostTime = onLoadCostTime - delayAppearTime;
            }

            // Detailed timing is logged only outside production, or when xlg logging is enabled.
            // The logged values are divided by 1000 to show seconds.
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                LogUtil.e(String.format(
                        "[CRN Performance -" + crnInstanceInfo.jsExecutorType + "]-%s:pkgLoadTime=[%.2f], loadCommonCostTime=[%.2f]," +
                                " getCommonCostTime=[%.2f], bizRenderTime=[%.2f], totalTime=[%.2f]",
                        productName,
                        (crnInstanceInfo.mInstallCommonPkgCost + crnInstanceInfo.mInstallBusinessPkgCost) / 1000.0,
                        (crnInstanceInfo.mPrepareInstanceCost + crnInstanceInfo.mCreateCommonInstanceCost) / 1000.0,
                        crnInstanceInfo.mAllPreloadInstanceCost / 1000.0,
                        onLoadCostTime / 1000.0,
                        (crnInstanceInfo.mAllPreloadInstanceCost + onLoadCostTime) / 1000.0));
            }

            // Unlike the log line above, every metric in this map is in milliseconds.
            Map<String, Object> details = new HashMap<>();
            details.put("renderTime", onLoadCostTime);
            details.put("delayAppearTime", delayAppearTime);
            details.put("pkgLoadTime", crnInstanceInfo.mInstallCommonPkgCost + crnInstanceInfo.mInstallBusinessPkgCost);
            details.put("getInstanceTime", crnInstanceInfo.mAllPreloadInstanceCost);
            details.put("commonPreLoadTime", crnInstanceInfo.mPrepareInstanceCost + crnInstanceInfo.mCreateCommonInstanceCost);
            details.put("totalTime", crnInstanceInfo.mAllPreloadInstanceCost + onLoadCostTime);
            details.put("from", "CRNBaseFragmentV2");

            CRNLogUtil.logCRNMetrics(instanceManager, null, "o_crn_load_success", onLoadCostTime, details);

            RemotePackageEffectiveTraceManager.traceCRNRemotePackageEffectiveSuccess(productName,
                    crnInstanceInfo.businessURL, crnInstanceInfo.inUseProductPkgId);

            WritableMap event = Arguments.createMap();
            event.putDouble("time", onLoadCostTime);
            getInstance().emitDeviceEventMessage(instanceManager, "CRNLoadSuccessEvent", event);

            // This value is passed in seconds, while the metrics above are sent in milliseconds.
            logLoadSuccessStep(instanceManager, crnInstanceInfo, onLoadCostTime / 1000.0);
        }

        private void logLoadSuccessStep(ReactInstanceManager instanceManager, CRNInstanceInfo crnInstanceInfo, double onLoadCostTime) {
            if (PatchProxy.proxy(new Object[]{instanceManager, crnInstanceInfo, new Double(onLoadCostTime)}, this, changeQuickRedirect, false, 26383, new Class[]{ReactInstanceManager.class, CRNInstanceInfo.class, Double.TYPE}).isSupported) {
                return;
            }
            Activity activity = FoundationContextHolder.getCurrentActivity();
            if (activity != null) {
                WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
                // The load step is recorded only when the current activity has a watch entry.
                if (watchEntry == null) {
                    return;
                }
                if (crnInstanceInfo != null) {
                    watchEntry.setCrnFCPTime(onLoadCostTime);
                    if (crnInstanceInfo.instanceState != CRNInstanceState.Dirty) {
                        watchEntry.setCrnLoadStep("crn_load_fail");
                    } else {
                        watchEntry.setCrnLoadStep("crn_load_success");
                    }
                    if (instanceManager != null && instanceManager.getCatalystInstance() != null) {
                        Map<String, String> extParams = new HashMap<>();
                        extParams.put("jsRuntime", crnInstanceInfo.jsExecutorType.name());
                        // The reported business type is v3 for non-Hermes runtimes and v4 for
                        // Hermes. In combine-bundle mode these become v5 and v6.
                        boolean combineBundleMode = instanceManager.getCatalystInstance().isCombineBundleMode();
                        if (crnInstanceInfo.jsExecutorType == JSExecutorType.HERMES) {
                            watchEntry.setCRNLoadBusinessType(combineBundleMode ? "v6" : "v4");
                        } else {
                            watchEntry.setCRNLoadBusinessType(combineBundleMode ? "v5" : "v3");
                        }
                        watchEntry.setExtParams(extParams);
                    }
                }
            }
        }
    };

    /**
     * 记录最近一次创建mixedReactInstanceManagerList的时间。
     */
    private volatile long
            mLastCreateReadyInstance = 0;

    /**
     * 注册某些模块使用更新状态的
     */
    private final HashMap<String, ICRNPreloadInstanceCallback> mCallbackMap;
    /**
     * Unlike the other maps held here, the opt callback map is concurrent.
     */
    private final ConcurrentHashMap<String, ICRNPreloadOptCallback> mOptCallbackMap;
    /**
     * 记录预加载业务的实例和配置信息
     */
    private final HashMap<String, CRNPreloadInstanceEntity> mPreloadInstanceMap;
    /**
     * 记录某个业务当前待处理预加载备用的ReactInstanceManager.
     */
    private final List<ReactInstanceManager> mReadyInstanceList;
    /**
     * 通用预加载业务列表
     */
    private final List<String> mCurrentBundleLoadingList;

    public void preloadCommonReadyReactInstance(@Nullable JSExecutorType jsExecutorType) {
        if (PatchProxy.proxy(new Object[]{jsExecutorType}, this, changeQuickRedirect, false, 26339, new Class[]{JSExecutorType.class}).isSupported) {
            return;
        }
        preloadCommonReadyReactInstance(jsExecutorType, false);
    }

    @ProguardKeep
    @UiThread
    public void preloadCommonReadyReactInstance(@Nullable JSExecutorType jsExecutorType, boolean force) {
        org.json.JSONObject mainConfigJson = null;
        // The boolean is passed to the patch proxy boxed as a byte: 1 for true, 0 for false.
        Object[] objArr = {jsExecutorType, new Byte(force ? (byte) 1 : (byte)0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = JSExecutorType.class;
        clsArr[1] = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 26340, clsArr).isSupported) {
            return;
        }
        CtripMobileConfigManager.CtripMobileConfigModel mainConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("HomeRNPreLoad");
        // A missing or malformed HomeRNPreLoad config is ignored. Preloading then stays allowed
        // and the delay falls back to the 200 ms minimum.
        if (!(mainConfig == null || mainConfig.configContent == null)) {
            try {
                mainConfigJson = new org.json.JSONObject(mainConfig.configContent);
            } catch (JSONException e) {
            }
        }
        long loadDelayTime = 0;
        boolean preLoadFlag = true;
        if (mainConfigJson != null) {
            // has() is checked first so that absent keys keep their defaults. A present but
            // non-boolean allowPreLoad reads as false and turns preloading off.
            if (mainConfigJson.has("allowPreLoad")) {
                preLoadFlag = mainConfigJson.optBoolean("allowPreLoad");
            }
            if (mainConfigJson.has("loadDelayTime")) {
                loadDelayTime = mainConfigJson.optLong("loadDelayTime");
            }
        }
        // Configured delays below 200 ms are raised to 200. For example, an absent or zero
        // loadDelayTime gives 200 ms and 1000 gives 1000 ms. The optional second run below fires
        // at twice this delay (400 ms or 2000 ms).
        final long delayTime = loadDelayTime <= 200 ? 200 : loadDelayTime;

        if (preLoadFlag) {
            // Unless forced, calls within 500 ms of the last scheduling are dropped. The timestamp
            // is taken when the work is scheduled, not when it runs, so a long delayTime does not
            // widen this window.
            if (!force && (System.currentTimeMillis() - mLastCreateReadyInstance) < 500) {
                return;
            }
            mLastCreateReadyInstance = System.currentTimeMillis();
            UiThreadUtil.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {

                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26377, new Class[0]).isSupported) {
                        return;
                    }
                    preloadCommonReactInstance(delayTime);
                }
            }, (long) delayTime);
            // The ready MIXED instances are counted now, at scheduling time, not when the runnable
            // fires. Without force, the second attempt is queued only if none exist at this
            // moment.
            if (force || countReadyReactInstanceManager(JSExecutorType.MIXED) == 0) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {

                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26378, new Class[0]).isSupported) {
                            return;
                        }
                        preloadCommonReactInstance(delayTime);
                    }
                }, delayTime * 2);
            }
        }
    }

    @ProguardKeep
    @UiThread
    public String runCRNApplication(@NonNull final ActivityIdentifyInterface activityIdentifyInterface, @NonNull final CRNURL crnurl, @Nullable final JSONObject mUpdateParamsJSON) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityIdentifyInterface, crnurl, mUpdateParamsJSON}, this, changeQuickRedirect, false, 26329, new Class[]{ActivityIdentifyInterface.class, CRNURL.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return runCRNApplication(activityIdentifyInterface, crnurl, mUpdateParamsJSON, null);
    }

    @ProguardKeep
    @UiThread
    public String runCRNApplication(@NonNull final ActivityIdentifyInterface activityIdentifyInterface, @NonNull final CRNURL crnurl, @Nullable final JSONObject mUpdateParamsJSON, CRNPreloadInfo crnPreloadInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityIdentifyInterface, crnurl, mUpdateParamsJSON, crnPreloadInfo}, this, changeQuickRedirect, false, 26330, new Class[]{ActivityIdentifyInterface.class, CRNURL.class, JSONObject.class, CRNPreloadInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(crnurl.urlStr) || crnurl.urlStr.contains("../")) {
            return "";
        }
        boolean isActivity = activityIdentifyInterface instanceof Activity;
        // 当前activity的标识
        final String curActivityIdentifyCode = activityIdentifyInterface.getActivityIdentifyCode();
        if (TextUtils.isEmpty(curActivityIdentifyCode)) {
            return "";
        }

        // The product name comes from the CRNURL read back from an Intent filled by
        // fillIntentWithCRNURL, not from the crnurl argument directly. That read-back URL is also
        // the one used to start the application below.
        Intent _Intent = new Intent();
        RNUtils.fillIntentWithCRNURL(_Intent, crnurl);
        CRNURL mCRNURL = RNUtils.getCRNURLFromIntent(_Intent);
        String productName;
        // Online HTTP URLs are keyed by module name; all other URLs are keyed by product name.
        if (CtripURLUtil.isOnlineHTTPURL(mCRNURL.urlStr)) {
            productName = mCRNURL.getModuleName();
        } else {
            productName = mCRNURL.getProductName();
        }
        if (TextUtils.isEmpty(productName)) {
            return "";
        }

        // The product is recorded before the reuse checks, so it is recorded even when an existing
        // entity's key is returned.
        PackageManager.preloadBusinessLoadMap.put(productName, "");

        CRNPreloadInstanceEntity crnPreloadInstanceEntity = getPreloadInstanceEntity(curActivityIdentifyCode, productName);
        if (crnPreloadInstanceEntity != null) {
            CRNPreloadInstanceEntity.InstancePreloadStatus curStatus = crnPreloadInstanceEntity.mInstancePreloadStatus;
            // An entity is reused only when it finished successfully, holds an instance manager
            // and has error code 0. Any other status except PROCESSING falls through and creates a
            // new preload.
            if (curStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED && (crnPreloadInstanceEntity.mInstanceManager != null && crnPreloadInstanceEntity.mErrorCode == 0)) {
                // On reuse, new update params reach the running instance only as a
                // PreloadInstanceEvent. The send result is traced but does not change the returned
                // key.
                if (mUpdateParamsJSON != null) {
                    JSONObject _JSON = new JSONObject();
                    _JSON.put("crnurl", crnPreloadInstanceEntity.mCRNURL.urlStr);
                    _JSON.put("envType", Env.isFAT() ? "FAT" : Env.isUAT() ? "UAT" : Env.isBaolei() ? "BAOLEI" : "PRD");
                    _JSON.put("extra", mUpdateParamsJSON);
                    WritableMap writableMap = ReactNativeJson.convertJsonToMap(_JSON);
                    boolean result = emitDeviceEventMessage(crnPreloadInstanceEntity.mInstanceManager, PRELOAD_SEND_EVENT, writableMap);
                    Map<String, Object> _MetricMap = new HashMap<>();
                    _MetricMap.put("result", result);
                    _MetricMap.put("crnurl", crnPreloadInstanceEntity.mCRNURL.urlStr);
                    _MetricMap.put("productName", crnPreloadInstanceEntity.mProductName);
                    _MetricMap.put("type", "sendUpdatePreload");
                    UBTLogUtil.logDevTrace("o_crn_preload_transfer_data", _MetricMap);
                }
                return crnPreloadInstanceEntity.mMarkInstanceKey;
            } else if (curStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING) {
                //自我保护，同一业务正在预加载时，更新参数并直接返回其key
                crnPreloadInstanceEntity.mUpdateParamsJSON = mUpdateParamsJSON;
                return crnPreloadInstanceEntity.mMarkInstanceKey;
            }
        }
        // Reached when there is no entity for this activity and product, or when the existing one
        // can't be reused.
        Map<String, Object> _MetricMap = new HashMap<>();
        _MetricMap.put("productName", productName);
        _MetricMap.put("type", "create");
        UBTLogUtil.logMetric("o_crn_preload_info", 0, _MetricMap);

        return startCRNApplication(curActivityIdentifyCode, mCRNURL, mUpdateParamsJSON, null, crnPreloadInfo, isActivity);
    }

    @UiThread
    public String startCRNApplication(@NonNull final String activityCode, @NonNull final CRNURL crnurl, @Nullable final JSONObject updateParams,
                                      ICRNInstanceReadyNotify callback, CRNPreloadInfo crnPreloadInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityCode, crnurl, updateParams, callback, crnPreloadInfo}, this, changeQuickRedirect, false, 26331, new Class[]{String.class, CRNURL.class, JSONObject.class, ICRNInstanceReadyNotify.class, CRNPreloadInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // This overload always passes false for isActivity.
        return startCRNApplication(activityCode, crnurl, updateParams, callback, crnPreloadInfo, false);
    }

    /**
     * The constructor is private. The lifecycle callbacks are registered on the Application once
     * for each instance created here.
     */
    private CRNInstanceManagerV2() {
        CRNInitializer.doInitializeOnce();
        this.mCallbackMap = new HashMap<>();
        this.mOptCallbackMap = new ConcurrentHashMap<>();
        // 记录当前各种业务的预加载信息
        this.mPreloadInstanceMap = new HashMap<>();
        this.mReadyInstanceList = new ArrayList<>();
        this.mCurrentBundleLoadingList = new ArrayList<>();

        // 注册Activity监听，Activity销毁时释放其关联的预加载实例
        FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 26375, new Class[]{Activity.class}).isSupported) {
                    return;
                }

                // Only activities implementing ActivityIdentifyInterface with a non-empty identify
                // code release preloads.
                if (activity instanceof ActivityIdentifyInterface) {
                    String activityIdentifyCode = ((ActivityIdentifyInterface) activity).getActivityIdentifyCode();
                    if (!TextUtils.isEmpty(activityIdentifyCode)) {
                        // The plain HashMap of preload entities is iterated under
                        // mSyncRunPreloadObj.
                        synchronized (mSyncRunPreloadObj) {
                            try {
                                Iterator<Map.Entry<String, CRNPreloadInstanceEntity>> it = mPreloadInstanceMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, CRNPreloadInstanceEntity> curEntity = it.next();
                                    CRNPreloadInstanceEntity entity = curEntity.getValue();
                                    // An entity matches when it belongs to the destroyed activity.
                                    // The two flight list products preloaded on the MIXED executor
                                    // also match whatever activity is destroyed.
                                    if (entity != null && (activityIdentifyCode.equals(entity.mActivityIdentifyCode)
                                            || ("rn_flight_list_dom_zelda".equals(entity.mProductName) || "rn_flight_list".equals(entity.mProductName)) && entity.mAssignJSExecutorType == JSExecutorType.MIXED)) {
                                        // A preload still in progress is only flagged as not
                                        // working for the business. It is left running and left in
                                        // the map.
                                        if (entity.mInstancePreloadStatus
                                                == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING) {
                                            entity.isNotWorkingForBusiness = true;
                                            continue;
                                        }

                                        // The release is appended to the step trail with a
                                        // timestamp.
                                        entity.mAllTaskStepDesc += "|releasedWithActivity1_" + System.currentTimeMillis();

                                        // The release order is: optimize release first, then
                                        // unmount the root view, then release the React instance.
                                        // Each step is wrapped on its own so that a failure in one
                                        // does not skip the rest. The entity is never removed from
                                        // the map here.
                                        releaseEntityOptimize(entity);
                                        try {
                                            if (entity.mReactRootView != null) {
                                                entity.mReactRootView.unmountReactApplication();
                                            }

                                        } catch (Throwable e) {
                                        }
                                        try {
                                            CRNInstanceCacheManager.releaseReactInstance(entity.mInstanceManager);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
        });
    }
}
