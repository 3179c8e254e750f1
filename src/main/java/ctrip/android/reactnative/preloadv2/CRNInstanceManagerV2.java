/*
 * Preloads CRN React Native instances for pages off the UI thread. runCRNApplication or
 * startCRNApplication registers an entity under a random UUID key, starts a looper thread and
 * posts the first OperationRunnable step onto it. The chain runs common package, business package
 * (install or download), an instance taken from a ready pool or newly built, business bundle load,
 * render events and an optional pre-render, each step posting the next onto the same thread.
 * Success/ErrorCallbackOperation end the chain: they quit that looper and, on the main thread,
 * hand the entity to a registered callback or park it in mPreloadInstanceMap. Static lock objects
 * guard the shared maps and a pool of ready rn_common instances.
 */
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
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;
import android.net.Uri;
import com.alibaba.fastjson.JSON;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.crn.instance.CRNLoadLibrariesEntry;
import ctrip.crn.instance.CRNReactContextLoadedListener;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.modules.NativePageModule;
import ctrip.android.reactnative.modules.NativeUserBaseModule;
import ctrip.foundation.util.DeviceUtil;
import android.util.Log;
import com.facebook.react.modules.core.TimingModule;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import android.preference.PreferenceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.trip.crn.components.CRNCoreComponentsRegistry;
import com.trip.crn.modules.CRNCoreTurboModuleManagerDelegate;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.reactnative.CRNJSIModulePackage;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.android.reactnative.manager.CRNBundleManager;
import ctrip.android.reactnative.manager.CRNJSExecutorManager;
import java.util.concurrent.atomic.AtomicBoolean;
import android.content.Context;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageDebugUtil;

/*
 * Manages preloaded CRN React instances.
 */
@ProguardKeep
public class CRNInstanceManagerV2 {

    private static final String
            TAG = "CRNReactNative";

    /**
     * Name of the device event that passes update params to JS. runCRNApplication emits it to an
     * already preloaded instance through this constant, and EmitRenderMessageOperation sends the
     * same name as a literal.
     */
    private static final String
            PRELOAD_SEND_EVENT = "PreloadInstanceEvent";
    /**
     * Name of the device event that tells the JS runtime which business module to load.
     * EmitRenderMessageOperation sends it as a literal, with one retry after 20 ms.
     */
    private static final String
            TOGGLE_LOAD_MODULE = "ToggleLoadModule";
    /**
     * Upper bound for reported cost metrics. StartCRNApplicationOperation clamps each cost with
     * the literal 20000.0, so a 35000 ms business package install is reported as 20000.
     */
    private static final int
            MAX_COST_VALUE = 20000;

    /**
     * Serializes installs of the rn_common package between preload threads.
     * PrepareCommonPackageOperation and CreateReactInstanceOperation both re-check the package
     * state inside this lock before installing.
     */
    private static final Object mSyncCommmonObj = new Object();
    /**
     * 业务动态库锁
     */
    private static final Object
            mSyncBusinessObj = new Object();
  /**
   * Each method's PatchProxy.proxy call passes this field. When the returned result reports
   * isSupported, the method returns at once, using that result as its return value where it has
   * one.
   */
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
     * Shared load report listener that CreateReactInstanceOperation and
     * OnlineReactInstanceOperation attach to every instance they build. It turns the instance's
     * recorded timings into a log line, a metric, a JS event and UI-watch fields.
     */
    private static final CRNLoadReportListener mPerformanReportListener = new CRNLoadReportListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLoadComponentTime(final ReactInstanceManager instanceManager, long costTime, long delayAppearTime) {

            if (PatchProxy.proxy(new Object[]{instanceManager, new Long(costTime), new Long(delayAppearTime)}, this, changeQuickRedirect, false, 26382, new Class[]{ReactInstanceManager.class, Long.TYPE, Long.TYPE}).isSupported) {
                return;
            }
            // An instance without CRNInstanceInfo has no timings to report, so nothing is logged
            // for it.
            CRNInstanceInfo crnInstanceInfo = instanceManager.getCRNInstanceInfo();

            if (crnInstanceInfo == null) {
                return;
            }

            String productName = CRNURL.getProductName(crnInstanceInfo.businessURL);

            // Render cost is renderDoneTime minus enterViewTime, less delayAppearTime when that
            // delay is positive and smaller. Example: enter 300, done 1800 gives 1500; a delay of
            // 400 makes it 1100; a delay of 2000 leaves it at 1500.
            double onLoadCostTime = crnInstanceInfo.renderDoneTime - crnInstanceInfo.enterViewTime;
            if (delayAppearTime > 0 && onLoadCostTime > delayAppearTime) {
                onLoadCostTime = onLoadCostTime - delayAppearTime;
            }

            // The readable log runs only outside the production environment or when xlg logging is
            // on. Each cost is divided by 1000 so it prints in seconds, for example 1500 prints as
            // 1.50.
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

            // The metric details hold raw milliseconds. pkgLoadTime adds the common and business
            // install costs, commonPreLoadTime adds the prepare and common-create costs, and
            // totalTime adds the whole preload cost to the render cost. For example, 900 and 1100
            // give 2000.
            Map<String, Object> details = new HashMap<>();
            details.put("renderTime", onLoadCostTime);
            details.put("delayAppearTime", delayAppearTime);
            details.put("pkgLoadTime", crnInstanceInfo.mInstallCommonPkgCost + crnInstanceInfo.mInstallBusinessPkgCost);
            details.put("getInstanceTime", crnInstanceInfo.mAllPreloadInstanceCost);
            details.put("commonPreLoadTime", crnInstanceInfo.mPrepareInstanceCost + crnInstanceInfo.mCreateCommonInstanceCost);
            details.put("totalTime", crnInstanceInfo.mAllPreloadInstanceCost + onLoadCostTime);
            details.put("from", "CRNBaseFragmentV2");

            // The success metric's value is the render cost alone. The preload costs travel only
            // in details.
            CRNLogUtil.logCRNMetrics(instanceManager, null, "o_crn_load_success", onLoadCostTime, details);

            RemotePackageEffectiveTraceManager.traceCRNRemotePackageEffectiveSuccess(productName,
                    crnInstanceInfo.businessURL, crnInstanceInfo.inUseProductPkgId);

            // JS receives the render cost in milliseconds as the time field of
            // CRNLoadSuccessEvent. emitDeviceEventMessage silently returns false when the instance
            // has no context.
            WritableMap event = Arguments.createMap();
            event.putDouble("time", onLoadCostTime);
            getInstance().emitDeviceEventMessage(instanceManager, "CRNLoadSuccessEvent", event);

            // The UI-watch step takes the cost in seconds, unlike the metric above.
            logLoadSuccessStep(instanceManager, crnInstanceInfo, onLoadCostTime / 1000.0);
        }

        // Updates the UI-watch entry of the current activity. The step is crn_load_success only
        // when the instance is in the Dirty state, which EmitRenderMessageOperation and the online
        // path set after a successful render hand-off; any other state is recorded as
        // crn_load_fail. Nothing is written when there is no current activity or no watch entry.
        private void logLoadSuccessStep(ReactInstanceManager instanceManager, CRNInstanceInfo crnInstanceInfo, double onLoadCostTime) {
            if (PatchProxy.proxy(new Object[]{instanceManager, crnInstanceInfo, new Double(onLoadCostTime)}, this, changeQuickRedirect, false, 26383, new Class[]{ReactInstanceManager.class, CRNInstanceInfo.class, Double.TYPE}).isSupported) {
                return;
            }
            Activity activity = FoundationContextHolder.getCurrentActivity();
            if (activity != null) {
                WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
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
                        // The business type comes from the executor and the bundle mode: HERMES
                        // with combine mode gives v6, HERMES without it v4, other executors with
                        // combine mode v5, otherwise v3.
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
     * Step listeners by preload key. It is a concurrent map because postOptStep runs on preload
     * work threads while registration and removal happen elsewhere. A second registration for a
     * key replaces the first.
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

    /**
     * Loads the product's business bundle into the entity's ReactInstanceManager. Success posts
     * EmitRenderMessageOperation; failure posts ErrorCallbackOperation with -5001 (bad instance),
     * -5002 (no work directory) or -5003 (load failed).
     */
    public static class LoadBusinessBundleOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The opt callback hears of this step when the step is constructed, that is when
         * PrepareReactInstanceOperation or CreateReactInstanceOperation posts it, not when it
         * starts running.
         */
        private LoadBusinessBundleOperation(@NonNull CRNPreloadInstanceEntity instanceEntity){
            super(instanceEntity);
            postOptStep(PreloadOperation.LoadBusinessBundleOperation);
        }

        /**
         * A zero finish time marks the step as failed. sHandler queues the ErrorCallbackOperation
         * on the looper of the posting thread, so it runs on the same preload work thread and can
         * quit it.
         */
        private void finishToErrorCallbackOperation(int errorCode, String errorDetail){
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26400, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            markTaskDescription(5);
            mFinishOperationTime = 0;
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Load rn_business.bundle failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            sHandler.post(new ErrorCallbackOperation(mInstanceEntity));
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26401, new Class[0]).isSupported) {
                return;
            }
            // ErrorCallbackOperation sets hasErrorFinished, for example after the timeout check
            // fires. A step still queued behind it then stops here instead of touching a released
            // instance.
            if (mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step5");
                return;
            }
            markTaskDescription(1);
            String productName = mInstanceEntity == null ? null : mInstanceEntity.mProductName;
            String urlStr = (mInstanceEntity == null || mInstanceEntity.mCRNURL == null) ? null : mInstanceEntity.mCRNURL.urlStr;
            RemotePackageEffectiveTraceManager.traceCRNRemotePackageLoadStart(productName, urlStr);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            String productName1 = mInstanceEntity.mProductName;
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            // Any missing piece or an Error-state instance ends the chain with -5001 before the
            // bundle is touched.
            if (reactInstanceManager == null || reactInstanceManager.getCatalystInstance() == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                finishToErrorCallbackOperation(-5001, "Fail to loadBundleScript(" + productName1 + "), illegal ReactInstance state.");
            } else if (!PackageUtil.isExistWorkDirForProduct(productName1)) {
                finishToErrorCallbackOperation(-5002, "Fail to loadBundleScript, work directory(" + productName1 + ") NOT exist.");
            } else {
                markTaskDescription(2);
                JSExecutorType assignJSExecutorType = reactInstanceManager.getCRNInstanceInfo().jsExecutorType;
                // Chooses the package id to load. An empty id, or a non-Hermes load whose id
                // differs from the in-use id, switches to the in-use id; a Hermes load keeps a
                // differing id, such as the v6 id chosen by PrepareReactInstanceOperation.
                // Example: entity 1005 and in-use 1003 load 1003 under MIXED but 1005 under
                // HERMES.
                String businessPackageId = mInstanceEntity.mBusinessPackageId;
                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName1);
                if (TextUtils.isEmpty(businessPackageId) || (assignJSExecutorType != JSExecutorType.HERMES && !businessPackageId.equals(inUsePkgId))) {
                    mInstanceEntity.mBusinessPackageId = inUsePkgId;
                }
                // The product is flagged as loading until the flag is cleared after the load,
                // failure included. While it is set, PrepareBusinessPackageOperation does not
                // force a newer package for the same product through needReloadCacheFromMemory.
                getInstance().createJSBundleFileFlagForSuccess(productName1);
                // The instance records which business URL, product and union id it now serves
                // before the script runs.
                reactInstanceManager.getCRNInstanceInfo().businessURL = crnurl.urlStr;
                reactInstanceManager.getCRNInstanceInfo().inUseProductName = productName1;
                reactInstanceManager.getCRNInstanceInfo().instanceUnionID = crnurl.getInstanceUnionID();
                // The package id is written here only for an instance still in the Ready state.
                // After a successful load it is overwritten with the in-use id below.
                if (reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready) {
                    reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId = mInstanceEntity.mBusinessPackageId;
                }
                boolean shouldHermesPreload = assignJSExecutorType == JSExecutorType.HERMES;
                int preloadJSRet;
                // mSyncLoadBundleObj lets only one business bundle load run at a time across
                // preload threads.
                synchronized (mSyncLoadBundleObj) {
                    // Results 0 and 1 count as success. Any other result is retried once with the
                    // same arguments.
                    preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, shouldHermesPreload);
                    if (preloadJSRet != 0 && preloadJSRet != 1) {
                        preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, shouldHermesPreload);
                    }
                    // After two failed Hermes attempts, one non-Hermes load is tried. If it
                    // succeeds, the executor is downgraded to MIXED.
                    if (preloadJSRet != 0 && preloadJSRet != 1 && shouldHermesPreload) {
                        // Hermes load failed twice, fall back to a non-Hermes load
                        preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, false);
                        if (preloadJSRet == 0 || preloadJSRet == 1) {
                            assignJSExecutorType = JSExecutorType.MIXED;
                            shouldHermesPreload = false;
                        }
                    }
                    // When every attempt failed, the product's work directory is passed to
                    // CRNInstanceManager.deleteBusinessWorkDirWhenFatalError with the preload
                    // fatal-error tag.
                    if (preloadJSRet != 0 && preloadJSRet != 1) {
                        CRNInstanceManager.deleteBusinessWorkDirWhenFatalError("native-fatal-error-preload-bundle", productName1, reactInstanceManager);
                    }
                }
                getInstance().deleteJSBundleFileFlagForSuccess(productName1);
                markTaskDescription(3);
                // A result of 1 while Hermes was still requested is recorded as MIXED; a result of
                // 0 keeps HERMES.
                if (preloadJSRet == 1 && shouldHermesPreload) {
                    assignJSExecutorType = JSExecutorType.MIXED;
                }
                // On success the final executor type goes to both the entity and the instance
                // info, so the launch options and later reports agree. The cost covers the time
                // from construction of this step to now, queue wait included.
                if (preloadJSRet == 0 || preloadJSRet == 1) {
                    markTaskDescription(4);
                    mInstanceEntity.mAssignJSExecutorType = assignJSExecutorType;

                    reactInstanceManager.getCRNInstanceInfo().jsExecutorType = assignJSExecutorType;
                    reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId = inUsePkgId;
                    mFinishOperationTime = System.currentTimeMillis();
                    mInstanceEntity.mLoadBusinessBundleCost = (mFinishOperationTime - mEntryOperationTime);
                    sHandler.post(new EmitRenderMessageOperation(mInstanceEntity));
                    return;
                }
                // The raw load result and the executor type are kept in the error detail for
                // diagnosis.
                finishToErrorCallbackOperation(-5003, "Fail to loadBundleScript (" + productName1 + "), load failed errorCode:" + preloadJSRet + ", executorType:" + assignJSExecutorType);
            }
        }
    }

    /**
     * Tells the JS runtime of a loaded instance which module to run: first ToggleLoadModule, then
     * PreloadInstanceEvent with the URL and extra params. It then marks the instance Dirty and
     * moves on to pre-rendering or the success callback.
     */
    public static class EmitRenderMessageOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private EmitRenderMessageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
            super(instanceEntity);
        }

        /**
         * Closes the step after both events were sent. The instance becomes Dirty, which
         * mPerformanReportListener later reads as a successful load, and any earlier error code is
         * reset to 0.
         */
        private void finishToNextOperation() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26391, new Class[0]).isSupported) {
                return;
            }
            mFinishOperationTime = System.currentTimeMillis();
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null) {
                finishToErrorCallbackOperation(-6003, "Fail to emit render message, ReactInstance is NULL.");
                return;
            }
            mInstanceEntity.mEmitRenderMessageCost = (mFinishOperationTime - mEntryOperationTime);
            mInstanceEntity.mInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Dirty;
            mInstanceEntity.mErrorCode = 0;
            if (mInstanceEntity.mNeedInitialView) {
                // With pre-rendering enabled, the root view is started after 5 ms when the page
                // container already exists (an activity code containing _crn_base_reload_) and
                // after 50 ms otherwise.
                long delay = mInstanceEntity.isContainerExist ? 5L : 50L;
                sHandler.postDelayed(new PreRenderReactOperation(mInstanceEntity), delay);
                return;
            }
            sHandler.post(new SuccessCallbackOperation(mInstanceEntity));
        }

        private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26392, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            // The error message is the same for both emit failures; the detail tells -6001, -6002
            // and -6003 apart.
            mFinishOperationTime = 0;
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Emit React-Rendering failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            sHandler.post(new ErrorCallbackOperation(mInstanceEntity));
        }

        /**
         * Sends PreloadInstanceEvent and then finishes the step. The send result is not checked,
         * so a failed emit here still leads to the next step.
         */
        private void doSendPreloadInstanceEvent() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26393, new Class[0]).isSupported) {
                return;
            }
            markTaskDescription(5);
            try {
                // For entities started from an Activity, the instance's TimingModule gets
                // onHostResume. Any failure there is ignored so the event is still sent.
                if (mInstanceEntity.isFromActivity) {
                    TimingModule module = mInstanceEntity.mInstanceManager.getCatalystInstance().getNativeModule(TimingModule.class);
                    if (module != null) {
                        module.onHostResume();
                    }
                }
            } catch (Throwable tr) {
            }
            JSONObject eventParams = new JSONObject();
            eventParams.put("crnurl", mInstanceEntity.mCRNURL.urlStr);
            eventParams.put("urlQuery", CRNURL.getQueryJSON(mInstanceEntity.mCRNURL.urlStr));
            // Extra params prefer the update params stored by runCRNApplication while the preload
            // was running, then the initial params, then an empty object, so JS always receives an
            // extra field.
            JSONObject extraParams = mInstanceEntity.mUpdateParamsJSON;
            if (extraParams == null) {
                extraParams = mInstanceEntity.mInitParamsJSON;
                if (extraParams == null) {
                    extraParams = new JSONObject();
                }
            }
            eventParams.put("extra", extraParams);
            getInstance().sendEmitEventToJS(mInstanceEntity.mInstanceManager, "PreloadInstanceEvent", ReactNativeJson.convertJsonToMap(eventParams));
            markTaskDescription(6);
            finishToNextOperation();
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26394, new Class[0]).isSupported) {
                return;
            }
            if (mInstanceEntity.hasErrorFinished) {
                return;
            }
            markTaskDescription(1);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            // A missing or errored instance ends the chain with -6001 before any global is set.
            if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCatalystInstance() == null || reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                finishToErrorCallbackOperation(-6001, "Fail to emit render message, illegal ReactInstance state. CRNUrl:" + crnurl.urlStr);
                return;
            }
            // Drops the context-loaded listener attached when the instance was built, so it no
            // longer calls back into the preload chain.
            reactInstanceManager.setReactContextLoadedListener(null);
            markTaskDescription(2);
            reactInstanceManager.getCRNInstanceInfo().usedTimestamp = System.currentTimeMillis();
            // Global flags are set before the load event so the JS side sees them when it handles
            // the event.
            reactInstanceManager.setCRNGlobalVariable("___resetrenderFlag", "false");

            JSONObject buInfo = new JSONObject();
            buInfo.put("instanceID", reactInstanceManager.getCRNInstanceInfo().instanceID);
            buInfo.put("buPkgId", reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId);
            reactInstanceManager.setCRNGlobalVariable("__crn_bu", buInfo.toJSONString());

            if (CRNConfig.needLogCRNAPI()) {
                reactInstanceManager.setCRNGlobalVariable("__CRN_LOG_API__", "{}");
            }

            if (CRNConfig.reloadSwitch() == 1) {
                reactInstanceManager.setCRNGlobalVariable("__crn_reload_flag", "true");
            }

            // The module path depends on the executor type chosen by the bundle step, so it is set
            // only after that step has fixed the type.
            reactInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(reactInstanceManager.getCRNInstanceInfo().jsExecutorType, crnurl.urlStr));

            JSONObject eventParams = new JSONObject();
            // Payload of the load event: the page URL, the business and common package ids in use,
            // the product, the ids bundled in the app, and crnDev "1" in the test environment,
            // "-1" otherwise.
            eventParams.put("moduleId", "666666");
            eventParams.put("modulePath", crnurl.urlStr);
            eventParams.put("inUsePkgId", reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId);
            eventParams.put("inUseCommonPkgId", reactInstanceManager.getCRNInstanceInfo().inUseCommonPkgId);
            eventParams.put("productName", reactInstanceManager.getCRNInstanceInfo().inUseProductName);
            eventParams.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(reactInstanceManager.getCRNInstanceInfo().inUseProductName));
            eventParams.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
            eventParams.put("crnDev", Env.isTestEnv() ? "1" : "-1");
            markTaskDescription(3);
            // emitDeviceEventMessage returns false when the instance has no React context yet or
            // the emit throws. That case gets one retry after 20 ms on the same work thread.
            if (!getInstance().sendEmitEventToJS(reactInstanceManager, "ToggleLoadModule", ReactNativeJson.convertJsonToMap(eventParams))) {
                markTaskDescription(4);
                // retry the emit once after a short delay
                sHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26397, new Class[0]).isSupported) {
                            return;
                        }
                        // A second failure marks the instance Error, so ErrorCallbackOperation
                        // releases it instead of returning it to the ready pool, and ends the
                        // chain with -6002.
                        if (!getInstance().sendEmitEventToJS(reactInstanceManager, "ToggleLoadModule", ReactNativeJson.convertJsonToMap(eventParams))) {
                            reactInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                            finishToErrorCallbackOperation(-6002, "Fail to emit render message(" + mInstanceEntity.mProductName + "), emit failed.");
                            return;
                        }
                        doSendPreloadInstanceEvent();
                    }
                }, 20L);
                return;
            }
            doSendPreloadInstanceEvent();
        }
    }


    /**
     * Starts the preloaded page in a ReactRootView before it is shown. The one-argument
     * constructor belongs to the preload chain and reports the outcome. preloadRenderCRN passes
     * needCallback false, which runs the step on the caller's thread with no callback operations.
     */
    public static class PreRenderReactOperation extends OperationRunnable {
        private final boolean mNeedCallback;

        public PreRenderReactOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
            this.mNeedCallback = true;
        }

        public PreRenderReactOperation(@NonNull CRNPreloadInstanceEntity entity, boolean needCallback) {
            super(entity);
            this.mNeedCallback = needCallback;
        }

        @Override
        public void run() {
            markTaskDescription(1);
            //实例为空或存在错误，直接回调
            final ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // An instance that is missing, errored or carries an error code gets -7001 only when
            // callbacks are wanted. Otherwise the step just stops.
            if (instanceManager == null || mInstanceEntity.mErrorCode != 0 || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {
                if (!this.mNeedCallback) {
                    return;
                }
                finishToErrorCallbackOperation(-7001, "Illegal ReactInstanceManager");
                return;
            }

            markTaskDescription(2);
            //在线页面不做预渲染
            if (CtripURLUtil.isOnlineHTTPURL(mInstanceEntity.mCRNURL.urlStr)) {
                if (this.mNeedCallback) {
                    getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
                }
                return;
            }

            //业务未允许预渲染时不做预渲染
            if (!CRNConfig.isAllowPreRenderBiz(mInstanceEntity.mCRNURL)) {
                if (this.mNeedCallback) {
                    getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
                }
                return;
            }

            markTaskDescription(3);
            //UIManager未就绪时不做预渲染
            boolean uiManagerIsReady = false;
            try {
                NativeModule uiModule = instanceManager.getCatalystInstance().getNativeModule(UIManagerModule.class);
                if (uiModule != null) {
                    uiManagerIsReady = true;
                }
            } catch (Throwable e) {
            }

            if (!uiManagerIsReady) {
                return;
            }

            markTaskDescription(4);
            // The instance is switched into pre-render mode before the root view starts.
            instanceManager.preRenderCRNApplication(true, 0L);
            //通知NativePageModule处于预渲染状态
            try {
                // NativePageModule and the User module are told the page is pre-rendering. Each
                // lookup sits in its own try so a missing module skips only that notice.
                NativePageModule nativeModule = instanceManager.getCatalystInstance().getNativeModule(NativePageModule.class);
                if (nativeModule != null) {
                    nativeModule.setPreRendering(true);
                }
            } catch (Throwable e) {
            }

            try {
                //通知用户信息模块处于预渲染状态
                NativeModule myModule = instanceManager.getCatalystInstance().getNativeModule("User");
                if (myModule instanceof NativeUserBaseModule) {
                    ((NativeUserBaseModule) myModule).setPreRendering(true);
                }
            } catch (Throwable e) {
            }

            //启动React渲染根视图
            final ReactRootView mReactRootView = new RNGestureHandlerEnabledRootView(FoundationContextHolder.context);
            mReactRootView.markEntryRootView(true);
            mReactRootView.setAllowStatistic(true);

            markTaskDescription(5);
            // Starts the React application under the URL's module name with launch options built
            // from the entity, its page info and the initial args.
            mReactRootView.startReactApplication(instanceManager, mInstanceEntity.mCRNURL.getModuleName(),
                    getLaunchOptions(instanceManager, mInstanceEntity.mCRNURL, mInstanceEntity.mCRNPageInfo,
                            mInstanceEntity.mInitialArgsBundle, mInstanceEntity.isFromRestoredAct));
            mInstanceEntity.mReactRootView = mReactRootView;
            markTaskDescription(6);

            if (this.mNeedCallback) {
                getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
            }
        }


        /**
         * 基于发生的错误情况，直接回调处理
         *
         * @param code
         * @param errMsg
         */
        private void finishToErrorCallbackOperation(int code, String errMsg) {
            if (!this.mNeedCallback) {
                return;
            }

            mFinishOperationTime = 0L;
            mInstanceEntity.mErrorCode = code;
            mInstanceEntity.mErrorMessage = "React PreRendering failed.";
            mInstanceEntity.mErrorDetail = errMsg;

            getCallbackHandler().post(new ErrorCallbackOperation(mInstanceEntity));
        }


        /**
         * Builds the launch options. The caller's initial args go in first, so any of them with
         * the same key as a later entry is overwritten; for example, an initial "url" is replaced
         * by the CRN URL. With a null CRN URL only the container id, timestamps, launch id and
         * restore flag are set.
         */
        private Bundle getLaunchOptions(ReactInstanceManager instanceManager,
                                        CRNURL crnUrl,
                                        String container_sequence_id,
                                        Bundle initialArgsBundle,
                                        boolean isRestoredBySystem) {
            Bundle mLaunchOptions = new Bundle();

            //构建整体参数
            try {
                if (initialArgsBundle != null && initialArgsBundle.size() > 0) {
                    mLaunchOptions.putAll(initialArgsBundle);
                }
            } catch (Exception e) {
            }

            mLaunchOptions.putString("containerSequenceId", container_sequence_id);
            mLaunchOptions.putString("initTimestamp", System.currentTimeMillis() + "");
            mLaunchOptions.putString("appLaunchId", FoundationContextHolder.APPLICATION_LAUNCH_ID);
            mLaunchOptions.putBoolean("isRestoredBySystem", isRestoredBySystem);

            if (crnUrl == null) {
                return mLaunchOptions;
            }

            //参数：依赖的包列表
            if (crnUrl.getDependencyPackagesList() != null && !crnUrl.getDependencyPackagesList().isEmpty()) {
                mLaunchOptions.putString("dependencyPackages", crnUrl.getDependencyPackagesStr(false));
            }

            //参数：设置容器大小
            int[] screenSize = DeviceUtil.getScreenSize();
            // Viewport size comes from DeviceUtil.getScreenSize; a negative width or height is
            // left out rather than passed.
            if (screenSize != null) {
                int w = screenSize[0];
                int h = screenSize[1];
                if (w >= 0) {
                    mLaunchOptions.putDouble("viewPortWidth", (double) w);
                }

                if (h >= 0) {
                    mLaunchOptions.putDouble("viewPortHeight", (double) h);
                }
            }

            //构造webapp路径
            String moduleName = crnUrl.getProductName();

            String webappPath = PackageUtil.getWebappWorkDirByModule(moduleName).getAbsolutePath();
            mLaunchOptions.putString("webappPath", webappPath);

            //构造Uri参数
            mLaunchOptions.putBundle("urlQuery", ReactNativeJson.bundleFromMap(crnUrl.getUrlQuery()));
            mLaunchOptions.putString("url", crnUrl.getUrl());
            //构造默认属性参数
            mLaunchOptions.putString("initialProperties", crnUrl.initParams);
            //默认是否设置字体
            mLaunchOptions.putBoolean("forceSetFont", CRNConfig.forceSetFont(crnUrl));
            //默认不复用实例
            mLaunchOptions.putBoolean("reuseInstance", false);
            //默认JS引擎类型
            mLaunchOptions.putString("jsRuntime", mInstanceEntity.mAssignJSExecutorType.name());

            // When fetch-from-cache is enabled for the product, the flag is set both in the launch
            // options and on the instance info.
            if (CRNConfig.enableFetchFromCache(moduleName) && instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                mLaunchOptions.putBoolean("__crn_fetch_from_cache", true);
                instanceManager.getCRNInstanceInfo().fetchFromCache = true;
            }

            //构建包的buildId
            String buildId = PackageUtil.getBuildIdByInstallPath(PackageUtil.getHybridModuleDirectoryPath(moduleName));
            mLaunchOptions.putString("buildId", buildId);

            if(StringUtil.isNotEmpty(CRNConfig.getUiConfig().getLoadingFailedText())) {
                mLaunchOptions.putString("__crn_network_error", CRNConfig.getUiConfig().getLoadingFailedText());
            }
            return mLaunchOptions;
        }
    }

    /**
     * 实例预处理成功回调任务
     */
    public static class SuccessCallbackOperation extends OperationRunnable {
        /**
         * Finishes a successful preload. It validates the instance on the work thread, then on the
         * main thread quits the work looper, marks the entity SUCCESSED and hands it to the
         * business side.
         */
        private SuccessCallbackOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
        }

        @Override
        public void run() {
            markTaskDescription(1);
            //实例为空或存在错误，直接回调
            final ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // A broken instance found at this point turns the success into error -7001 through
            // ErrorCallbackOperation.
            if (instanceManager == null || mInstanceEntity.mErrorCode != 0 || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {

                mInstanceEntity.mErrorCode = -7001;
                if (instanceManager == null || instanceManager.getCRNInstanceInfo() == null || instanceManager.getCatalystInstance() == null) {
                    mInstanceEntity.mErrorMessage = "UNKNOWN Error";
                    mInstanceEntity.mErrorDetail = "ReactInstance is NULL.";

                } else if (mInstanceEntity.mErrorCode == 0) {
                    mInstanceEntity.mErrorMessage = "UNKNOWN Error";
                    mInstanceEntity.mErrorDetail = "ReactInstance has ERROR.";
                }
                getCallbackHandler().post(new ErrorCallbackOperation(mInstanceEntity));
                return;
            }

            markTaskDescription(2);
            //在主线程中处理BU相关结果回调
            final Handler currentHandler = getCallbackHandler();
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markTaskDescription(3);
                    //结束回调线程
                    if (currentHandler.getLooper() != Looper.getMainLooper()) {
                        currentHandler.getLooper().quitSafely();
                    }

                    markTaskDescription(4);
                    mInstanceEntity.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED;
                    // The page was destroyed while this preload was running (the activity-destroy
                    // listener set the flag), so the instance is released instead of delivered.
                    if (mInstanceEntity.isNotWorkingForBusiness) {
                        try {
                            CRNInstanceCacheManager.releaseReactInstance(instanceManager);
                        } catch (Exception e) {
                        }

                        mInstanceEntity.mAllTaskStepDesc += ("|releasedWithActivity2_" + System.currentTimeMillis());
                        return;
                    }

                    String pageId = mInstanceEntity.mMarkInstanceKey;
                    // The step costs are copied onto the instance info, where
                    // mPerformanReportListener reads them when the page finishes rendering.
                    instanceManager.getCRNInstanceInfo().mInstallCommonPkgCost = mInstanceEntity.mInstallCommonPkgCost;
                    instanceManager.getCRNInstanceInfo().mInstallBusinessPkgCost = mInstanceEntity.mInstallBusinessPkgCost;
                    instanceManager.getCRNInstanceInfo().mPrepareInstanceCost = mInstanceEntity.mPrepareInstanceCost;
                    instanceManager.getCRNInstanceInfo().mCreateCommonInstanceCost = mInstanceEntity.mCreateCommonInstanceCost;
                    instanceManager.getCRNInstanceInfo().mLoadBusinessBundleCost = mInstanceEntity.mLoadBusinessBundleCost;
                    instanceManager.getCRNInstanceInfo().mEmitRenderMessageCost = mInstanceEntity.mEmitRenderMessageCost;
                    instanceManager.getCRNInstanceInfo().mAllPreloadInstanceCost = mInstanceEntity.mAllPreloadInstanceCost;
                    // A callback registered for the key gets the entity directly. Without one the
                    // entity is stored under its key, replacing any earlier entry, until
                    // registCRNReactInstanceCallback takes it.
                    ICRNPreloadInstanceCallback preloadInstanceCallback = getInstance().mCallbackMap.get(pageId);
                    if (preloadInstanceCallback != null) {
                        markTaskDescription(5);
                        //回调将实例返回BU层，BU可进行相关处理
                        preloadInstanceCallback.onCRNInstanceReady(mInstanceEntity);
                        return;
                    }
                    markTaskDescription(6);
                    //未注册回调时，暂存实例等待后续取用
                    synchronized (mSyncRunPreloadObj) {
                        getInstance().mPreloadInstanceMap.remove(pageId);
                        getInstance().mPreloadInstanceMap.put(pageId, mInstanceEntity);
                    }
                }
            });
        }
    }

    /**
     * 实例预处理失败回调任务
     */
    public static class ErrorCallbackOperation extends OperationRunnable {
        /**
         * Set by the timeout check: the instance is dropped even if it looks healthy. That path
         * runs on the UI thread, so mTargetLooper names the preload thread to quit.
         */
        private final boolean mForceToRemove;
        private final Looper mTargetLooper;

        private ErrorCallbackOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
            this.mForceToRemove = false;
            this.mTargetLooper = null;
        }

        private ErrorCallbackOperation(Looper targetLooper,
                                       @NonNull CRNPreloadInstanceEntity entity, boolean forceToRemove) {
            super(entity);
            this.mForceToRemove = forceToRemove;
            this.mTargetLooper = targetLooper;
        }

        @Override
        @SuppressLint("VisibleForTests")
        public void run() {
            markTaskDescription(1);
            // Stops any preload step still queued on the work thread.
            mInstanceEntity.hasErrorFinished = true;
            ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // An unusable or force-removed instance is unmounted and released, and the entity
            // loses its reference. Each release sits in its own try so one failure does not skip
            // the other.
            if (this.mForceToRemove || instanceManager == null || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCurrentReactContext() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {
                try {
                    if (mInstanceEntity.mReactRootView != null) {
                        mInstanceEntity.mReactRootView.unmountReactApplication();
                    }
                } catch (Throwable e) {
                }

                try {
                    //实例不可用，直接尝试销毁实例
                    CRNInstanceCacheManager.releaseReactInstance(instanceManager);
                } catch (Exception e) {
                }

                mInstanceEntity.mInstanceManager = null;
                instanceManager = null;
            }

            // An instance still in the Ready state never received a business bundle, for example
            // after -5002. It goes back to the ready pool for the next preload.
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null
                    && (instanceManager.getCatalystInstance() != null)
                    && (instanceManager.getCurrentReactContext() != null)
                    && (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready)) {
                CRNInstanceManagerV2.getInstance().saveReadyInstance(instanceManager);
            }

            markTaskDescription(2);
            //在主线程中处理BU相关结果回调
            final Handler currentHandler = getCallbackHandler();
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markTaskDescription(3);
                    //结束目标线程或回调线程
                    if (mTargetLooper != null && mTargetLooper != Looper.getMainLooper()) {
                        mTargetLooper.quitSafely();
                    } else {
                        if (currentHandler.getLooper() != Looper.getMainLooper()) {
                            currentHandler.getLooper().quitSafely();
                        }
                    }


                    markTaskDescription(4);
                    // Failure is delivered like success: released when the page is already gone,
                    // handed to a registered callback, or parked in mPreloadInstanceMap for a
                    // later registration.
                    mInstanceEntity.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.FAILED;
                    //实例已不再用于业务时直接释放
                    if (mInstanceEntity.isNotWorkingForBusiness) {
                        try{
                            if(mInstanceEntity.mInstanceManager != null){
                                CRNInstanceCacheManager.releaseReactInstance(mInstanceEntity.mInstanceManager);
                            }
                        }catch (Exception e){}

                        mInstanceEntity.mAllTaskStepDesc += ("|releasedWithActivity3_" + System.currentTimeMillis());
                        return;
                    }

                    String pageId = mInstanceEntity.mMarkInstanceKey;
                    ICRNPreloadInstanceCallback preloadInstanceCallback = getInstance().mCallbackMap.get(pageId);
                    if (preloadInstanceCallback != null) {
                        markTaskDescription(5);
                        //回调将实例返回BU层，BU可进行相关处理
                        preloadInstanceCallback.onCRNInstanceReady(mInstanceEntity);
                        return;
                    }
                    markTaskDescription(6);
                    //未注册回调时，暂存实例等待后续取用
                    synchronized (mSyncRunPreloadObj) {
                        getInstance().mPreloadInstanceMap.remove(pageId);
                        getInstance().mPreloadInstanceMap.put(pageId, mInstanceEntity);
                    }
                }
            });
        }
    }

    /** marks all ready instances as errored and releases them, then unmounts and releases all preload entities */
    public void invalidAllCRNInstance() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26338, new Class[0]).isSupported) {
            return;
        }
        try {
            // The ready pool and the preload map are cleared under their own locks, one after the
            // other, never nested.
            synchronized (mSyncPreloadCommonObj) {
                for (ReactInstanceManager manager : mReadyInstanceList) {
                    if (manager == null || manager.getCRNInstanceInfo() == null) {
                        continue;
                    }
                    // Marking the instance Error before releasing it keeps
                    // getReadyReactInstanceManager from handing it out again.
                    manager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                    try {
                        CRNInstanceCacheManager.releaseReactInstance(manager);
                    } catch (Exception e) {
                        // can't crash, ignored
                    }
                }
                mReadyInstanceList.clear();
            }
            synchronized (mSyncRunPreloadObj) {
                // iterate over a copy, unregistBusinessBundleProcessing removes entries from the map
                for (Map.Entry<String, CRNPreloadInstanceEntity> entityEntry : new ArrayList<>(mPreloadInstanceMap.entrySet())) {
                    CRNPreloadInstanceEntity entity = entityEntry.getValue();
                    // unregistBusinessBundleProcessing takes mSyncRunPreloadObj again; Java
                    // monitors are reentrant, so this does not block.
                    unregistBusinessBundleProcessing(entity);
                    try {
                        if (entity.mReactRootView != null) {
                            entity.mReactRootView.unmountReactApplication();
                        }
                    } catch (Throwable e) {
                        // ignored
                    }
                    try {
                        CRNInstanceCacheManager.releaseReactInstance(entity.mInstanceManager);
                    } catch (Exception e) {
                        // can't crash, ignored
                    }
                }
            }
        } catch (Throwable e) {
            // catches all exceptions
        }
    }

    /**
     *  judge is preload instance exist and in downloading package status
     *
     * @param preloadKey  mark key of the preload instance
     * @param productName rn_xxx product name
     * @return Boolean   <b>true</b>: preload instance exist for the product and is downloading its package
     * <b>false</b>: otherwise
     */
    @ProguardKeep
    @UiThread
    public boolean isPreloadInstanceDownloadingPackage(String preloadKey, @NonNull String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preloadKey, productName}, this, changeQuickRedirect, false, 26356, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // An empty key is never stored in mPreloadInstanceMap, so the answer is false at once.
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }
        CRNPreloadInstanceEntity entity = null;
        synchronized (mSyncRunPreloadObj) {
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                entity = mPreloadInstanceMap.get(preloadKey);
            }
        }
        // isPackageDownloading is set when a package download starts and cleared when the package
        // step finishes or fails.
        return entity != null
                && productName.equals(entity.mProductName)
                && entity.isPackageDownloading;
    }

    /**
     *  judge is preload instance exist and is in-use entity
     *
     * @param preloadKey  mark key of the preload instance
     * @param productName rn_xxx product name
     * @return Boolean   <b>true</b>: preload instance exist for the product and is processing or loaded without error
     * <b>false</b>: otherwise
     */
    @ProguardKeep
    @UiThread
    public boolean isPreloadInstanceExist(String preloadKey, @NonNull String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preloadKey, productName}, this, changeQuickRedirect, false, 26354, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }
        synchronized (mSyncRunPreloadObj) {
            CRNPreloadInstanceEntity entity = null;
            if (!mPreloadInstanceMap.containsKey(preloadKey)) {
                return false;
            }
            entity = mPreloadInstanceMap.get(preloadKey);
            // An entity counts while it is PROCESSING, or once it holds an instance with error
            // code 0. A failed entity, whose instance was nulled or whose error code is non-zero,
            // does not count.
            return entity != null && productName.equals(entity.mProductName)
                    && (entity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING ||
                    (entity.mInstanceManager != null && entity.mErrorCode == 0));
        }
    }

    /** pre-renders the given page into an existing preload instance of the same product */
    public void preloadRenderCRN(String preloadKey, CRNURL crnurl, @NonNull String productName, String crnPageInfo) {
        if (PatchProxy.proxy(new Object[]{preloadKey, crnurl, productName, crnPageInfo}, this, changeQuickRedirect, false, 26355, new Class[]{String.class, CRNURL.class, String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(preloadKey)) {
            return;
        }
        CRNPreloadInstanceEntity entity = null;
        // The entity is chosen under the preload lock with the same test as
        // isPreloadInstanceExist, but the pre-render below runs outside the lock.
        synchronized (mSyncRunPreloadObj) {
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                CRNPreloadInstanceEntity candidate = mPreloadInstanceMap.get(preloadKey);
                if (candidate != null && productName.equals(candidate.mProductName)
                        && (candidate.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING ||
                        (candidate.mInstanceManager != null && candidate.mErrorCode == 0))) {
                    entity = candidate;
                }
            }
        }
        if (entity != null) {
            if (crnurl != null) {
                // A new URL replaces the entity's URL only when one is given; the page info is
                // always replaced, null included.
                entity.mCRNURL = crnurl;
            }
            entity.mCRNPageInfo = crnPageInfo;
            // Runs synchronously on the caller's thread without callbacks. An entity still
            // PROCESSING without an instance makes the step return at once.
            new PreRenderReactOperation(entity, false).run();
        }
    }

    /** registers a callback notified of the preload operation steps of the given key */
    public void registCRNPreloadOptCallback(String preloadKey, ICRNPreloadOptCallback callback) {
        if (PatchProxy.proxy(new Object[]{preloadKey, callback}, this, changeQuickRedirect, false, 26333, new Class[]{String.class, ICRNPreloadOptCallback.class}).isSupported) {
            return;
        }
        // A null callback or an empty key is ignored. An existing registration for the key is
        // removed first, so each key keeps one listener.
        if (callback != null && !StringUtil.isEmpty(preloadKey)) {
            if (mOptCallbackMap.containsKey(preloadKey)) {
                unregistCRNPreloadOptCallback(preloadKey);
            }
            mOptCallbackMap.put(preloadKey, callback);
        }
    }

    /**
     * If the preload entity of the key has finished processing, it is taken out and handed to the callback on the UI thread;
     * otherwise the callback is remembered for the key.
     */
    @UiThread
    public void registCRNReactInstanceCallback(String preloadKey, final ICRNPreloadInstanceCallback callback) {
        if (PatchProxy.proxy(new Object[]{preloadKey, callback}, this, changeQuickRedirect, false, 26336, new Class[]{String.class, ICRNPreloadInstanceCallback.class}).isSupported) {
            return;
        }
        // Any earlier callback for the key is dropped first, so only the newest registration is
        // called.
        if (mCallbackMap.containsKey(preloadKey)) {
            unregistCRNReactInstanceCallback(preloadKey);
        }
        CRNPreloadInstanceEntity instanceEntity = null;
        synchronized (mSyncRunPreloadObj) {
            // The entity is taken out of the map under the preload lock, so a finished entity is
            // handed over at most once even if the callback is registered twice.
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                instanceEntity = mPreloadInstanceMap.remove(preloadKey);
            }
        }
        // A finished entity, SUCCESSED or FAILED, goes straight to the callback, posted to the UI
        // thread. A PROCESSING entity stays out of the map and the callback is stored, so the
        // success or error operation finds it there later.
        if (instanceEntity != null && instanceEntity.mInstancePreloadStatus != CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING) {
            final CRNPreloadInstanceEntity finalInstanceEntity = instanceEntity;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26376, new Class[0]).isSupported) {
                        return;
                    }

                    callback.onCRNInstanceReady(finalInstanceEntity);
                }
            });
        } else {
            mCallbackMap.put(preloadKey, callback);
        }
    }

    /** sets the debugger host from the given CRN URL, or clears it */
    public void settleHermesDebuggerConfig(CRNURL crnurl, boolean isLoadCurrentURLAsBundle) {
        if (PatchProxy.proxy(new Object[]{crnurl, new Byte(isLoadCurrentURLAsBundle ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 26358, new Class[]{CRNURL.class, boolean.class}).isSupported) {
            return;
        }
        // Without the debug libraries loaded there is no debugger to configure.
        if (!CRNLoadLibrariesEntry.isDebugLibsLoaded()) {
            return;
        }
        // The address is cleared to an empty string unless the current URL itself is loaded as the
        // bundle and has text.
        if (!isLoadCurrentURLAsBundle || crnurl == null || TextUtils.isEmpty(crnurl.urlStr)) {
            CRNLoadLibrariesEntry.setCurrentLoadIPAddress("");
            return;
        }
        // Only http URLs set a host. A host without a dot is rejected with a log line. Non-http
        // URLs leave the previous address as it was.
        if (crnurl.urlStr.startsWith("http")) {
            Uri uri = Uri.parse(crnurl.urlStr);
            if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().contains(".")) {
                CRNLoadLibrariesEntry.setCurrentLoadIPAddress(uri.getHost());
            } else {
                LogUtil.e("无法解析当前CRNURL，可能导致当前无法进行CRN调试");
            }
        }
    }

    public void unregistCRNPreloadOptCallback(String preloadKey) {
        if (PatchProxy.proxy(new Object[]{preloadKey}, this, changeQuickRedirect, false, 26335, new Class[]{String.class}).isSupported) {
            return;
        }
        mOptCallbackMap.remove(preloadKey);
    }

    @UiThread
    public void unregistCRNReactInstanceCallback(String preloadKey) {
        if (PatchProxy.proxy(new Object[]{preloadKey}, this, changeQuickRedirect, false, 26337, new Class[]{String.class}).isSupported) {
            return;
        }
        mCallbackMap.remove(preloadKey);
    }

    /** creates a rn_common preload instance in background unless two ready ones already exist */
    private void prepareReactInstanceIfNeed(final long delayTime) {
        if (PatchProxy.proxy(new Object[]{new Long(delayTime)}, this, changeQuickRedirect, false, 26341, new Class[]{long.class}).isSupported) {
            return;
        }
        // Background preloads always use the MIXED executor. Two or more Ready instances in the
        // pool stop a new build before any thread work is done.
        JSExecutorType executorType = JSExecutorType.MIXED;
        int readyCount = countReadyReactInstanceManager(executorType);
        if (readyCount >= 2) {
            LogUtil.e("CRNReactNative", "CRN Instance ready count = " + readyCount + " for " + executorType);
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26379, new Class[0]).isSupported) {
                    return;
                }
                JSExecutorType commonExecutorType = JSExecutorType.MIXED;
                CRNURL crnurl = new CRNURL(getCommonUrl(commonExecutorType));
                CRNPreloadInstanceEntity entity = new CRNPreloadInstanceEntity();
                entity.mCRNURL = crnurl;
                entity.mAssignJSExecutorType = commonExecutorType;
                entity.mProductName = "rn_common";
                // use uuid mark preload instance
                entity.mMarkInstanceKey = UUID.randomUUID().toString();
                LoadInstanceType loadInstanceType = LoadInstanceType.PRELOAD;
                // Both steps run synchronously on the background thread. With the PRELOAD type the
                // common step stops after installing and the create step reports no errors through
                // callbacks.
                new PrepareCommonPackageOperation(entity, loadInstanceType).run();
                // The limit is checked again after the common step: the package must now exist and
                // the pool must still hold fewer than two Ready instances.
                if (isCommonPreloadAllowed(CRNInstanceManagerV2.getInstance())) {
                    // The listener runs after autoReleaseInstances has added the new instance to
                    // the pool. It then schedules another top-up after delayTime on the UI thread,
                    // which the two-instance limit and the 500 ms throttle keep bounded.
                    new CreateReactInstanceOperation(entity, loadInstanceType).run(new CRNReactContextLoadedListener() {
                        @Override
                        public void onReactContextLoaded(ReactInstanceManager reactInstanceManager) {
                            if (PatchProxy.proxy(new Object[]{reactInstanceManager}, this, changeQuickRedirect, false, 26380, new Class[]{ReactInstanceManager.class}).isSupported) {
                                return;
                            }
                            if (LogUtil.xlgEnabled()) {
                                JSExecutorType loadedExecutorType = JSExecutorType.MIXED;
                                LogUtil.d("ReactNative", "Preload rn_common ReactInstanceManager done, performance executorType:" + loadedExecutorType +
                                        ", countInstance:" + countReadyReactInstanceManager(loadedExecutorType));
                            }
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26381, new Class[0]).isSupported) {
                                        return;
                                    }
                                    preloadCommonReadyReactInstance(JSExecutorType.MIXED);
                                }
                            }, delayTime);
                        }
                    });
                }
            }
        });
    }

    private void putReadyReactInstanceManager(@NonNull ReactInstanceManager readyReactInstanceManager) {
        if (PatchProxy.proxy(new Object[]{readyReactInstanceManager}, this, changeQuickRedirect, false, 26349, new Class[]{ReactInstanceManager.class}).isSupported) {
            return;
        }
        synchronized (mSyncPreloadCommonObj) {
            // Only Ready instances not yet in the list are added, at the head. The pool is
            // therefore newest first: getReadyReactInstanceManager hands out the newest one and
            // autoReleaseInstances keeps the two newest.
            if (readyReactInstanceManager.getCRNInstanceInfo() != null
                    && readyReactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready
                    && !mReadyInstanceList.contains(readyReactInstanceManager)) {
                mReadyInstanceList.add(0, readyReactInstanceManager);
            }
        }
    }

    /** marks the business bundle as loading */
    private void registBusinessBundleLoading(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26344, new Class[]{String.class}).isSupported) {
            return;
        }
        // The list may hold a product more than once; each remove takes out one entry. Two
        // overlapping loads of one product therefore keep it marked until both have ended.
        synchronized (mSyncBundleStateObj) {
            CRNInstanceManagerV2.getInstance().mCurrentBundleLoadingList.add(productName);
        }
    }

    /** clears the loading mark of the business bundle */
    private void unregistBusinessBundleLoading(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26345, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (mSyncBundleStateObj) {
            CRNInstanceManagerV2.getInstance().mCurrentBundleLoadingList.remove(productName);
        }
    }

    /** remembers the preload entity under its mark key */
    private void registBusinessBundleProcessing(CRNPreloadInstanceEntity instanceEntity) {
        if (PatchProxy.proxy(new Object[]{instanceEntity}, this, changeQuickRedirect, false, 26346, new Class[]{CRNPreloadInstanceEntity.class}).isSupported) {
            return;
        }
        if (instanceEntity == null) {
            return;
        }
        // An entity without a key is not stored. A second entity with the same key replaces the
        // first.
        synchronized (mSyncRunPreloadObj) {
            String tempKey = instanceEntity.mMarkInstanceKey;
            if (TextUtils.isEmpty(tempKey)) {
                return;
            }
            mPreloadInstanceMap.remove(tempKey);
            mPreloadInstanceMap.put(tempKey, instanceEntity);
        }
    }

    /** forgets the preload entity stored under its mark key */
    private void unregistBusinessBundleProcessing(CRNPreloadInstanceEntity instanceEntity) {
        if (PatchProxy.proxy(new Object[]{instanceEntity}, this, changeQuickRedirect, false, 26347, new Class[]{CRNPreloadInstanceEntity.class}).isSupported) {
            return;
        }
        synchronized (mSyncRunPreloadObj) {
            if (instanceEntity == null) {
                return;
            }
            String tempKey = instanceEntity.mMarkInstanceKey;
            if (TextUtils.isEmpty(tempKey)) {
                return;
            }
            mPreloadInstanceMap.remove(tempKey);
        }
    }

    /**  fills the instance's extroInfo, e.g. instanceID, commonPkgId, appID, appVersion, env */
    private void setupCRNInstanceInfoExtroInfo(CRNInstanceInfo instanceInfo) {
        if (PatchProxy.proxy(new Object[]{instanceInfo}, this, changeQuickRedirect, false, 26351, new Class[]{CRNInstanceInfo.class}).isSupported) {
            return;
        }
        // Any earlier extroInfo map is replaced. The environment is fat for FAT, uat for UAT and
        // prod otherwise.
        if (instanceInfo == null) {
            return;
        }
        instanceInfo.extroInfo = new HashMap<>();
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("instanceID", instanceInfo.instanceID + "");
        jsonMap.put("commonPkgId", instanceInfo.inUseCommonPkgId);
        jsonMap.put("appID", AppInfoConfig.getAppId());
        jsonMap.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        String env = Env.isFAT() ? "fat" : Env.isUAT() ? "uat" : "prod";
        jsonMap.put("env", env);
        String JSONAsString = JSON.toJSONString(jsonMap);
        instanceInfo.extroInfo.put("__crn_common", JSONAsString);
        // __CRN_DEV__ is the log-open flag as the text "true" or "false".
        instanceInfo.extroInfo.put("__CRN_DEV__", CRNDebugTool.isCRNLogOpen() + "");
    }

    /**
     * Base of every preload step. Construction stamps the entry time used for step costs, so queue
     * wait counts too, and moves the previous step's trail into mAllTaskStepDesc. The step trail
     * is reported as preloadSteps when the preload finishes.
     */
    public static class OperationRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        protected CRNPreloadInstanceEntity mInstanceEntity;
        protected long mEntryOperationTime, mFinishOperationTime;

        public OperationRunnable(@NonNull CRNPreloadInstanceEntity instanceEntity) {
            this.mInstanceEntity = instanceEntity;
            mEntryOperationTime = System.currentTimeMillis();
            // The previous step's trail is appended with "|" between steps. For example,
            // "PrepareCommonPackage->1->2->5" is added when the business step is constructed, and
            // the new current trail starts as "PrepareBusinessPackage".
            if (!TextUtils.isEmpty(this.mInstanceEntity.mCurrentStepDesc)) {
                this.mInstanceEntity.mAllTaskStepDesc = this.mInstanceEntity.mAllTaskStepDesc
                        + (TextUtils.isEmpty(this.mInstanceEntity.mAllTaskStepDesc) ? "" : "|")
                        + this.mInstanceEntity.mCurrentStepDesc;
            }
            this.mInstanceEntity.mCurrentStepDesc = getClass().getSimpleName().replace("Operation", "");
        }

        public void postOptStep(PreloadOperation operation) {
            if (PatchProxy.proxy(new Object[]{operation}, this, changeQuickRedirect, false, 26411, new Class[]{PreloadOperation.class}).isSupported) {
                return;
            }

            // Only keyed entities can have a listener, so the background rn_common preload also
            // reaches notifyPreloadOptStep with its UUID key, where no listener is registered.
            String markKey = mInstanceEntity.mMarkInstanceKey;
            if (StringUtil.isNotEmpty(markKey)) {
                notifyPreloadOptStep(CRNInstanceManagerV2.getInstance(), markKey, mInstanceEntity, operation);
            }
        }

        public void markTaskDescription(int taskIndex) {
            if (PatchProxy.proxy(new Object[]{new Integer(taskIndex)}, this, changeQuickRedirect, false, 26412, new Class[]{int.class}).isSupported) {
                return;
            }

            if (mInstanceEntity == null) {
                return;
            }
            // Each mark appends "->n" to the current trail, so marks 1, 2 and 5 read
            // "Name->1->2->5". Gaps in the numbers show which branch ran.
            if (TextUtils.isEmpty(mInstanceEntity.mCurrentStepDesc)) {
                mInstanceEntity.mCurrentStepDesc = getClass().getSimpleName();
            }
            mInstanceEntity.mCurrentStepDesc = mInstanceEntity.mCurrentStepDesc
                    + "->" + String.valueOf(taskIndex);
        }

        /** Handler of the operation thread's looper, kept once taken by postOperationHandler(). */
        private Handler mOperationHandler;

        /**
         * Handler of the thread the callback operation runs on: the preload work thread, or the main
         * thread when the calling thread has no looper.
         */
        protected Handler getCallbackHandler() {
            Handler handler = getHandler();
            return handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        /**
         * Handler of the work thread running this operation, taken on first use there, so steps
         * posted later from other threads (e.g. a context-loaded callback) still run on it.
         */
        protected Handler postOperationHandler() {
            if (mOperationHandler == null) {
                mOperationHandler = getCallbackHandler();
            }
            return mOperationHandler;
        }

        /**
         * The base step does nothing; each subclass supplies its own work.
         */
        @Override
        public void run() {

        }
    }

    @ProguardKeep
    public static CRNInstanceManagerV2 getInstance() {
        // The holder class creates the single manager on first access. Its constructor registers
        // activity callbacks on the application, so FoundationContextHolder must hold the
        // application before the first call.
        return CRNCatalystInstanceManagerHolder.mInstanceManager;
    }

    /**
     * 开始启动CRN
     */
    @UiThread
    public String startCRNApplication(@NonNull final String mActivityIdentifyCode, @NonNull final CRNURL mCRNURL, @Nullable final JSONObject mInitParamsJSON,
                                                final ICRNInstanceReadyNotify mCRNInstanceReadyNotify,
                                                final CRNPreloadInfo preloadInfo, boolean isFromActivity) {

        // A URL containing "../" is refused before any state is created; the empty string means no
        // preload was started.
        if (mCRNURL.urlStr.contains("../")) {
            return "";
        }

        final CRNPreloadInstanceEntity item = new CRNPreloadInstanceEntity();

        Intent intent = new Intent();
        // From here on the preload uses the URL rebuilt from an Intent filled by RNUtils, not the
        // caller's object.
        RNUtils.fillIntentWithCRNURL(intent, mCRNURL);

        CRNURL crnurlFromIntent = RNUtils.getCRNURLFromIntent(intent);

        try {
            String mMarkInstanceKey = UUID.randomUUID().toString();

            item.isFromActivity = isFromActivity;
            // An activity code containing _crn_base_reload_ marks an existing page container,
            // which shortens the pre-render delay from 50 ms to 5 ms.
            item.isContainerExist = mActivityIdentifyCode.contains("_crn_base_reload_");
            item.mCRNPageInfo = preloadInfo != null ? preloadInfo.mCRNPageInfoId : "";
            // Pre-rendering and initial args apply only when preload info is given; without it the
            // entity has empty page info and no initial bundle.
            item.mNeedInitialView = preloadInfo != null && preloadInfo.mEnablePreRender;
            {
                item.mMarkInstanceKey = mMarkInstanceKey;
                item.mActivityIdentifyCode = mActivityIdentifyCode;
                item.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING;
                item.mCRNURL = crnurlFromIntent;
                item.mInitParamsJSON = mInitParamsJSON;
                item.mInitialArgsBundle = preloadInfo != null ? preloadInfo.mInitialBundle : null;
                item.isFromRestoredAct = preloadInfo != null && preloadInfo.isFromRestoredAct;
            }


            // 标记在预加载中
            getInstance().registBusinessBundleProcessing(item);

            boolean isHttpPattern = CtripURLUtil.isOnlineHTTPURL(crnurlFromIntent.urlStr);

            final SimpleSettableFuture<Looper> threadFuture = new SimpleSettableFuture<>();

            // Online http pages are keyed by module name, installed packages by product name.
            if (isHttpPattern) {
                item.mProductName = crnurlFromIntent.getModuleName();
            } else {
                item.mProductName = crnurlFromIntent.getProductName();
            }

            // Step 1. create work thread to operation js bundle
            Thread mThread = new Thread(new StartCRNApplicationOperation(item, threadFuture, mCRNInstanceReadyNotify));
            mThread.start();

            // The caller blocks here until the work thread has published its looper; a null looper
            // ends the call with an empty key.
            Looper currentThreadLooper = threadFuture.getOrThrow();

            if (currentThreadLooper == null) {
                return "";
            }

            Handler handler = new Handler(currentThreadLooper);

            // The first step goes onto the work thread: online pages build an instance from the
            // URL directly, all others start with the rn_common package.
            if (isHttpPattern) {
                handler.post(new OnlineReactInstanceOperation(item));
            } else {
                handler.post(new PrepareCommonPackageOperation(item, LoadInstanceType.NORMAL));
            }

            return mMarkInstanceKey;
        } catch (Exception e) {
            // 解除预加载中
            getInstance().unregistBusinessBundleProcessing(item);
        }

        return "";
    }

    private String getCommonBundlePath(JSExecutorType jsExecutorType){
        // Every executor type uses the same common bundle path.
        return CRNURL.COMMON_BUNDLE_PATH;
    }

    
    /**
     * NORMAL drives the page preload chain with callbacks. PRELOAD builds a pooled rn_common
     * instance: the steps stop after their own work and report failures only in the log.
     */
    public enum LoadInstanceType {
        NORMAL,
        ONLINE,
        PRELOAD;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

  /**
   * Makes sure the rn_common package is installed and up to date. A page preload then moves on to
   * the business package step; a background preload just returns to its caller.
   */
  public static class PrepareCommonPackageOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final boolean mFromPreloadCommon;

    private PrepareCommonPackageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity,
                                          @NonNull LoadInstanceType loadType) {
      super(instanceEntity);
      mFromPreloadCommon = (loadType == LoadInstanceType.PRELOAD);
    }

    private void finishToNextOperation() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26436, new Class[0]).isSupported) {
        return;
      }
      // The background preload runs this step synchronously and continues itself, so nothing is
      // posted.
      if (mFromPreloadCommon) {
        return;
      }
      mInstanceEntity.mCommonPackageId = PackageUtil.inUsePkgIdForProduct("rn_common");
      mFinishOperationTime = System.currentTimeMillis();
      // Cost runs from the step's construction to now. The next step goes to sMainHandler, which
      // queues it on this work thread's looper.
      mInstanceEntity.mInstallCommonPkgCost = (mFinishOperationTime - mEntryOperationTime) * 1.0;
      sMainHandler.post(new PrepareBusinessPackageOperation(mInstanceEntity));
    }

    @Override
    public void run() {
      boolean needInstallCommonPkg = false;
      boolean hasDeleted = false;
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26438, new Class[0]).isSupported) {
        return;
      }
      markTaskDescription(1);
      // Without an rn_common work directory, the install is done under the common lock, and the
      // package is re-checked before and after installing because another thread may have
      // installed it meanwhile.
      if (!PackageUtil.isExistWorkDirForProduct("rn_common")) {
        synchronized (mSyncCommmonObj) {
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
            return;
          }
          PackageInstallManager.installPackageForProduct("rn_common");
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
            return;
          } else {
            FileUtil.delDir(CRNURL.getRNBundleWorkPathByModuleName("rn_common"));
            PackageInstallManager.updateDownloadHistory("rn_common");
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("from", "PreloadInstance");
            eventData.put("productName", "rn_common");
            UBTLogUtil.logMetric("o_crn_delete_package", 1, eventData);
            hasDeleted = true;
          }
        }
      }
      markTaskDescription(2);
      // The package bundled in the app is installed when its id is higher than the in-use one.
      // Example: app 120 against in-use 100 installs; 100 against 100 installs only after a
      // deletion. A missing in-use package or app id leaves the decision to hasDeleted.
      String latestCommonPackageId = PackageUtil.inApkFullPkgIdForProduct("rn_common");
      PackageModel inUsePackageModel = PackageUtil.getInUsePackageIfo("rn_common");
      if (inUsePackageModel == null || !StringUtil.isNotEmpty(latestCommonPackageId) ||
          StringUtil.toInt(latestCommonPackageId) <= StringUtil.toInt(inUsePackageModel.packageID)) {
        needInstallCommonPkg = hasDeleted;
      } else {
        needInstallCommonPkg = true;
      }
      markTaskDescription(3);
      if (needInstallCommonPkg) {
        synchronized (mSyncCommmonObj) {
          String crtPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
          mInstanceEntity.mCommonPackageId = crtPkgId;
          int intCrtPkgId = StringUtil.toInt(crtPkgId);
          // The install is skipped when the common package already exists and the in-use id is
          // positive and above the app's id, for example 130 against 120.
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance() &&
              (intCrtPkgId > 0 && intCrtPkgId > StringUtil.toInt(latestCommonPackageId))) {
            finishToNextOperation();
            return;
          }
          markTaskDescription(4);
          PackageInstallManager.installPackageForProduct("rn_common");
          // Success after installing is judged by the package existing; otherwise the page preload
          // fails with -1002.
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
          } else {
            doErrorCallbackOperation(-1002, "Fail to install rn_common package.");
          }
        }
      } else {
        markTaskDescription(5);
        finishToNextOperation();
      }
    }

    private void doErrorCallbackOperation(int errCode,
                                          String errMessage) {
      if (PatchProxy.proxy(new Object[]{new Integer(errCode), errMessage}, this, changeQuickRedirect, false, 26437, new Class[]{Integer.TYPE, String.class}).isSupported) {
        return;
      }
      // Background preloads report no callback; they simply stop.
      if (mFromPreloadCommon) {
        return;
      }
      mFinishOperationTime = 0;
      mInstanceEntity.mInstallCommonPkgCost = 0;
      mInstanceEntity.mErrorCode = errCode;
      mInstanceEntity.mErrorMessage = "Prepare rn_common failed.";
      mInstanceEntity.mErrorDetail = errMessage;
      sMainHandler.post(new ErrorCallbackOperation(this.mInstanceEntity));
    }
  }

  /***
   * 加载 下载rn_business.bundle 相关步骤
   */
  public static class PrepareBusinessPackageOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shorter form for callers without a download sub-code, which is then 0.
     */
    private void finishToErrorCallbackOperation(int errorCode, String errorDetail, boolean isPackageDownload) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26418, new Class[]{Integer.TYPE, String.class, Boolean.TYPE}).isSupported) {
        return;
      }
      finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload, 0);
    }

        /**
         * The two flags settle the race between the 8-second backup check and the download
         * callback. Whichever side sets its own flag first makes the other side return without
         * acting.
         */
        private volatile AtomicBoolean mUseBackupPkgStatus = new AtomicBoolean(false);

    private volatile AtomicBoolean mUseDownloadedPkgStatus = new AtomicBoolean(false);

        /**
         * Test-package path for URLs where normal download and install are disabled. The package
         * info is fetched by the URL's build id and installed unless that build is already
         * current. Failures map to -2001 (no package info), -2002 (download failed) and -2003
         * (installed package doesn't match).
         */
        private void installTestPackageByBuildId() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26420, new Class[0]).isSupported) {
                return;
            }
            final Context context = FoundationContextHolder.context;
            final CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            final String buildid = PackageManager.getPkgBuildId(crnurl.getUrl());

            PackageDebugUtil.fetchPkgInfoDatasByBuildId(buildid,
                    new PackageDebugUtil.FetchPackageDataCallBack() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onFetchPkgInfoDatas(ArrayList<PackageDebugUtil.PackageDevModel> packageDevModels, String errorMsg) {
                            if (PatchProxy.proxy(new Object[]{packageDevModels, errorMsg}, this, changeQuickRedirect, false, 26430, new Class[]{ArrayList.class, String.class}).isSupported) {
                                return;
                            }
                            if (packageDevModels == null || packageDevModels.isEmpty() || packageDevModels.get(0) == null) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-2001, "Fetch test package error. url:" + crnurl.getUrl() + ";buildid:" + buildid + ";errorMsg:" + errorMsg, false);
                            } else {
                                final PackageDebugUtil.PackageDevModel packageDevModel = packageDevModels.get(0);
                                String packageCurrentBuildId = PackageDebugUtil.getCurrentBuildId(packageDevModel.packageCode);
                                // The current build id as the text "null" never matches, so such a
                                // package is always downloaded.
                                if (!"null".equalsIgnoreCase(packageCurrentBuildId) && packageDevModel.buildId.equals(packageCurrentBuildId)) {
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, false);
                                } else {
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.markPackageDownloadStart(crnurl.getProductName(), "TestPackageByBuildIdV2");
                                    PackageDebugUtil.downloadPackageAndInstall(packageDevModel, new PackageDebugUtil.DownloadAndInstallPkgCallBack() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onCompleteInstall(PackageError error, String errorMsg) {
                                            if (PatchProxy.proxy(new Object[]{error, errorMsg}, this, changeQuickRedirect, false, 26432, new Class[]{PackageError.class, String.class}).isSupported) {
                                                return;
                                            }
                                            // An install error is tolerated when installing the
                                            // packages for the URL works. Otherwise the product
                                            // package is installed locally and accepted only if
                                            // its in-use id equals the build id, ignoring case.
                                            if (error == PackageError.None || PackageInstallManager.installPackagesForURL(context, crnurl.urlStr)) {
                                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true);
                                            } else {
                                                boolean isInstalled = false;
                                                String productName = crnurl.getProductName();
                                                if (PackageUtil.isExistWorkDirForProduct(productName)) {
                                                    isInstalled = true;
                                                } else {
                                                    PackageInstallManager.installPackageForProduct(productName);
                                                    isInstalled = PackageUtil.isExistWorkDirForProduct(productName);
                                                }

                                                if (isInstalled == true) {
                                                    String inUsePackageId = PackageUtil.inUsePkgIdForProduct(productName);
                                                    Log.e("ReactNative", "Install test packageID:" + inUsePackageId + ", needToInstallPkgID:" + buildid);
                                                    if (inUsePackageId != null && inUsePackageId.equalsIgnoreCase(buildid)) {
                                                        CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true);
                                                    } else {
                                                        CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-2003, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, true);
                                                    }
                                                } else {
                                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-2003, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailure(String errorMsg) {
                                            if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 26431, new Class[]{String.class}).isSupported) {
                                                return;
                                            }
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-2002, "Fail to download test package. url:" + crnurl.getUrl() + ";buildid:" + buildid, false);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }

        /**
         * Fallback when the download is slow: 8 seconds after it starts, a local package
         * satisfying the minimum version is used instead of waiting. The check runs on the handler
         * of the calling work thread; without a looper there it is not scheduled.
         */
        private void downloadAndInstallBackupOption(final String productName, final int minUsePkgId) {
            if (PatchProxy.proxy(new Object[]{productName, new Integer(minUsePkgId)}, this, changeQuickRedirect, false, 26422, new Class[]{String.class, Integer.TYPE}).isSupported) {
                return;
            }
            if (TextUtils.isEmpty(productName)) {
                return;
            }

            // 8秒后检测一下，如果本地已有可用包，就直接用包资源，不再等待下载结果
            Handler mainHandler = CRNInstanceManagerV2.getHandler();
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26433, new Class[0]).isSupported) {
                            return;
                        }
                        // A successful download has already claimed the result, so the backup
                        // check stands down.
                        if (mUseDownloadedPkgStatus.get()) {
                            return;
                        }

                        mUseBackupPkgStatus.set(true);
                        markTaskDescription(11);

                        try {
                            boolean bRet = false;
                            final boolean[] ignoreInstallFlag = new boolean[]{false};
                            boolean isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                            // An installed package at or above the minimum is used as it is.
                            // Example: minimum 200, in use 210 continues with installed=false.
                            if (isExistWorkDir && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                                markTaskDescription(12);
                                PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct(productName);
                                bRet = true;
                            } else {
                                markTaskDescription(13);
                                // Otherwise a backup directory or an app-bundled id other than "0"
                                // is installed and rechecked. Example: in use 180 with a backup
                                // that installs to 205 continues with installed=true.
                                if (PackageUtil.isExistWorkBakDirForProduct(productName) || !"0".equals(PackageUtil.inApkFullPkgIdForProduct(productName))) {
                                    markTaskDescription(14);
                                    ignoreInstallFlag[0] = true;
                                    PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct(productName);
                                    PackageInstallManager.installPackageForProduct(productName);
                                    isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                    if (isExistWorkDir && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                                        bRet = true;
                                    }
                                }
                            }

                            if (bRet) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(false, ignoreInstallFlag[0]);
                                return;
                            }
                        } catch (Throwable throwable) {
                            // 检测出错时放弃使用备用包
                        }
                        // When no local package qualifies, or the check threw, the claim and the
                        // ignore-install mark are undone, and the download callback decides the
                        // outcome.
                        markTaskDescription(15);
                        mUseBackupPkgStatus.set(false);
                        PackageInstallManager.removeIgnoreInstallWorkDirectlyForProduct(productName);
                    }
                }, 8000);
            }
        }

        private void downloadAndInstallNewestPackage(final String productName) {
            if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26423, new Class[]{String.class}).isSupported) {
                return;
            }

            // Marking the download lets the timeout check grant one extra waiting period and lets
            // isPreloadInstanceDownloadingPackage report it.
            this.mInstanceEntity.isPackageDownloading = true;
            final CRNURL mCRNURL = this.mInstanceEntity.mCRNURL;
            final int minUsedPkgId = mCRNURL.minUseablePkgId();
            final Handler currentHandler = CRNInstanceManagerV2.getHandler();
            downloadAndInstallBackupOption(productName, minUsedPkgId);

            // The timeout comes from the pkgDownloadTimeout query parameter; a missing or
            // non-numeric value leaves -1.
            int timeout = -1;
            if (!TextUtils.isEmpty(mCRNURL.urlStr) && mCRNURL.urlStr.contains("pkgDownloadTimeout")) {
                try {
                    Uri uri = Uri.parse(mCRNURL.urlStr);
                    String timeoutStr = uri.getQueryParameter("pkgDownloadTimeout");
                    timeout = Integer.parseInt(timeoutStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final int finalTimeout = timeout;

            PackageDownloadListener listener = new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(PackageModel model, ctrip.android.pkg.Error error) {
                    if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 26434, new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported) {
                        return;
                    }
                    // Only the first download callback is handled; later ones return here.
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(model, error);
                    markTaskDescription(6);
                    // A download counts as good only with a model fetched from the server and no
                    // error. It then claims the result so the backup check stands down.
                    final boolean isDownloadOK = model != null && model.isDownloadedFromServer && error == null;
                    if (isDownloadOK) {
                        mUseDownloadedPkgStatus.set(true);
                    }
                    markTaskDescription(7);
                    // A download error code of -401 is treated as a timeout and reported as -404.
                    final boolean isTimeoutError = error != null && error.code == -401;
                    // The result is handled on the work thread captured when the download started,
                    // so install checks run in the preload thread's order.
                    currentHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26435, new Class[0]).isSupported) {
                                return;
                            }
                            // The backup check has already continued the chain with a local
                            // package.
                            if (mUseBackupPkgStatus.get()) {
                                return;
                            }
                            markTaskDescription(8);
                            boolean hasDeletedPkg = false;
                            boolean ignoreRNRes = false;
                            if (model != null) {
                                hasDeletedPkg = model.hasDeletePkg;
                                ignoreRNRes = model.ignoreRNRes;
                            }

                            boolean needInstallNewPackage = false;
                            try {
                                boolean isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                int inUsePackageId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                // A good download that is installed at or above the model's id
                                // continues as downloaded and installed.
                                if (isDownloadOK && isExistWorkDir && inUsePackageId >= model.getPkgIdAsInter()) {
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(true, true, hasDeletedPkg, ignoreRNRes);
                                    return;
                                }

                                // A local package that exists but is below the minimum marks the
                                // failure as a version problem. Example: minimum 200 with 150 in
                                // use.
                                needInstallNewPackage = isExistWorkDir && inUsePackageId > 0 && minUsedPkgId > inUsePackageId;
                                markTaskDescription(9);
                                // The work directory is read again inside the business lock. A
                                // directory that appeared since the first read was installed by
                                // another thread and is accepted when it meets the minimum.
                                isExistWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
                                synchronized (mSyncBusinessObj) {
                                    if (!isExistWorkDir && PackageUtil.isExistWorkDirForProduct(productName)) {
                                        int newestPkgId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                        if (newestPkgId > 0 && newestPkgId >= minUsedPkgId) {
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(isDownloadOK, false, hasDeletedPkg, ignoreRNRes);
                                            return;
                                        }
                                        needInstallNewPackage = true;
                                    }

                                    // One more install attempt. A result at or above the minimum
                                    // continues, with the download flag telling whether it came
                                    // from this download.
                                    PackageInstallManager.installPackageForProduct(productName);

                                    if (PackageUtil.isExistWorkDirForProduct(productName)) {
                                        int newestPkgId = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName));
                                        if (newestPkgId > 0 && newestPkgId >= minUsedPkgId) {
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToNextOperation(isDownloadOK, true, hasDeletedPkg, ignoreRNRes);
                                            return;
                                        }
                                        needInstallNewPackage = true;
                                    }
                                }
                            } catch (Throwable throwable) {
                                // 安装检测出错时按下载失败处理
                            }
                            // Every path that reaches this point fails the preload, including an
                            // exception in the checks above.
                            markTaskDescription(10);
                            mInstanceEntity.isPackageDownloading = false;

                            // Error mapping: timeout gives -404; a null error or code -1 gives
                            // -407; a version shortfall gives -402; otherwise the switch groups
                            // the download codes into -402, -401, -405, -406 or the default -403.
                            // The raw code is kept as the sub-code, 0 when there is none.
                            if (isTimeoutError) {
                                CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-404, "Fail to download&install(" + productName + ") package. Timeout Error: errorCode:" + error.code + ", errorMessage:" + error.desc, true, 0);
                            } else {
                                int errorCode = error != null ? error.code : 0;
                                String errorMsg;
                                if (error == null || error.code == -1) {
                                    errorMsg = "Fail to download&install(" + productName + ") package. Unknown Error";
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-407, errorMsg, true, errorCode);
                                } else if (needInstallNewPackage) {
                                    errorMsg = "Fail to download&install(" + productName + ") package. Wrong Version: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                    CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-402, errorMsg, true, errorCode);
                                } else {
                                    switch (error.code) {
                                        case -1011:
                                        case -30002:
                                        case -30003:
                                            errorMsg = "Fail to download&install(" + productName + ") package. Wrong Version: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-402, errorMsg, true, errorCode);
                                            break;
                                        case -102:
                                        case -103:
                                        case -104:
                                        case -105:
                                        case -106:
                                        case -1012:
                                        case -1013:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-401, errorMsg, true, errorCode);
                                            break;
                                        case -1002:
                                        case -1003:
                                        case -1015:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-405, errorMsg, true, errorCode);
                                            break;
                                        case -10018:
                                        case -10019:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-406, errorMsg, true, errorCode);
                                            break;
                                        default:
                                            errorMsg = "Fail to download(" + productName + ") package. Download fail: errorCode:" + error.code + ", errorMessage:" + error.desc;
                                            CRNInstanceManagerV2.PrepareBusinessPackageOperation.this.finishToErrorCallbackOperation(-403, errorMsg, true, errorCode);
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
            };

            // A URL that states a minimum version downloads with that bound; otherwise the timeout
            // variant runs, with -1 when no timeout was given.
            if (minUsedPkgId != -1) {
                PackageManager.downloadNewestPackageForProduct(productName, true, minUsedPkgId, listener);
            } else {
                PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, finalTimeout, listener);
            }
        }

        /**
         * Makes sure the business package for the page is installed at the version the URL needs,
         * from a local install or a download. It ends in PrepareReactInstanceOperation or an error
         * callback.
         */
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26424, new Class[0]).isSupported) {
                return;
            } else if (this.mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step1");
                return;
            }

            markTaskDescription(1);
            final CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            final String productName = this.mInstanceEntity.mProductName;
            // URLs that disable normal download and install take the test-package path and end
            // there.
            if (PackageManager.disablePackageDownloadAndInstall(crnurl.getUrl())) {
                installTestPackageByBuildId();
                return;
            }

            markTaskDescription(2);
            final int minUsePkgId = crnurl.minUseablePkgId();
            // Forcing applies when a local package exists below the URL's minimum and the
            // product's bundle is not being loaded right now. Example: minimum 300 with 250 in use
            // and no load running forces it.
            boolean forceInstallNewPackage = PackageUtil.isExistWorkDirForProduct(productName) &&
                    ((minUsePkgId > StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName))) && !CRNInstanceManagerV2.getInstance().needReloadCacheFromMemory(productName));

            markTaskDescription(3);
            // 获取新包
            if (PackageManager.hasCachedResponsePackageModelFroProductName(productName)) {
                PackageModel packageModel = PackageManager.packageModelFromServerResponse(productName);
                if (packageModel != null
                        && packageModel.getPkgIdAsInter() > minUsePkgId) {
                    downloadAndInstallNewestPackage(productName);
                    return;
                }
            }

            markTaskDescription(4);
            // 页面要求的包版本高于本地包，或本地无包时，需要重新检测
            forceInstallNewPackage = forceInstallNewPackage || !PackageUtil.isExistWorkDirForProduct(productName);
            synchronized (mSyncBusinessObj) {
                // 期间已有满足版本要求的包，直接进入下一环节
                if (forceInstallNewPackage && PackageUtil.isExistWorkDirForProduct(productName)
                        && (StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId)) {
                    finishToNextOperation(false, false);
                    return;
                }

                // 安装本地包
                boolean ignoreInstallNewPackage = PackageInstallManager.installPackageForProduct(productName);
                if (PackageUtil.isExistWorkDirForProduct(productName)
                        && StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(productName)) >= minUsePkgId) {
                    // 本地已有包，进入下一环节
                    finishToNextOperation(false, ignoreInstallNewPackage);
                    return;
                }
            }

            // No local package meets the minimum, so the newest one is downloaded.
            markTaskDescription(5);
            // 本地无可用包，下载最新包
            downloadAndInstallNewestPackage(productName);
        }

    private void finishToNextOperation(final boolean isPackageDownload, boolean isPackageInstalled) {
      if (PatchProxy.proxy(new Object[]{new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26416, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      // Shorter form for paths that delete no package and keep RN resources.
      finishToNextOperation(isPackageDownload, isPackageInstalled, false, false);
    }

    private PrepareBusinessPackageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
      super(instanceEntity);
    }

    private void finishToErrorCallbackOperation(int errorCode, String errorDetail, boolean isPackageDownload, int subCode) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Integer(subCode)}, this, changeQuickRedirect, false, 26419, new Class[]{Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}).isSupported) {
        return;
      }
      // The error path also clears the downloading mark, so the timeout check no longer grants
      // extra time.
      mInstanceEntity.mErrorCode = errorCode;
      mInstanceEntity.mSubCode = subCode;
      mInstanceEntity.mErrorMessage = "Prepare rn_business.bundle failed.";
      mInstanceEntity.mErrorDetail = errorDetail;
      mInstanceEntity.isPackageDownload = isPackageDownload;
      mInstanceEntity.isPackageInstalled = false;
      mInstanceEntity.isPackageDownloading = false;
      // The error callback is queued on the looper of the calling thread, which is the preload
      // work thread when called from a handled download result.
      CRNInstanceManagerV2.getCurrentThreadHandler().post(new ErrorCallbackOperation(mInstanceEntity));
    }

    private void finishToNextOperation(final boolean isPackageDownload, boolean isPackageInstalled, boolean hasDeletePkg, final boolean ignoreRNRes) {
      if (PatchProxy.proxy(new Object[]{new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0), new Byte(hasDeletePkg ? (byte) 1 : (byte) 0), new Byte(ignoreRNRes ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26417, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      // Success records the download and install flags and the cost. The package id is re-read
      // from the in-use package, so a fresh install is what the next step loads.
      mInstanceEntity.isPackageDownloading = false;
      mFinishOperationTime = System.currentTimeMillis();
      mInstanceEntity.isPackageDownload = isPackageDownload;
      mInstanceEntity.isPackageInstalled = isPackageInstalled;
      mInstanceEntity.mInstallBusinessPkgCost = mFinishOperationTime - mEntryOperationTime;
      mInstanceEntity.mBusinessPackageId = PackageUtil.inUsePkgIdForProduct(mInstanceEntity.mProductName);
      mInstanceEntity.hasDeletePkg = hasDeletePkg;
      mInstanceEntity.ignoreRNRes = ignoreRNRes;
      CRNInstanceManagerV2.getCurrentThreadHandler().post(new PrepareReactInstanceOperation(mInstanceEntity));
    }

    /**
     * Static forwarder used by nested callbacks, with the same PatchProxy guard before forwarding
     * to the private method.
     */
    static void access$2100(PrepareBusinessPackageOperation operation, boolean isPackageDownload, boolean isPackageInstalled) {
      if (PatchProxy.proxy(new Object[]{operation, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26425, new Class[]{PrepareBusinessPackageOperation.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToNextOperation(isPackageDownload, isPackageInstalled);
    }

    static void access$2200(PrepareBusinessPackageOperation operation, String productName, String from) {
      if (PatchProxy.proxy(new Object[]{operation, productName, from}, null, changeQuickRedirect, true, 26426, new Class[]{PrepareBusinessPackageOperation.class, String.class, String.class}).isSupported) {
        return;
      }
      operation.deleteWorkDirAndUploadDeleteMetrics(productName, from);
    }

    static void access$2300(PrepareBusinessPackageOperation operation, int errorCode, String errorDetail, boolean isPackageDownload) {
      if (PatchProxy.proxy(new Object[]{operation, new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26427, new Class[]{PrepareBusinessPackageOperation.class, Integer.TYPE, String.class, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload);
    }

    static void access$2700(PrepareBusinessPackageOperation operation, boolean isPackageDownload, boolean isPackageInstalled, boolean hasDeletePkg, boolean ignoreRNRes) {
      if (PatchProxy.proxy(new Object[]{operation, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0), new Byte(hasDeletePkg ? (byte) 1 : (byte) 0), new Byte(ignoreRNRes ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26428, new Class[]{PrepareBusinessPackageOperation.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToNextOperation(isPackageDownload, isPackageInstalled, hasDeletePkg, ignoreRNRes);
    }

    static void access$2800(PrepareBusinessPackageOperation operation, int errorCode, String errorDetail, boolean isPackageDownload, int subCode) {
      if (PatchProxy.proxy(new Object[]{operation, new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Integer(subCode)}, null, changeQuickRedirect, true, 26429, new Class[]{PrepareBusinessPackageOperation.class, Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}).isSupported) {
        return;
      }
      operation.finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload, subCode);
    }

    /**
     * Marks the entity as downloading its package (the timeout check then waits longer for it) and
     * traces where the download was started from.
     */
    private void markPackageDownloadStart(String productName, String from) {
      mInstanceEntity.isPackageDownloading = true;
      Map<String, Object> tags = new HashMap<>();
      tags.put("productName", productName);
      tags.put("from", from);
      UBTLogUtil.logDevTrace("o_crn_package_download_start", tags);
    }

    /**
     * The work directory is deleted under the business lock only when it exists. History and the
     * delete metric are written only after a real deletion.
     */
    private void deleteWorkDirAndUploadDeleteMetrics(String productName, String from) {
      if (PatchProxy.proxy(new Object[]{productName, from}, this, changeQuickRedirect, false, 26421, new Class[]{String.class, String.class}).isSupported) {
        return;
      }
      boolean isDeleteWorkDirReal = false;
      synchronized (mSyncBusinessObj) {
        if (PackageUtil.isExistWorkDirForProduct(productName)) {
          FileUtil.delDir(CRNURL.getRNBundleWorkPathByModuleName(productName));
          isDeleteWorkDirReal = true;
        }
      }

      if (isDeleteWorkDirReal) {
        PackageInstallManager.updateDownloadHistory(productName);
        Map tags = new HashMap();
        tags.put("from", from);
        tags.put("productName", productName);
        UBTLogUtil.logMetric("o_crn_delete_package", 1, tags);
      }
    }

  }

  /**
   * Chooses the executor type and business package id, then takes a pooled Ready instance or asks
   * for a new one. In both cases it afterwards asks for the ready pool to be topped up.
   */
  public static class PrepareReactInstanceOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private PrepareReactInstanceOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
      super(instanceEntity);
    }

    /**
     * Stores the package id the bundle step will load and posts that step on this work thread.
     */
    private void finishToNextOperation(String packageId) {
      if (PatchProxy.proxy(new Object[]{packageId}, this, changeQuickRedirect, false, 26439, new Class[]{String.class}).isSupported) {
        return;
      }
      mFinishOperationTime = System.currentTimeMillis();
      mInstanceEntity.mBusinessPackageId = packageId;
      mInstanceEntity.mPrepareInstanceCost = mFinishOperationTime - mEntryOperationTime;
      CRNInstanceManagerV2.getCurrentThreadHandler().post(new LoadBusinessBundleOperation(mInstanceEntity));
    }

    private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26440, new Class[]{Integer.TYPE, String.class}).isSupported) {
        return;
      }
      mFinishOperationTime = 0;
      mInstanceEntity.mErrorCode = errorCode;
      mInstanceEntity.mErrorMessage = "Prepare ReactInstance failed.";
      mInstanceEntity.mErrorDetail = errorDetail;
      mInstanceEntity.mPrepareInstanceCost = 0;
      CRNInstanceManagerV2.getCurrentThreadHandler().post(new ErrorCallbackOperation(mInstanceEntity));
    }

    /**
     * Work that may follow a package install: the product's icon font is installed on the UI
     * thread, and Hermes precompilation is scheduled 100 ms later. Neither delays the preload
     * chain.
     */
    private void doSomethingAfterPkgInstalled() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26441, new Class[0]).isSupported) {
        return;
      }
      CRNURL mCRNURL = mInstanceEntity.mCRNURL;
      if (TextUtils.isEmpty(mCRNURL.getProductName())) {
        return;
      }
      final String productName = mCRNURL.getProductName();
      UiThreadUtil.runOnUiThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26443, new Class[0]).isSupported) {
            return;
          }
          CRNBundleManager.getInstance().installIconFont(productName, null);
        }
      });

      UiThreadUtil.runOnUiThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26444, new Class[0]).isSupported) {
            return;
          }
          CRNJSExecutorManager.INSTANCE().preHermesCompile(productName, "PrepareReactInstance", CRNJSExecutorManager.Source.BusinessLoad);
        }
      }, 100);
    }

    /**
     * 准备 ReactInstance 步骤：
     */
    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26442, new Class[0]).isSupported) {
        return;
      }
      if (mInstanceEntity.hasErrorFinished) {
        Log.e("CRNReactNative", "Preload operation finished with error step2");
        return;
      }
      markTaskDescription(1);
      String curProductPackageId;
      CRNPreloadInstanceEntity mInstanceEntity=this.mInstanceEntity;
      CRNURL mCRNURL=mInstanceEntity.mCRNURL;
      final String productName=mInstanceEntity.mProductName;
      // The package step should have left a work directory; without one the preload fails with
      // -3001.
      if (!PackageUtil.isExistWorkDirForProduct(productName)) {
        finishToErrorCallbackOperation(-3001, "Fail to prepare ReactInstance, work directory(" + productName + ") NOT exist.");
        return;
      }

      markTaskDescription(2);
      doSomethingAfterPkgInstalled();
      String inUsePkgIdForProduct=PackageUtil.inUsePkgIdForProduct(productName);
      JSExecutorType assignJSExecutorType;
      // Hermes is kept only when the product asks for it, the entity isn't pinned to MIXED and a
      // v6 package id exists; that v6 id is then loaded. Otherwise the type falls back to MIXED
      // with the in-use id.
      assignJSExecutorType = CRNJSExecutorManager.INSTANCE().getJSExecutorTypeForProduct(mCRNURL);
      if (JSExecutorType.HERMES == assignJSExecutorType && JSExecutorType.MIXED != mInstanceEntity.mAssignJSExecutorType) {//try use v6 pkg
        String packageId = RNUtils.getV6PackageID(mCRNURL.getProductName());
        if (!TextUtils.isEmpty(packageId)) {
          curProductPackageId = packageId;
        } else {
          assignJSExecutorType = JSExecutorType.MIXED;
          curProductPackageId = inUsePkgIdForProduct;
        }
      } else {
        if (JSExecutorType.HERMES == assignJSExecutorType) {
          assignJSExecutorType = JSExecutorType.MIXED;
        }
        curProductPackageId = inUsePkgIdForProduct;
      }

      markTaskDescription(3);
      // The newest Ready pooled instance is taken and accepted only with an info, a catalyst
      // instance and no attached root view.
      ReactInstanceManager instanceManager = getInstance().getReadyReactInstanceManager(assignJSExecutorType);
      if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null && instanceManager.getCatalystInstance() != null && instanceManager.getAttachedRootView() == null && instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready) {
        // A reused instance gets its error counters reset and its business fields rewritten for
        // this page before the bundle step runs.
        instanceManager.getCRNInstanceInfo().countTimeoutError = 0;
        instanceManager.getCRNInstanceInfo().countJSFatalError = 0;
        instanceManager.getCRNInstanceInfo().countLogFatalError = 0;
        instanceManager.getCRNInstanceInfo().countNativeFatalError = 0;

        instanceManager.getCRNInstanceInfo().businessURL = mCRNURL.getUrl();
        instanceManager.getCRNInstanceInfo().jsExecutorType = assignJSExecutorType;
        instanceManager.getCRNInstanceInfo().inUseProductPkgId = curProductPackageId;
        instanceManager.getCRNInstanceInfo().inUseProductName = mCRNURL.getProductName();
        instanceManager.getCRNInstanceInfo().instanceUnionID = mCRNURL.getInstanceUnionID();
        instanceManager.getCRNInstanceInfo().originalInstanceStatus = CRNInstanceState.Ready;
        getInstance().attachDependenciesList(mCRNURL, instanceManager);
        mInstanceEntity.mInstanceManager = instanceManager;
        finishToNextOperation(curProductPackageId);
        // The pool lost an instance, so a top-up is requested.
        getInstance().preloadCommonReadyReactInstance(assignJSExecutorType);
        return;
      }

      markTaskDescription(4);
      // Nothing suitable in the pool: a new instance is built on this thread with the chosen
      // executor type, and the prepare cost counts as 0.
      mInstanceEntity.mPrepareInstanceCost = 0;
      mInstanceEntity.mAssignJSExecutorType = assignJSExecutorType;
      CRNInstanceManagerV2.getCurrentThreadHandler().post(new CreateReactInstanceOperation(mInstanceEntity, LoadInstanceType.NORMAL));

      markTaskDescription(5);
      getInstance().preloadCommonReadyReactInstance(assignJSExecutorType);
    }

  }

    /**
     * Builds a new ReactInstanceManager on the rn_common bundle and loads its context in the
     * background. For NORMAL loads the context-loaded callback continues with
     * LoadBusinessBundleOperation; for PRELOAD it adds the instance to the ready pool and notifies
     * the given listener.
     */
    public static class CreateReactInstanceOperation extends OperationRunnable{

        public static ChangeQuickRedirect changeQuickRedirect;

        private final LoadInstanceType mLoadType;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26385, new Class[0]).isSupported) {
                return;
            }
            // An entity already failed by the timeout check is not built any further.
            if (mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step3");
                return;
            }
            run(null);
        }

        private CreateReactInstanceOperation(@NonNull CRNPreloadInstanceEntity instanceEntity, LoadInstanceType loadInstanceType) {
            super(instanceEntity);
            mLoadType = loadInstanceType;
        }

        public void run(CRNReactContextLoadedListener crnReactContextLoadedListener) {
            if (PatchProxy.proxy(new Object[]{crnReactContextLoadedListener}, this, changeQuickRedirect, false, 26386, new Class[]{CRNReactContextLoadedListener.class}).isSupported) {
                return;
            }
            markTaskDescription(1);
            // Page loads need a product with an installed work directory, failing with -4001 or
            // -4002 otherwise.
            if (mLoadType == LoadInstanceType.NORMAL) {
                if (TextUtils.isEmpty(mInstanceEntity.mProductName)) {
                    finishToErrorCallbackOperation(-4001, "Fail to create ReactInstance, CRNURL is NULL.");
                    return;
                }
                String productName = mInstanceEntity.mProductName;
                if (!PackageUtil.isExistWorkDirForProduct(productName)) {
                    finishToErrorCallbackOperation(-4002, "Fail to create ReactInstance, work directory(" + productName + ") NOT exist.");
                    return;
                }
                String inputPackageId = mInstanceEntity.mBusinessPackageId;
                String inUsePackageId = PackageUtil.inUsePkgIdForProduct(productName);
                // A given package id that differs from the in-use one is kept; an empty one
                // becomes the in-use id.
                if(!TextUtils.isEmpty(inputPackageId) && !inputPackageId.equals(inUsePackageId)){
                } else {
                    mInstanceEntity.mBusinessPackageId = inUsePackageId;
                }
            }
            markTaskDescription(2);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            //prepare instanceInfo
            CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Begin", null);
            // New instances start in the Loading state with the shared report listener and the
            // error handler's listener. commonInstanceLoadStatTime is the start point of the
            // common load cost measured in the callback.
            CRNInstanceInfo mCrnInstanceInfo = new CRNInstanceInfo();
            mCrnInstanceInfo.isUnbundle = true;
            mCrnInstanceInfo.jsExecutorType = mInstanceEntity.mAssignJSExecutorType;
            mCrnInstanceInfo.instanceState = CRNInstanceState.Loading;
            mCrnInstanceInfo.originalInstanceStatus = mCrnInstanceInfo.instanceState;
            mCrnInstanceInfo.loadReportListener = mPerformanReportListener;
            mCrnInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            mCrnInstanceInfo.errorReportListener = CRNErrorHandler.getErrorReportListener();
            mCrnInstanceInfo.inUseCommonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
            mCrnInstanceInfo.businessURL = crnurl.urlStr;
            mCrnInstanceInfo.pkgDoneTime = 0;
            mCrnInstanceInfo.commonInstanceReadyTime = 0;
            mCrnInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            mCrnInstanceInfo.commonInstanceLoadFinishTime = 0;
            CRNInstanceManagerV2.getInstance().recordCommonInstance(mCrnInstanceInfo);

            // Only page loads tie the instance to a product and a page info; pooled instances get
            // these when PrepareReactInstanceOperation reuses them.
            if(mLoadType == LoadInstanceType.NORMAL){
                mCrnInstanceInfo.inUseProductName = mInstanceEntity.mProductName;
                mCrnInstanceInfo.inUseProductPkgId = PackageUtil.inUsePkgIdForProduct(mCrnInstanceInfo.inUseProductName);
                mCrnInstanceInfo.crnPageInfo = CRNPageInfo.newCRNPageInfo("CRNBaseFragmentV2");
            }

            mCrnInstanceInfo.instanceUnionID = crnurl.getInstanceUnionID();

            //prepare Builder
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            builder.setUseDeveloperSupport(false);
            builder.setCRNInstanceInfo(mCrnInstanceInfo);
            builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            builder.setApplication(FoundationContextHolder.getApplication());
            builder.setJSExceptionHandler(CRNErrorHandler.getNativeExceptionHandler());
            builder.setJSBundleFile(getInstance().correctJSRNCommonFilePath(mInstanceEntity.mAssignJSExecutorType));

            builder.setReactPackageTurboModuleManagerDelegateBuilder(new CRNCoreTurboModuleManagerDelegate.Builder());

            // 注册业务TurboModule
            CRNConfig.getContextConfig().registerBusinessTurboModule();

            //register packages
            List<ReactPackage> packages = CRNProvider.provideReactPackages();
            for ( ReactPackage pk : packages ){
                builder.addPackage(pk);
            }

            // Supplies a Fabric UIManager built from the instance's view managers. The manager is
            // set on the package only after build, and a provider requested before that is null,
            // with a log.
            CRNJSIModulePackage crnjsimp = new CRNJSIModulePackage() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactApplicationContext, jsContext}, this, changeQuickRedirect, false, 26388, new Class[]{ReactApplicationContext.class, JavaScriptContextHolder.class});
                    if (proxyResult.isSupported) {
                        return (List) proxyResult.result;
                    }
                    List<JSIModuleSpec> extraModules = new ArrayList<>();
                    extraModules.add(new JSIModuleSpec() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                            PatchProxyResult providerProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26389, new Class[0]);
                            if (providerProxyResult.isSupported) {
                                return (JSIModuleProvider) providerProxyResult.result;
                            }
                            ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                            if (reactInstanceManager == null) {
                                Log.e("ReactNative", "ReactInstanceManager is null.", new Throwable());
                                return null;
                            }
                            ComponentFactory componentFactory = new ComponentFactory();
                            CoreComponentsRegistry.register(componentFactory);
                            CRNCoreComponentsRegistry.register(componentFactory);   // 注册CRN通用的component
                            ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));
                            FabricJSIModuleProvider fabricJSIModuleProvider = new FabricJSIModuleProvider(
                                    reactApplicationContext,
                                    componentFactory,
                                    ReactNativeConfig.DEFAULT_CONFIG,
                                    viewManagerRegistry);
                            return fabricJSIModuleProvider;
                        }

                        @Override
                        public JSIModuleType getJSIModuleType() {
                            return JSIModuleType.UIManager;
                        }
                    });
                    return extraModules;
                }
            };
            builder.setJSIModulesPackage(crnjsimp);

            markTaskDescription(3);
            // The work thread's handler is captured now, before the context-loaded callback can
            // arrive on another thread, so the business step and errors are posted back onto the
            // preload thread.
            Handler loadBusinessBundleHandler = mLoadType == LoadInstanceType.NORMAL?postOperationHandler():null;
            //commonZip 未装则立即安装；
            if(!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                synchronized (mSyncCommmonObj) {
                    if(!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                        PackageInstallManager.installPackageForProduct("rn_common");
                        //安装后rn_common依然不可用
                        if (!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                            if (mLoadType == LoadInstanceType.NORMAL)
                                finishToErrorCallbackOperation(-4003, "Fail to install rn_common package, No such file or directory.");
                            return;
                        }
                    }
                }
            }
            //setReactContextLoadedListener
            markTaskDescription(4);
            final ReactInstanceManager mInstanceManager = builder.build();
            crnjsimp.setReactInstanceManager(mInstanceManager);
            // set Module Path
            mInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(mCrnInstanceInfo.jsExecutorType, mCrnInstanceInfo.businessURL));
            final CRNURL crnURL = crnurl;
            final Handler currentHandler = loadBusinessBundleHandler;
            mInstanceManager.setReactContextLoadedListener(new CRNReactContextLoadedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                boolean isInvoked = false;
                @Override
                public void onReactContextLoaded(ReactInstanceManager mInstanceManager) {
                    if (PatchProxy.proxy(new Object[]{mInstanceManager}, this, changeQuickRedirect, false, 26390, new Class[]{ReactInstanceManager.class}).isSupported) {
                        return;
                    }
                    // The flag makes the callback act only once per instance.
                    if(isInvoked)
                        return;
                    isInvoked = true;
                    markTaskDescription(6);
                    // A broken instance fails a page load with -4003 after marking it Error. A
                    // pooled instance is destroyed, since no callback is waiting for it.
                    if (mInstanceManager == null || mInstanceManager.getCRNInstanceInfo() == null || mInstanceManager.getCatalystInstance() == null ){
                        if (mLoadType == LoadInstanceType.NORMAL) {
                            if (null != mInstanceManager && null != mInstanceManager.getCRNInstanceInfo()) {
                                mInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                            }
                            finishToErrorCallbackOperation(-4003, "Fail to create ReactInstance(" + mInstanceEntity.mProductName + "), illegal ReactInstance be created.");
                        } else {
                            //销毁错误实例
                            try {
                                if (null != mInstanceManager)
                                    mInstanceManager.destroy();
                            } catch (Exception e) { }
                            LogUtil.e("CRNReactNative", "Fail to preload ready ReactInstance. errorCode:" + -4003);
                        }
                        return;
                    }

                    // An instance that loaded in the Error state is handled the same way, with
                    // -4004.
                    if (mInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                        if (mLoadType == LoadInstanceType.NORMAL) {
                            finishToErrorCallbackOperation(-4004, "Fail to create ReactInstance(" + mInstanceEntity.mProductName + "), error ReactInstance be created.");
                        } else {
                            //销毁错误实例
                            try {
                                mInstanceManager.destroy();
                            } catch (Exception e) { }
                            LogUtil.e("CRNReactNative", "Fail to preload ready ReactInstance(" + mInstanceEntity.mProductName + "). error state, errorCode:-4004");
                        }
                        return;
                    }

                    markTaskDescription(7);
                    CRNInstanceInfo mCrnInfo = mInstanceManager.getCRNInstanceInfo();
                    // The instance becomes Ready; the common load cost runs from the stat time set
                    // at creation to now.
                    mCrnInfo.instanceState = CRNInstanceState.Ready;
                    //common加载完成
                    mCrnInfo.commonInstanceLoadFinishTime = System.currentTimeMillis();
                    long commonCost = mCrnInfo.commonInstanceLoadFinishTime - mCrnInfo.commonInstanceLoadStatTime;
                    //record metrics
                    HashMap<String, Object> metricsTags = new HashMap<>();
                    metricsTags.put("status", "" + 0);

                    if(mLoadType == LoadInstanceType.NORMAL){
                        // Page loads attach the URL's dependency packages and, on Hermes with v6
                        // ready, switch to the v6 package id before the bundle step.
                        CRNInstanceManagerV2.getInstance().preloadBusinessInstanceV6(crnURL, mInstanceManager);
                    }
                    metricsTags.put("from", "CRNBaseFragmentV2");
                    //Common Instance load finish
                    CRNLogUtil.logCRNMetrics(mInstanceManager, null, "o_crn_common_load_finished", commonCost, metricsTags);
                    //发送实例加载完成的消息
                    CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Finish", null);
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        LogUtil.e("CRN Performance o_crn_common_load_finished, instanceID:" + mInstanceManager.getCRNInstanceInfo().instanceID + ", " + mInstanceManager.getCRNInstanceInfo().jsExecutorType + ", " + commonCost);
                    }
                    //普通加载，在currentHandler中加载业务包
                    if(mLoadType == LoadInstanceType.NORMAL) {
                        mFinishOperationTime = System.currentTimeMillis();
                        mInstanceEntity.mInstanceManager = mInstanceManager;
                        mInstanceEntity.mCreateCommonInstanceCost = mFinishOperationTime - mEntryOperationTime;
                        // The business step goes to the handler captured before building, which
                        // puts it back on the preload work thread.
                        currentHandler.post(new LoadBusinessBundleOperation(mInstanceEntity));
                    } else {
                        markTaskDescription(8);
                        //自动释放实例
                        CRNInstanceManagerV2.getInstance().autoReleaseInstances(mInstanceManager);
                        //如果设定了加载完成的监听，直接回调
                        if (crnReactContextLoadedListener != null) {
                            crnReactContextLoadedListener.onReactContextLoaded(mInstanceManager);
                        }
                    }
                }
            });
            //createReactContextInBackground
            mInstanceManager.createReactContextInBackground();

            markTaskDescription(5);
        }

        private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26384, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            mFinishOperationTime = System.currentTimeMillis();
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Create ReactInstance failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            // Posts through postOperationHandler, so an error raised in the context callback still
            // lands on the work thread whose looper the error callback quits.
            postOperationHandler().post(new ErrorCallbackOperation(mInstanceEntity));
        }
    }

    /**
     * 为实例挂载业务依赖包
     */
    private void attachDependenciesList(CRNURL crnurl, ReactInstanceManager reactInstanceManager) {
        // Nothing is attached without a dependency string. A failed setup is ignored, and the
        // listed packages are merged into the instance's set, so repeats collapse.
        String dependencyPackagesStr = crnurl.getDependencyPackagesStr(true);
        if (!TextUtils.isEmpty(dependencyPackagesStr)) {
            try {
                reactInstanceManager.setupBusinessDependency(dependencyPackagesStr);
            } catch (Throwable e) {
                // ignore
            }
            List<String> dependencyPackagesList = crnurl.getDependencyPackagesList();
            if (dependencyPackagesList != null) {
                if (reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList == null) {
                    reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList = new HashSet<>();
                }
                reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList.addAll(dependencyPackagesList);
            }
        }
    }

    @UiThread
    private CRNPreloadInstanceEntity getPreloadInstanceEntity(String activityIdentifyCode, String productName) {
        // Needs both an activity code and a product name; either being empty means no match.
        if (TextUtils.isEmpty(activityIdentifyCode) || TextUtils.isEmpty(productName)) {
            return null;
        }

        synchronized (mSyncRunPreloadObj) {
            // Returns the first entity for this activity and product that still counts as
            // existing. HashMap order is unspecified, so among several matches any one may come
            // back. isPreloadInstanceExist takes the same lock again, which Java allows.
            for (Map.Entry<String, CRNPreloadInstanceEntity> entry: mPreloadInstanceMap.entrySet()) {
                CRNPreloadInstanceEntity item = entry.getValue();

                if (item == null){
                    continue;
                }

                String mActivityIdentifyCode = item.mActivityIdentifyCode;

                String mProductName = item.mProductName;

                if (activityIdentifyCode.equals(mActivityIdentifyCode) && productName.equals(mProductName)
                && isPreloadInstanceExist(item.mMarkInstanceKey, mProductName)){
                    return item;
                }
            }
        }

        return null;
    }

    @ProguardKeep
    @SuppressLint("VisibleForTests")
    private boolean emitDeviceEventMessage(@NonNull ReactInstanceManager reactInstanceManager, String eventName,
                                                               @Nullable WritableMap params) {
        // Without an info, a catalyst instance or a current React context there is no JS side to
        // receive the event, so the result is false.
        if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null
                || reactInstanceManager.getCatalystInstance() == null
                || reactInstanceManager.getCurrentReactContext() == null){
            return false;
        }

        // Emit failures are swallowed and reported as false.
        try {
            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
            Objects.requireNonNull(currentReactContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取准备好的CRNInstanceManager实例，可能为null
     */
    private ReactInstanceManager getReadyReactInstanceManager(JSExecutorType jsExecutorType) {
        ReactInstanceManager readyReactInstanceManager = null;
        // Returns the first Ready instance in the pool, which is the newest, retags it with the
        // requested executor type and removes it from the pool. Null when none is Ready.
        synchronized (mSyncPreloadCommonObj) {
            if (mReadyInstanceList != null && !mReadyInstanceList.isEmpty()) {
                for (ReactInstanceManager temp : mReadyInstanceList) {
                    if (temp != null && temp.getCRNInstanceInfo() != null &&
                            CRNInstanceState.Ready == temp.getCRNInstanceInfo().instanceState) {
                        readyReactInstanceManager = temp;
                        temp.getCRNInstanceInfo().jsExecutorType = jsExecutorType;
                        break;
                    }
                }
                mReadyInstanceList.remove(readyReactInstanceManager);
            }

        }
        return readyReactInstanceManager;
    }

    private int countReadyReactInstanceManager(JSExecutorType jsExecutorType) {
        int ret = 0;
        // Counts every Ready instance in the pool; the executor argument is not consulted.
        synchronized (mSyncPreloadCommonObj) {
            for (ReactInstanceManager temp : mReadyInstanceList) {
                if (CRNInstanceState.Ready == temp.getCRNInstanceInfo().instanceState) {
                    ret += 1;
                }
            }
        }
        return ret;
    }

    private boolean isBusinessBundleLoading(@NonNull String bundlePath) {
        // The same mark list as registBusinessBundleLoading, read under the same lock.
        synchronized (mSyncBundleStateObj) {
            return getInstance().mCurrentBundleLoadingList.contains(bundlePath);
        }
    }



    @NonNull
    private static Handler getCurrentThreadHandler() {
        // Handler for the calling thread's looper. Called by steps running on the preload work
        // thread, so their next step stays on that thread.
        Looper mThreadLooper = Looper.myLooper();
        return new Handler(mThreadLooper);
    }

    /**
     * Handler that queues each post on the looper of the posting thread, i.e. the preload work
     * thread running the current operation, so every step of one preload runs on that thread and the
     * callback operations can quit its looper. A thread without a looper posts to the main thread.
     */
    private static class OperationThreadHandler extends Handler {
        OperationThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
            // Example: a post from a preload work thread goes into that thread's queue, while a
            // post from the main thread or from a thread without a looper goes into the main
            // queue.
            Looper looper = Looper.myLooper();
            if (looper == null || looper == getLooper()) {
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
            return new Handler(looper).sendMessageAtTime(msg, uptimeMillis);
        }
    }

    /** Posts the next operation onto the preload work thread that posts it. */
    private static final Handler sHandler = new OperationThreadHandler();
    /** Same as sHandler: the common-package step hands over to the business step on its own work thread. */
    private static final Handler sMainHandler = sHandler;

    /**
     * Handler of the calling thread's looper (the preload work thread), or null when the thread has
     * no looper.
     */
    @Nullable
    private static Handler getHandler() {
        Looper looper = Looper.myLooper();
        return looper == null ? null : new Handler(looper);
    }

    /** Tells the opt callback registered under the key which preload step the entity reached. */
    private static void notifyPreloadOptStep(CRNInstanceManagerV2 manager, String preloadKey,
                                             CRNPreloadInstanceEntity entity, @NonNull PreloadOperation operation) {
        // Without a manager there is no listener map to consult.
        if (manager == null) {
            return;
        }
        manager.postCRNPreloadOptCallback(preloadKey, entity, operation);
    }

    /** Sends a device event to the instance's JS; false while it has no context or when the emit fails. */
    private boolean sendEmitEventToJS(ReactInstanceManager reactInstanceManager, String eventName, @Nullable WritableMap params) {
        return emitDeviceEventMessage(reactInstanceManager, eventName, params);
    }

    /** Keeps an instance that is still Ready (e.g. after a failed business load) for a later preload. */
    private void saveReadyInstance(ReactInstanceManager instanceManager) {
        // Only a Ready instance not already pooled is kept, through putReadyReactInstanceManager.
        if (instanceManager == null) {
            return;
        }
        putReadyReactInstanceManager(instanceManager);
    }

    /** The CRN URL of the rn_common instances preloaded in the background. */
    private static String getCommonUrl(JSExecutorType jsExecutorType) {
        // Every executor type preloads from the same rn_common URL.
        return "/rn_common/_crn_config?CRNModuleName=rn_common&CRNType=1";
    }

    /**
     * Whether a background rn_common instance may be created now: the common package must be
     * installed and fewer than two ready instances be waiting.
     */
    private static boolean isCommonPreloadAllowed(CRNInstanceManagerV2 manager) {
        return manager != null && manager.isCRNCommonPackageExist()
                && manager.countReadyReactInstanceManager(JSExecutorType.MIXED) < 2;
    }

    /**
     * True when the rn_common package is already installed and usable, so the running load need not
     * (re)install it.
     */
    private boolean checkNeedAbandonLoadCRNInstance() {
        return isCRNCommonPackageExist();
    }

    /** Whether the rn_common bundle file an instance is built on exists. */
    private boolean isReadyForCommonJSBundle() {
        // Checks the MIXED bundle path, which is the same common path used for every executor
        // type.
        return FileUtil.isFileExistPlus(correctJSRNCommonFilePath(JSExecutorType.MIXED));
    }

    /** The rn_common bundle file an instance of the executor type is built on. */
    private String correctJSRNCommonFilePath(JSExecutorType jsExecutorType) {
        return getCommonBundlePath(jsExecutorType);
    }

    /** Records the common data of a new instance (ids, common package, app, env) in its extroInfo. */
    private void recordCommonInstance(CRNInstanceInfo instanceInfo) {
        setupCRNInstanceInfoExtroInfo(instanceInfo);
    }

    /** Marks the product's business bundle as being loaded into an instance right now. */
    private void createJSBundleFileFlagForSuccess(String productName) {
        registBusinessBundleLoading(productName);
    }

    /** Clears the loading mark once the product's business bundle load has ended. */
    private void deleteJSBundleFileFlagForSuccess(String productName) {
        unregistBusinessBundleLoading(productName);
    }

    /**
     * True while the product's business bundle is being loaded from its installed package; the
     * package is then not force-replaced under the running load.
     */
    private boolean needReloadCacheFromMemory(String productName) {
        return !TextUtils.isEmpty(productName) && isBusinessBundleLoading(productName);
    }

    /** Runs the background preload of a ready rn_common instance. */
    private void preloadCommonReactInstance(long delayTime) {
        prepareReactInstanceIfNeed(delayTime);
    }

    /**
     * Readies a freshly created instance for the page's business before its bundle loads: attaches
     * the page's dependency packages and, on Hermes with a v6 package ready, uses the v6 package id.
     */
    private void preloadBusinessInstanceV6(CRNURL crnurl, ReactInstanceManager instanceManager) {
        // Does nothing without a URL, an instance or an instance info.
        if (crnurl == null || instanceManager == null || instanceManager.getCRNInstanceInfo() == null) {
            return;
        }
        attachDependenciesList(crnurl, instanceManager);
        CRNInstanceInfo info = instanceManager.getCRNInstanceInfo();
        String productName = crnurl.getProductName();
        // Runs right after the context has loaded, so the executor type on the info is still the
        // one the entity assigned.
        if (info.jsExecutorType == JSExecutorType.HERMES && RNUtils.isCRNV6Ready(productName)) {
            String v6PackageId = RNUtils.getV6PackageID(productName);
            if (!TextUtils.isEmpty(v6PackageId)) {
                info.inUseProductPkgId = v6PackageId;
            }
        }
    }

    /**
     * Keeps a newly preloaded rn_common instance in the ready list and releases the ones beyond two
     * (oldest first), as well as any that are no longer Ready.
     */
    private void autoReleaseInstances(ReactInstanceManager instanceManager) {
        if (instanceManager != null) {
            putReadyReactInstanceManager(instanceManager);
        }
        // Example: a pool of new, A and B, all Ready, keeps new and A and releases B. Instances no
        // longer Ready are released wherever they sit.
        List<ReactInstanceManager> released = new ArrayList<>();
        synchronized (mSyncPreloadCommonObj) {
            Iterator<ReactInstanceManager> it = mReadyInstanceList.iterator();
            int kept = 0;
            while (it.hasNext()) {
                ReactInstanceManager manager = it.next();
                boolean ready = manager != null && manager.getCRNInstanceInfo() != null
                        && manager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready;
                if (ready && kept < 2) {
                    kept++;
                    continue;
                }
                it.remove();
                if (manager != null) {
                    released.add(manager);
                }
            }
        }
        // Releases happen after the pool lock is dropped, so a slow release does not block other
        // pool users.
        for (ReactInstanceManager manager : released) {
            try {
                CRNInstanceCacheManager.releaseReactInstance(manager);
            } catch (Exception e) {
                // can't crash, ignored
            }
        }
    }

    /**
     * Cuts what still ties a preload entity to its destroyed page: its instance and opt callbacks,
     * and marks it as no longer working for the business. Never throws.
     */
    private void releaseEntityOptimize(CRNPreloadInstanceEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            // The flag tells a still-running preload's callback operation to release the instance
            // instead of delivering it.
            entity.isNotWorkingForBusiness = true;
            String key = entity.mMarkInstanceKey;
            if (!TextUtils.isEmpty(key)) {
                mCallbackMap.remove(key);
                mOptCallbackMap.remove(key);
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    private boolean isCRNCommonPackageExist() {
        // The common package counts as present only with an in-use package record, the common
        // bundle file and its version file all present.
        boolean isExist = PackageUtil.getInUsePackageIfo("rn_common") != null
                && FileUtil.isFileExistPlus(CRNURL.COMMON_BUNDLE_PATH)
                && FileUtil.isFileExistPlus(CRNURL.COMMON_BUNDL_VERISON_PATH);
        return isExist;
    }

    /**
     * The key received here is the entity's mark key from postOptStep. The callback runs on the
     * calling thread, usually the preload work thread.
     */
    private void postCRNPreloadOptCallback(String activityIdentifyCode, CRNPreloadInstanceEntity optItem,
                                           @NonNull PreloadOperation operation) {
        if (!StringUtil.isNotEmpty(activityIdentifyCode)) {
            return;
        }

        if (mOptCallbackMap == null || !mOptCallbackMap.containsKey(activityIdentifyCode)) {
            return;
        }

        ICRNPreloadOptCallback mOptCallback = mOptCallbackMap.get(activityIdentifyCode);

        if (mOptCallback != null) {
            mOptCallback.onCallback(optItem, operation);
        }

    }

  public static class CRNCatalystInstanceManagerHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created when the holder class is first used, which the JVM makes thread-safe without
     * locking.
     */
    private final static CRNInstanceManagerV2 mInstanceManager = new CRNInstanceManagerV2();

        private CRNCatalystInstanceManagerHolder() {
        }
  }

  /**
   * Body of the preload work thread. It prepares a looper, starts the timeout check, hands the
   * looper to the waiting caller and runs the loop until a success or error callback quits it. It
   * then reports the total cost and step trail and notifies the ready listener.
   */
  public static class StartCRNApplicationOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ICRNInstanceReadyNotify mInstanceNotify;
    private final SimpleSettableFuture<Looper> mDataFuture;
    private Runnable mCheckTimtoutRun;
    private boolean isTaskCompleted;

    private StartCRNApplicationOperation(@NonNull CRNPreloadInstanceEntity instanceEntity,
                                         @NonNull SimpleSettableFuture<Looper> dataFuture,
                                         ICRNInstanceReadyNotify instanceNotify) {
      super(instanceEntity);
      mDataFuture = dataFuture;
      mInstanceNotify = instanceNotify;
      isTaskCompleted = false;
    }

    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26446, new Class[0]).isSupported) {
        return;
      }
      // On the UI thread the loop would block the main thread, so the operation does nothing
      // there.
      if (UiThreadUtil.isOnUiThread()) {
        return;
      }
      long startTime = System.currentTimeMillis();
      if (Looper.myLooper() == null) {
        Looper.prepare();
      }
      final Looper myLooper = Looper.myLooper();
      // The timeout check is scheduled before the looper is published, so it is armed before the
      // first step can run.
      runTimeoutCheckTask(myLooper, 9 * 1000);
      mDataFuture.set(myLooper);
      // Blocks until SuccessCallbackOperation or ErrorCallbackOperation quits this looper.
      Looper.loop();
      isTaskCompleted = true;
      long finishTime = System.currentTimeMillis();
      // The total cost is the whole life of the work thread in milliseconds; each reported cost is
      // capped at 20000.
      mInstanceEntity.mAllPreloadInstanceCost = (finishTime - startTime) * 1.0;
      Map<String, Object> eventData = new HashMap<>();
      eventData.put("preloadSuccess", mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED);
      eventData.put("productName", mInstanceEntity.mProductName);
      eventData.put("crnUrl", mInstanceEntity.mCRNURL.urlStr);
      eventData.put("commonPkgCost", Math.min(mInstanceEntity.mInstallCommonPkgCost, 20000.0));
      eventData.put("bizPkgCost", Math.min(mInstanceEntity.mInstallBusinessPkgCost, 20000.0));
      eventData.put("loadBundleCost", Math.min(mInstanceEntity.mLoadBusinessBundleCost, 20000.0));
      eventData.put("emitRenderCost", Math.min(mInstanceEntity.mEmitRenderMessageCost, 20000.0));
      eventData.put("instanceCost", Math.min(mInstanceEntity.mPrepareInstanceCost + mInstanceEntity.mCreateCommonInstanceCost, 20000.0));
      eventData.put("allPreloadCost", Math.min(mInstanceEntity.mAllPreloadInstanceCost, 20000.0));
      eventData.put("from", "CRNBaseFragmentV2");
      eventData.put("preloadSteps", mInstanceEntity.mAllTaskStepDesc);
      try {
        eventData.put("preloadRNCount", CRNInstanceManagerV2.getInstance().mPreloadInstanceMap.size());
      } catch (Exception e) {
        // ignore
      }
      CRNLogUtil.logCRNMetrics(mInstanceEntity.mInstanceManager, null, "o_crn_preload_finish", mInstanceEntity.mAllPreloadInstanceCost, eventData);

      if (mCheckTimtoutRun != null) {
        ThreadUtils.removeCallback(mCheckTimtoutRun);
      }
      // The notify runs on this work thread after its loop has ended, whatever the outcome.
      if (mInstanceNotify != null) {
        mInstanceNotify.onCRNInstanceReadyNotify(mInstanceEntity);
      }
    }

    private void runTimeoutCheckTask(Looper myLooper,
                                     long timeout) {
      if (PatchProxy.proxy(new Object[]{myLooper, new Long(timeout)}, this, changeQuickRedirect, false, 26445, new Class[]{Looper.class, Long.TYPE}).isSupported) {
        return;
      }
      // The check runnable is created once and re-armed for the extra period.
      if (mCheckTimtoutRun == null) {
        mCheckTimtoutRun = new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;
          private boolean mHadRuned = false;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26448, new Class[0]).isSupported) {
              return;
            }
            // Nothing to do once the work loop has ended.
            if (isTaskCompleted) {
              return;
            }
            // While a package is still downloading, allow one extra waiting period before failing
            if (!mHadRuned && mInstanceEntity.isPackageDownloading) {
              mHadRuned = true;
              runTimeoutCheckTask(myLooper, 7 * 1000);
              return;
            }
            // A preload that already reached SUCCESSED or FAILED is left alone.
            if (mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED ||
                mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.FAILED) {
              return;
            }
            // The timeout fails the entity with -404 while downloading and -1001 otherwise. The
            // forced error callback runs on the UI thread and quits the work looper passed to it.
            if (mInstanceEntity.isPackageDownloading) {
              mInstanceEntity.mErrorCode = -404;
            } else {
              mInstanceEntity.mErrorCode = -1001;
            }
            mInstanceEntity.mErrorMessage = "Preload time-out error.";
            mInstanceEntity.mErrorDetail = "The Preload-Task was not finished quickly enough(>10s).";
            UiThreadUtil.runOnUiThread(new ErrorCallbackOperation(myLooper, mInstanceEntity, true));
          }
        };
      }
      // Online pages get no timeout check.
      if (mInstanceEntity.mCRNURL.getRnSourceType() != CRNURL.SourceType.Online && mCheckTimtoutRun != null) {
        UiThreadUtil.runOnUiThread(mCheckTimtoutRun, timeout);
      }
    }
  }

    public void preloadCommonReadyReactInstance(@Nullable JSExecutorType jsExecutorType) {
        if (PatchProxy.proxy(new Object[]{jsExecutorType}, this, changeQuickRedirect, false, 26339, new Class[]{JSExecutorType.class}).isSupported) {
            return;
        }
        // A normal request is throttled to one per 500 ms.
        preloadCommonReadyReactInstance(jsExecutorType, false);
    }

    @ProguardKeep
    @UiThread
    public void preloadCommonReadyReactInstance(@Nullable JSExecutorType jsExecutorType, boolean force) {
        org.json.JSONObject mainConfigJson = null;
        Object[] objArr = {jsExecutorType, new Byte(force ? (byte) 1 : (byte)0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = JSExecutorType.class;
        clsArr[1] = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 26340, clsArr).isSupported) {
            return;
        }
        // The HomeRNPreLoad config may switch preloading off with allowPreLoad and set
        // loadDelayTime. Missing or unparsable config keeps preloading on with no configured
        // delay.
        CtripMobileConfigManager.CtripMobileConfigModel mainConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("HomeRNPreLoad");
        if (!(mainConfig == null || mainConfig.configContent == null)) {
            try {
                mainConfigJson = new org.json.JSONObject(mainConfig.configContent);
            } catch (JSONException e) {
            }
        }
        long loadDelayTime = 0;
        boolean preLoadFlag = true;
        if (mainConfigJson != null) {
            if (mainConfigJson.has("allowPreLoad")) {
                preLoadFlag = mainConfigJson.optBoolean("allowPreLoad");
            }
            if (mainConfigJson.has("loadDelayTime")) {
                loadDelayTime = mainConfigJson.optLong("loadDelayTime");
            }
        }
        // The delay is at least 200 ms: 0 becomes 200, 800 stays 800.
        final long delayTime = loadDelayTime <= 200 ? 200 : loadDelayTime;

        if (preLoadFlag) {
            // Unless forced, a request within 500 ms of the last one is dropped.
            if (!force && (System.currentTimeMillis() - mLastCreateReadyInstance) < 500) {
                return;
            }
            mLastCreateReadyInstance = System.currentTimeMillis();
            // Each scheduled preload adds at most one instance.
            UiThreadUtil.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {

                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26377, new Class[0]).isSupported) {
                        return;
                    }
                    preloadCommonReactInstance(delayTime);
                }
            }, (long) delayTime);
            // When forced or when the pool is empty, a second attempt follows at twice the delay,
            // for example at 200 and 400 ms. prepareReactInstanceIfNeed stops once two are Ready.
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
        // Same as the four-argument form without preload info.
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
        // The activity code is what ties the entity to its page and to the destroy listener, so
        // without it nothing starts.
        if (TextUtils.isEmpty(curActivityIdentifyCode)) {
            return "";
        }

        Intent _Intent = new Intent();
        RNUtils.fillIntentWithCRNURL(_Intent, crnurl);
        // The URL is rebuilt through an Intent the same way startCRNApplication does, so the
        // product name matches the one stored on the entity.
        CRNURL mCRNURL = RNUtils.getCRNURLFromIntent(_Intent);
        String productName;
        if (CtripURLUtil.isOnlineHTTPURL(mCRNURL.urlStr)) {
            productName = mCRNURL.getModuleName();
        } else {
            productName = mCRNURL.getProductName();
        }
        if (TextUtils.isEmpty(productName)) {
            return "";
        }

        // Records the product in the package manager's preload map.
        PackageManager.preloadBusinessLoadMap.put(productName, "");

        CRNPreloadInstanceEntity crnPreloadInstanceEntity = getPreloadInstanceEntity(curActivityIdentifyCode, productName);
        if (crnPreloadInstanceEntity != null) {
            CRNPreloadInstanceEntity.InstancePreloadStatus curStatus = crnPreloadInstanceEntity.mInstancePreloadStatus;
            // A finished preload for this page is reused: new params, when given, are sent to JS
            // as PreloadInstanceEvent with the environment name (FAT, UAT, BAOLEI or PRD), the
            // result is traced, and the existing key is returned.
            if (curStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED && (crnPreloadInstanceEntity.mInstanceManager != null && crnPreloadInstanceEntity.mErrorCode == 0)) {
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
        Map<String, Object> _MetricMap = new HashMap<>();
        _MetricMap.put("productName", productName);
        _MetricMap.put("type", "create");
        UBTLogUtil.logMetric("o_crn_preload_info", 0, _MetricMap);

        // Any other case starts a fresh preload; the update params become its initial params.
        return startCRNApplication(curActivityIdentifyCode, mCRNURL, mUpdateParamsJSON, null, crnPreloadInfo, isActivity);
    }

    @UiThread
    public String startCRNApplication(@NonNull final String activityCode, @NonNull final CRNURL crnurl, @Nullable final JSONObject updateParams,
                                      ICRNInstanceReadyNotify callback, CRNPreloadInfo crnPreloadInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityCode, crnurl, updateParams, callback, crnPreloadInfo}, this, changeQuickRedirect, false, 26331, new Class[]{String.class, CRNURL.class, JSONObject.class, ICRNInstanceReadyNotify.class, CRNPreloadInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // This form treats the caller as not being an activity.
        return startCRNApplication(activityCode, crnurl, updateParams, callback, crnPreloadInfo, false);
    }

    private CRNInstanceManagerV2() {
        // Initializes CRN once before any preload state exists.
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

                // Only activities that identify themselves with a non-empty code can own preload
                // entities.
                if (activity instanceof ActivityIdentifyInterface) {
                    String activityIdentifyCode = ((ActivityIdentifyInterface) activity).getActivityIdentifyCode();
                    if (!TextUtils.isEmpty(activityIdentifyCode)) {
                        synchronized (mSyncRunPreloadObj) {
                            try {
                                Iterator<Map.Entry<String, CRNPreloadInstanceEntity>> it = mPreloadInstanceMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, CRNPreloadInstanceEntity> curEntity = it.next();
                                    CRNPreloadInstanceEntity entity = curEntity.getValue();
                                    // && binds tighter than ||, so an entity matches when it has
                                    // this activity's code, or when it belongs to either flight
                                    // list product with the MIXED executor, whatever activity
                                    // started it.
                                    if (entity != null && (activityIdentifyCode.equals(entity.mActivityIdentifyCode)
                                            || ("rn_flight_list_dom_zelda".equals(entity.mProductName) || "rn_flight_list".equals(entity.mProductName)) && entity.mAssignJSExecutorType == JSExecutorType.MIXED)) {
                                        // A running preload cannot be torn down here; the flag
                                        // makes its final callback release the instance, and the
                                        // entity stays in the map.
                                        if (entity.mInstancePreloadStatus
                                                == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING) {
                                            entity.isNotWorkingForBusiness = true;
                                            continue;
                                        }

                                        entity.mAllTaskStepDesc += "|releasedWithActivity1_" + System.currentTimeMillis();

                                        // The release order is: optimize release first, then
                                        // unmount the root view, then release the React instance.
                                        // Each step is wrapped on its own so that a failure in one
                                        // does not skip the rest. The entity is then removed from
                                        // the map.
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
                                        it.remove();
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

    // Creates a Hermes React instance whose bundle is served from the online URL of the entity.
    public static class OnlineReactInstanceOperation extends OperationRunnable {
        /**
         * The instance uses developer support with the URL as its bundle source and skips
         * LoadBusinessBundleOperation. Once the context loads it goes straight to
         * EmitRenderMessageOperation. Failures give -4011 (broken instance) or -4012 (Error
         * state).
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public OnlineReactInstanceOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
        }

        private void finishToErrorCallbackOperation(int errorCode, String errorDetails) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetails}, this, changeQuickRedirect, false, 26404, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            this.mFinishOperationTime = System.currentTimeMillis();
            CRNPreloadInstanceEntity cRNPreloadInstanceEntity = this.mInstanceEntity;
            cRNPreloadInstanceEntity.mErrorCode = errorCode;
            cRNPreloadInstanceEntity.mErrorMessage = "Create online ReactInstance failed.";
            cRNPreloadInstanceEntity.mErrorDetail = errorDetails;
            CRNInstanceManagerV2.getCurrentThreadHandler().post(new ErrorCallbackOperation(this.mInstanceEntity));
        }

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26405, new Class[0]).isSupported) {
                return;
            }
            if (this.mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step4");
                return;
            }
            markTaskDescription(1);
            CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            // Points the Hermes debugger at the host of this URL when the debug libraries are
            // loaded.
            CRNInstanceManagerV2.getInstance().settleHermesDebuggerConfig(crnurl, true);
            CRNInstanceInfo cRNInstanceInfo = new CRNInstanceInfo();
            cRNInstanceInfo.businessURL = crnurl.getUrl();
            cRNInstanceInfo.instanceState = CRNInstanceState.Loading;
            cRNInstanceInfo.jsExecutorType = JSExecutorType.HERMES;
            cRNInstanceInfo.originalInstanceStatus = CRNInstanceState.Loading;
            cRNInstanceInfo.errorReportListener = CRNErrorHandler.getErrorReportListener();
            cRNInstanceInfo.loadReportListener = CRNInstanceManagerV2.mPerformanReportListener;
            cRNInstanceInfo.inUseCommonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
            cRNInstanceInfo.instanceUnionID = crnurl.getInstanceUnionID();
            CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Begin", null);
            ReactInstanceManagerBuilder initialLifecycleState = ReactInstanceManager.builder().setApplication(FoundationContextHolder.getApplication()).setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            initialLifecycleState.setCRNInstanceInfo(cRNInstanceInfo);
            initialLifecycleState.setReactPackageTurboModuleManagerDelegateBuilder(new CRNCoreTurboModuleManagerDelegate.Builder());
            cRNInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            CRNConfig.getContextConfig().registerBusinessTurboModule();
            for (ReactPackage reactPackage : CRNProvider.provideReactPackages()) {
                initialLifecycleState.addPackage(reactPackage);
            }
            final CRNJSIModulePackage cRNJSIModulePackage = new CRNJSIModulePackage() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder javaScriptContextHolder) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reactApplicationContext, javaScriptContextHolder}, this, changeQuickRedirect, false, 26407, new Class[]{ReactApplicationContext.class, JavaScriptContextHolder.class});
                    if (proxy.isSupported) {
                        return (List) proxy.result;
                    }
                    List<JSIModuleSpec> moduleSpecs = new ArrayList<>();
                    moduleSpecs.add(new JSIModuleSpec() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.facebook.react.bridge.JSIModuleSpec
                        public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                            PatchProxyResult proxy2 = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26408, new Class[0]);
                            if (proxy2.isSupported) {
                                return (JSIModuleProvider) proxy2.result;
                            }
                            ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                            if (reactInstanceManager == null) {
                                Log.e("ReactNative", "ReactInstanceManager is null.", new Throwable());
                                return null;
                            }
                            ComponentFactory componentFactory = new ComponentFactory();
                            CoreComponentsRegistry.register(componentFactory);
                            CRNCoreComponentsRegistry.register(componentFactory);
                            return new FabricJSIModuleProvider(reactApplicationContext, componentFactory, ReactNativeConfig.DEFAULT_CONFIG, new ViewManagerRegistry(reactInstanceManager.getOrCreateViewManagers(reactApplicationContext)));
                        }

                        @Override // com.facebook.react.bridge.JSIModuleSpec
                        public JSIModuleType getJSIModuleType() {
                            return JSIModuleType.UIManager;
                        }
                    });
                    return moduleSpecs;
                }
            };
            initialLifecycleState.setJSIModulesPackage(cRNJSIModulePackage);
            // The bundle script is the text "{}" with the page URL as its source; the config
            // decides whether the script loads synchronously.
            initialLifecycleState.setUseDeveloperSupport(true);
            initialLifecycleState.setJSMainModulePath("index.android");
            initialLifecycleState.setBundleScript("{}", crnurl.getUrl(), CRNConfig.getContextConfig().syncLoadScript());
            Uri parse = Uri.parse(crnurl.getUrl());
            // Point the dev support bundle host at the online URL, defaulting to port 80.
            PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.context).edit().putString("debug_http_host", parse.getHost() + ":" + (parse.getPort() == -1 ? 80 : parse.getPort())).apply();
            ReactInstanceManager build = initialLifecycleState.build();
            cRNJSIModulePackage.setReactInstanceManager(build);
            build.setModulePath(CRNURL.correctRNBusinessPath(cRNInstanceInfo.jsExecutorType, crnurl.getUrl()));
            markTaskDescription(2);
            // The work thread's handler is captured before the build, so the context callback
            // posts the render step back onto the preload thread.
            final Handler operationHandler = CRNInstanceManagerV2.getCurrentThreadHandler();
            build.setReactContextLoadedListener(new CRNReactContextLoadedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                boolean isInstanceLoaded = false;

                @Override // ctrip.crn.instance.CRNReactContextLoadedListener
                public void onReactContextLoaded(ReactInstanceManager reactInstanceManager) {
                    if (PatchProxy.proxy(new Object[]{reactInstanceManager}, this, changeQuickRedirect, false, 26409, new Class[]{ReactInstanceManager.class}).isSupported) {
                        return;
                    }
                    // The flag makes the callback act only once per instance.
                    if (this.isInstanceLoaded) {
                        return;
                    }
                    this.isInstanceLoaded = true;
                    OnlineReactInstanceOperation.this.markTaskDescription(4);
                    // Same checks as for page loads: a broken instance is marked Error when
                    // possible and fails with -4011, an Error-state one with -4012.
                    if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCatalystInstance() == null) {
                        if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
                            reactInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                        }
                        OnlineReactInstanceOperation.this.finishToErrorCallbackOperation(-4011, "Fail to create online ReactInstance, illegal ReactInstance be created.");
                        return;
                    }
                    if (reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                        OnlineReactInstanceOperation.this.finishToErrorCallbackOperation(-4012, "Fail to create online ReactInstance, error ReactInstance be created.");
                        return;
                    }
                    OnlineReactInstanceOperation.this.markTaskDescription(5);
                    CRNInstanceInfo cRNInstanceInfo2 = reactInstanceManager.getCRNInstanceInfo();
                    reactInstanceManager.getCRNInstanceInfo().countTimeoutError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countJSFatalError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countLogFatalError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countNativeFatalError = 0;
                    // The business code came with the URL, so the instance becomes Dirty at once,
                    // with reset counters and the URL as source.
                    cRNInstanceInfo2.instanceState = CRNInstanceState.Dirty;
                    reactInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(cRNInstanceInfo.jsExecutorType, crnurl.getUrl()));
                    reactInstanceManager.getCatalystInstance().setSourceURL(crnurl.getUrl());
                    cRNInstanceInfo2.commonInstanceLoadFinishTime = System.currentTimeMillis();
                    long j = cRNInstanceInfo2.commonInstanceLoadFinishTime - cRNInstanceInfo2.commonInstanceLoadStatTime;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", 0 + "");
                    hashMap.put("from", "CRNBaseFragmentV2");
                    CRNLogUtil.logCRNMetrics(reactInstanceManager, null, "o_crn_common_load_finished", j, hashMap);
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        LogUtil.e("CRN Performance o_crn_common_load_finished, instanceID:" + reactInstanceManager.getCRNInstanceInfo().instanceID + ", " + reactInstanceManager.getCRNInstanceInfo().jsExecutorType + ", " + j);
                    }
                    OnlineReactInstanceOperation.this.mFinishOperationTime = System.currentTimeMillis();
                    CRNPreloadInstanceEntity cRNPreloadInstanceEntity = OnlineReactInstanceOperation.this.mInstanceEntity;
                    cRNPreloadInstanceEntity.mInstanceManager = reactInstanceManager;
                    // The entity now holds the instance, the module name as product and the HERMES
                    // type, and the common load cost runs from construction of this step.
                    cRNPreloadInstanceEntity.mProductName = crnurl.getModuleName();
                    OnlineReactInstanceOperation onlineReactInstanceOperation = OnlineReactInstanceOperation.this;
                    CRNPreloadInstanceEntity cRNPreloadInstanceEntity2 = onlineReactInstanceOperation.mInstanceEntity;
                    cRNPreloadInstanceEntity2.mAssignJSExecutorType = JSExecutorType.HERMES;
                    cRNPreloadInstanceEntity2.mCreateCommonInstanceCost = onlineReactInstanceOperation.mFinishOperationTime - OnlineReactInstanceOperation.this.mEntryOperationTime;
                    operationHandler.post(new EmitRenderMessageOperation(cRNPreloadInstanceEntity2));
                    // Outside production, or with xlg logging, a toast reports the finished online
                    // preload.
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // java.lang.Runnable
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26410, new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast("Preload Online CRNReactInstance Finished.");
                            }
                        });
                    }
                    OnlineReactInstanceOperation.this.markTaskDescription(6);
                    CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Finish", null);
                }
            });
            build.createReactContextInBackground();
            markTaskDescription(3);
        }
    }
}
