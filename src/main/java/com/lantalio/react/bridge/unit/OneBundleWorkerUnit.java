/*
 * Builds a React instance manager for an id served by one combined bundle, so a single loader
 * carries everything and no separate business load follows. On a cache miss for a Dirty manager
 * with the same id, the request passes the base class's per-key gate. The new manager's context
 * success marks it Dirty, notifies the caller and drains the queued waiters. Recreation reloads
 * the combined bundle into an existing manager by swapping its YCore listener.
 */
package com.lantalio.react.bridge.unit;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerHelper;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

/**
 * 加载OneBundle模式下的RN
 */
public class OneBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {


    /**
     * First asserts that the loader worker treats this id as single-bundle. The callback given
     * here is never queued, so each outcome calls it directly.
     */
    @Override
    public void createReactInstanceManager(final Application app, final HybridIdConfigure hybridId,
                                           final IReactInstanceManagerWorker instanceManagerWorker, final IJsBundleLoaderWorker jsBundleLoaderWorker, final boolean fitSystemWindow,
                                           final IReactInstanceManagerWorker.Callback callback) {
        Assertions.assertCondition(jsBundleLoaderWorker.isOneBundle(hybridId));
        final String bundleName = hybridId.hybridId;
        //从缓存中查找实例
        ReactInstanceManager instanceManager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
            @Override
            public boolean hitIt(ReactInstanceManager instanceManager) {
                // Matches only managers already marked Dirty with this id's config, which are ones
                // whose combined bundle has finished loading. A null ext is rejected before
                // getExt(QRNInfo.class) is read.
                return instanceManager.hasYCore()
                        && instanceManager.getYCore().instanceState == YInstanceState.Dirty
                        && instanceManager.getYCore().getExt() != null
                        && hybridId.equals(instanceManager.getYCore().getExt(QRNInfo.class).hybridIdConf);
            }
        });
        if (instanceManager != null) {
            Timber.tag("YRN").d("从内存中找到已缓存业务Js的ReactInstanceManager，上次使用时间: %s",instanceManager.getYCore().lastUsedTime);
            // A hit reuses the manager as it is and touches neither the gate nor the queue.
            instanceManager.getYCore().lastUsedTime = System.currentTimeMillis();
            callback.onSuccess(instanceManager);
            return;
        }
        //未缓存
        if (!isNeedCreateCommonJsBundle(bundleName, callback)) {
            return;
        }

        jsBundleLoaderWorker.createOneJsBundleLoader(app, hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader) {

                YReactInstanceManagerCreator.Builder builder = YReactInstanceManagerCreator.newBuilder().app(app)
                        .jsBundlerLoader(loader).loadContextListener(new YLoadContextListener() {

                            @Override
                            public void onYCoreCreated(YCore yCore) {
                                // The ext carries the id, used for later cache matching, and the
                                // window flag.
                                QRNInfo info = new QRNInfo();
                                info.hybridIdConf = hybridId;
                                info.setFitSystemWindow(fitSystemWindow);
                                yCore.setExt(info);
                            }

                            @Override
                            public void onLoadContextSuccess(ReactInstanceManager instanceManager) {
                                Timber.tag("YRN").d("onLoadContextSuccess");
                                YCore yCore = instanceManager.getYCore();
                                // The combined bundle already contains the business code, so the
                                // manager is marked Dirty as soon as its context loads, which the
                                // cache filter above requires.
                                yCore.instanceState = YInstanceState.Dirty;
                                yCore.lastUsedTime = System.currentTimeMillis();
                                // The worker is stored even when it is null, which relies on the
                                // ext set in onYCoreCreated.
                                yCore.getExt(QRNInfo.class).reactInstanceManagerWorker = instanceManagerWorker;
                                callback.onSuccess(instanceManager);
                                // The order is the caller, then the queued waiters, then the key
                                // returned to idle.
                                loadSuccessAndReset(bundleName, instanceManager);
                            }

                            @Override
                            public void onLoadContextError(String errorMsg) {
                                Timber.tag("YRN").d("onLoadContextError, msg: %s", errorMsg);
                                // An error reaches the caller and the queued waiters and resets
                                // the key, so a later request can retry.
                                callback.onError(errorMsg);
                                loadErrorAndReset(bundleName, errorMsg);
                            }
                        })
                        .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                        .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                        .patch(QReactInstanceManagerWorkerHelper.createYPatch(true))
                        .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener())
                        .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug()).jsExecutorFactory(factory);
                //将全局的ReactPackage加入到构造器
                for (ReactPackage rp : QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage()) {
                    builder.addPackage(rp);
                }
                // Global packages always go in, and per-id packages are added the same way when
                // they are configured.
                List<ReactPackage> reactPackages = QRNRuntime.getInstance().getQRNConfigure().getReactPackageByHybridId(hybridId.hybridId);
                if (reactPackages != null) {
                    for (ReactPackage rp : reactPackages) {
                        builder.addPackage(rp);
                    }
                } else {
                    //不区分hybridId,onebundle的所有业务可以用一个ReactApplicationContext
                    builder.cacheFilter(new CacheManagerInterface.CacheFilter() {
                        @Override
                        public boolean hitIt(ReactInstanceManager instanceManager) {
                            // Matches any core in the Ready state; the id in its ext is not
                            // checked.
                            return instanceManager.hasYCore() && instanceManager.getYCore().instanceState == YInstanceState.Ready;
                        }
                    });
                }

                builder.create();
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
                loadErrorAndReset(bundleName, errorMsg);
            }
        });
    }

    /**
     * Checks the id, the manager, its context and its core before reloading. The single-bundle
     * assertion runs only once the id is known to be non-null.
     */
    @Override
    public void recreateReactInstanceManager(final ReactInstanceManager instanceManager, final HybridIdConfigure hybridId,
                                             final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker.Callback callback) {
        if (hybridId == null) {
            callback.onError("HybridId is null!");
            return;
        }
        Assertions.assertCondition(jsBundleLoaderWorker.isOneBundle(hybridId));
        if (instanceManager == null || instanceManager.getCurrentReactContext() == null || !instanceManager.hasYCore()) {
            callback.onError("Manager or yCore is null!");
            return;
        }
        final YCore yCore = instanceManager.getYCore();
        // The manager's current React context is the Context passed to the loader worker.
        jsBundleLoaderWorker.createOneJsBundleLoader(instanceManager.getCurrentReactContext(), hybridId, new IJsBundleLoaderWorker.Callback() {
            @Override
            public void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader) {

                // The new listener sends the next context load only to this callback; on every
                // outcome the base class queue and key status are left untouched.
                yCore.loadContextListener = new YLoadContextListener() {

                    @Override
                    public void onYCoreCreated(YCore yCore) {
                    }

                    @Override
                    public void onLoadContextSuccess(ReactInstanceManager instanceManager) {
                        YCore yCore = instanceManager.getYCore();
                        // Marking the manager Dirty lets it match the Dirty cache filter in
                        // createReactInstanceManager again.
                        yCore.instanceState = YInstanceState.Dirty;
                        yCore.lastUsedTime = System.currentTimeMillis();
                        callback.onSuccess(instanceManager);
                    }

                    @Override
                    public void onLoadContextError(String errorMsg) {
                        callback.onError(errorMsg);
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
            }
        });

    }
}
