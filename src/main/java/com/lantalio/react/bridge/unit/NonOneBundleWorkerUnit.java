/*
 * Builds a React instance manager for a bundle id in two stages, common JS first and business JS
 * second, and reuses a cached manager that already holds that id's business code. On a cache miss
 * the request passes the base class's per-key gate. It then takes the pre-created platform path or
 * asks the loader worker for a common bundle. Once the context loads, the business bundle runs on
 * its catalyst instance and the manager is marked Dirty. Success and failure both notify the
 * caller and drain the queued waiters, and failures also go to the statistics proxy.
 */
package com.lantalio.react.bridge.unit;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerHelper;
import com.lantalio.react.bridge.loader.DevJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.proxy.StatisticsProxy;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

/**
 * 非Onebundle模式的rn加载逻辑
 */
public class NonOneBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {


    /**
     * The callback given here is never queued in BundleStatus, so each success and error branch
     * below calls it directly before draining the waiters.
     */
    @Override
    public void createReactInstanceManager(final Application app, final HybridIdConfigure hybridId,
                                           final IReactInstanceManagerWorker instanceManagerWorker,
                                           final IJsBundleLoaderWorker jsBundleLoaderWorker, final boolean fitSystemWindow,
                                           final IReactInstanceManagerWorker.Callback callback) {
        final String bundleKey = hybridId.hybridId;
        //从缓存中查找实例
        ReactInstanceManager instanceManager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
            @Override
            public boolean hitIt(ReactInstanceManager instanceManager) {
                // In this file Dirty is set only after a business bundle has loaded, so a hit
                // already runs this id's business code. A core without an ext is rejected before
                // getExt(QRNInfo.class) is read.
                return instanceManager.hasYCore()
                        && instanceManager.getYCore().instanceState == YInstanceState.Dirty
                        && instanceManager.getYCore().getExt() != null
                        && hybridId.equals(instanceManager.getYCore().getExt(QRNInfo.class).hybridIdConf);

            }
        });
        if (instanceManager != null) {
            // Records a full cache hit for statistics and refreshes the last-used time before the
            // manager is handed back.
            StatisticsHelper.getInstance().setCacheStatue(bundleKey, "all");
            Timber.tag("YRN").d("从内存中找到已缓存业务Js的ReactInstanceManager，上次使用时间: %s",instanceManager.getYCore().lastUsedTime);
            instanceManager.getYCore().lastUsedTime = System.currentTimeMillis();
            callback.onSuccess(instanceManager);
            return;
        }
        //未缓存
        if (!isNeedCreateCommonJsBundle(bundleKey, callback)) {
            return;
        }
        //预创建的环境
        if (YReactCacheManager.getInstance().hasPltManager() && !(jsBundleLoaderWorker instanceof DevJsBundleLoaderWorker)) {
            createInstanceManagerInternal(app, hybridId, fitSystemWindow, jsBundleLoaderWorker, instanceManagerWorker, callback, true, null, null);
            StatisticsHelper.getInstance().setCacheStatue(hybridId.hybridId, "onlyPL");
            return;
        }

        jsBundleLoaderWorker.createCommonJsBundleLoader(app, hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader) {
                createInstanceManagerInternal(app, hybridId, fitSystemWindow, jsBundleLoaderWorker, instanceManagerWorker, callback, false, loader, factory);
            }

            @Override
            public void onError(String errorMsg) {
                // The initiating caller is told first, then the queued waiters, and the key goes
                // back to idle so a later request can retry.
                callback.onError(errorMsg);
                loadErrorAndReset(bundleKey, errorMsg);
                logErrorToQAV(hybridId.hybridId, errorMsg);
            }
        });
    }

    private void createInstanceManagerInternal(final Application application, final HybridIdConfigure hybridId,
                                               final boolean fitSystemWindow, final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker instanceManagerWorker,
                                               final IReactInstanceManagerWorker.Callback callback, final boolean usePltCache, JSBundleLoader loader, JavaScriptExecutor.Factory factory) {
        final String bundleKey = hybridId.hybridId;
        // Loader and factory are null on the platform-cache path, so the timing mark is skipped
        // there.
        if (loader != null) {
            YReactStaticsManager.getInstance().signBegin("pl_load_time", "" + loader.hashCode());
        }

        YReactInstanceManagerCreator.Builder builder = YReactInstanceManagerCreator.newBuilder().app(application)
                .jsBundlerLoader(loader).loadContextListener(new YLoadContextListener() {

                    @Override
                    public void onYCoreCreated(YCore yCore) {
                        // The cache filters later compare hybridIdConf from this ext, so each new
                        // core is tagged with the id it was built for.
                        QRNInfo info = new QRNInfo();
                        info.hybridIdConf = hybridId;
                        info.setFitSystemWindow(fitSystemWindow);
                        yCore.setExt(info);
                    }

                    @Override
                    public void onLoadContextSuccess(final ReactInstanceManager instanceManager) {
                        Timber.tag("YRN").d("onLoadContextSuccess");
                        // Context success means only the common part is ready; the callbacks fire
                        // after the business bundle loads.
                        loadBusinessJsBundle(hybridId, instanceManager, jsBundleLoaderWorker, instanceManagerWorker, callback);
                    }

                    @Override
                    public void onLoadContextError(String errorMsg) {
                        Timber.tag("YRN").d("onLoadContextError, msg: %s", errorMsg);
                        callback.onError(errorMsg);
                        loadErrorAndReset(bundleKey, errorMsg);
                        logErrorToQAV(hybridId.hybridId, errorMsg);
                    }
                })
                .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                .patch(QReactInstanceManagerWorkerHelper.createYPatch(false))
                .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener())
                .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug())
                .jsExecutorFactory(factory);
        //将全局的ReactPackage加入到构造器
        for (ReactPackage rp : QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage()) {
            builder.addPackage(rp);
        }
        // Per-id packages are added with additionPackage, while global ones use addPackage; a null
        // list adds nothing.
        List<ReactPackage> reactPackages = QRNRuntime.getInstance().getQRNConfigure().getReactPackageByHybridId(hybridId.hybridId);
        if (reactPackages != null) {
            for (ReactPackage rp : reactPackages) {
                builder.additionPackage(rp);
            }
        }
        // usePltCache is true only from the pre-created branch, which already excludes dev
        // loaders, so this test repeats that guard.
        if (usePltCache && !(jsBundleLoaderWorker instanceof DevJsBundleLoaderWorker)) {
            builder.tryUsePltCache();
        }
        // Results arrive only through the load-context listener set above.
        builder.create();
    }

    /**
     * Reloads common and business JS into an existing manager instead of building a new one, by
     * swapping its YCore listener and creating a new context in the background. It skips the cache
     * lookup and the idle gate, yet still drains and resets the key's waiters when it finishes.
     */
    @Override
    public void recreateReactInstanceManager(final ReactInstanceManager instanceManager, final HybridIdConfigure hybridId,
                                             final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker.Callback callback) {
        if (hybridId == null) {
            callback.onError("HybridId is null!");
            return;
        }
        if (instanceManager == null || instanceManager.getCurrentReactContext() == null || !instanceManager.hasYCore()) {
            callback.onError("Manager or yCore is null!");
            return;
        }
        final YCore yCore = instanceManager.getYCore();
        // The manager's current React context serves as the Context argument for the loader
        // worker.
        jsBundleLoaderWorker.createCommonJsBundleLoader(instanceManager.getCurrentReactContext(), hybridId, new IJsBundleLoaderWorker.Callback() {
            @Override
            public void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader) {

                YReactStaticsManager.getInstance().signBegin("pl_load_time", "" + loader.hashCode());
                // The new listener sends the next context load to this request. onYCoreCreated is
                // empty because the core already exists.
                yCore.loadContextListener = new YLoadContextListener() {

                    @Override
                    public void onYCoreCreated(YCore yCore) {
                    }

                    @Override
                    public void onLoadContextSuccess(ReactInstanceManager instanceManager) {
                        loadBusinessJsBundle(hybridId, instanceManager, jsBundleLoaderWorker, null, callback);
                    }

                    @Override
                    public void onLoadContextError(String errorMsg) {
                        callback.onError(errorMsg);
                        loadErrorAndReset(hybridId.hybridId, errorMsg);
                        logErrorToQAV(hybridId.hybridId, errorMsg);
                    }
                };

                instanceManager.createReactContextInBackground(factory, loader);

            }

            @Override
            public void onError(String errorMsg) {
                // The Error state stops this manager from matching the Dirty cache filter before
                // cache cleanup is triggered.
                instanceManager.getYCore().instanceState = YInstanceState.Error;
                YReactCacheManager.getInstance().garbageCollectionIfNeed();
                callback.onError(errorMsg);
                loadErrorAndReset(hybridId.hybridId, errorMsg);
                logErrorToQAV(hybridId.hybridId, errorMsg);
            }
        });

    }

    /**
     * 加载业务代码
     */
    private void loadBusinessJsBundle(final HybridIdConfigure hybridId, final ReactInstanceManager instanceManager,
                                      final IJsBundleLoaderWorker worker, final IReactInstanceManagerWorker instanceManagerWorker, final IReactInstanceManagerWorker.Callback callback) {
        // Any error fetching the business loader marks the core Error, triggers cache cleanup, and
        // fails the caller and the waiters.
        worker.createBizJsBundleLoader(hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onError(String errorMsg) {
                instanceManager.getYCore().instanceState = YInstanceState.Error;
                YReactCacheManager.getInstance().garbageCollectionIfNeed();
                callback.onError(errorMsg);
                loadErrorAndReset(hybridId.hybridId, errorMsg);
                logErrorToQAV(hybridId.hybridId, errorMsg);
            }

            @Override
            public void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader) {
                // With no live context or catalyst instance nothing is loaded and the request is
                // reported as an error.
                if (instanceManager.getCurrentReactContext() != null && instanceManager.getCurrentReactContext().getCatalystInstance() != null) {
                    YReactStaticsManager.getInstance().signBegin("b_load_time", "" + loader.hashCode());
                    // The business script runs on the catalyst instance of the already-loaded
                    // common context, cast to CatalystInstanceImpl for loadScript.
                    loader.loadScript((CatalystInstanceImpl) instanceManager.getCurrentReactContext().getCatalystInstance());
                    instanceManager.dispatchMeasuredRootViewAttachToInstanceEvent();
                    YCore yCore = instanceManager.getYCore();
                    yCore.lastUsedTime = System.currentTimeMillis();
                    // Setting Dirty here is what lets the cache filter in
                    // createReactInstanceManager match this manager on later requests.
                    yCore.instanceState = YInstanceState.Dirty;
                    QRNInfo qrnInfo = yCore.getExt(QRNInfo.class);
                    // The worker is null on the recreate path, which keeps the worker stored
                    // earlier.
                    if (instanceManagerWorker != null) {
                        qrnInfo.reactInstanceManagerWorker = instanceManagerWorker;
                    }
                    // The order is the caller, then the queued waiters, then the key reset to
                    // idle.
                    callback.onSuccess(instanceManager);
                    loadSuccessAndReset(hybridId.hybridId, instanceManager);
                    // The platform preload is posted to the UI thread with a delay of 2000 ms, so
                    // it runs after the success callbacks above have returned.
                    UiThreadUtil.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QReactNative.preloadPLT();
                        }
                    }, 2000L);
                } else {
                    String errorMsg = "ReactContext or CatalystInstance is null!";
                    callback.onError(errorMsg);
                    loadErrorAndReset(hybridId.hybridId, errorMsg);
                    logErrorToQAV(hybridId.hybridId, errorMsg);
                }
            }
        });
    }

    /**
     * The JSON is built even when no proxy is set; without one, the error reaches only the
     * callbacks.
     */
    private void logErrorToQAV(String hybridId, String msg) {
        StatisticsProxy proxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        JSONObject json = new JSONObject();
        json.put("hybridId", hybridId);
        json.put("errorInfo", msg);
        if (proxy != null) {
            proxy.invokeQAVLog("b_load_error", json.toJSONString());
        }
    }
}
