/*
 * Builds the shared platform React instance manager when isNeedCreateCommonJsBundle allows it. The
 * bundle loader worker first supplies a JS executor factory and a bundle loader. These go into a
 * YReactInstanceManagerCreator with the global packages and the helper-built dev-support, error,
 * patch and performance hooks. The load outcome reaches the caller's callback first, then
 * loadSuccessAndReset or loadErrorAndReset records it. Recreation does nothing in this unit.
 */
package com.lantalio.react.bridge.unit;

import android.app.Application;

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
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

public class PLTBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {

    @Override
    public void createReactInstanceManager(final Application application, final HybridIdConfigure hybridIdConf,
                                           IReactInstanceManagerWorker reactInstanceManagerWorker,
                                           IJsBundleLoaderWorker jsBundleLoaderWorker, final boolean fitSystemWindow,
                                           final IReactInstanceManagerWorker.Callback callback) {
        final String hybridId = hybridIdConf.hybridId;
        // When isNeedCreateCommonJsBundle returns false, no loader or manager is built here; the
        // callback is handed to that check rather than answered in this method.
        if (!isNeedCreateCommonJsBundle(hybridId, callback)) {
            return;
        }
        Timber.d("AAAAAAAAAAAAAAA before create plt instance" + System.currentTimeMillis());
        jsBundleLoaderWorker.createCommonJsBundleLoader(application, hybridIdConf,
                new IJsBundleLoaderWorker.Callback() {

                    @Override
                    public void onSuccess(JavaScriptExecutor.Factory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                        Timber.d("AAAAAAAAAAAAAAA after create plt instance" + System.currentTimeMillis());
                        // The "pl_load_time" measurement is keyed by the loader's hash code, so
                        // each loader instance gets its own timing entry.
                        YReactStaticsManager.getInstance().signBegin("pl_load_time", jsBundleLoader.hashCode() + "");
                        YReactInstanceManagerCreator.Builder ycreator = YReactInstanceManagerCreator.newBuilder()
                                .app(application)
                                .jsBundlerLoader(jsBundleLoader)
                                .loadContextListener(new YLoadContextListener() {
                                    @Override
                                    public void onYCoreCreated(YCore core) {
                                        // The QRNInfo attached as the core's ext is what
                                        // YInstanceCacheManager later reads to tell the platform
                                        // manager apart from ordinary ones.
                                        QRNInfo qrnInfo = new QRNInfo();
                                        qrnInfo.hybridIdConf = hybridIdConf;
                                        qrnInfo.setFitSystemWindow(fitSystemWindow);
                                        core.setExt(qrnInfo);
                                    }

                                    @Override
                                    public void onLoadContextSuccess(ReactInstanceManager manager) {
                                        Timber.tag("YRN").d("onLoadContextSuccess");
                                        // The caller is told of success before loadSuccessAndReset
                                        // runs, so the caller sees the manager before this unit's
                                        // bookkeeping is reset.
                                        callback.onSuccess(manager);
                                        loadSuccessAndReset(hybridId, manager);
                                    }

                                    @Override
                                    public void onLoadContextError(String msg) {
                                        Timber.tag("YRN").d("onLoadContextError, msg: %s", msg);
                                        // On a context load failure the error goes to the caller,
                                        // then loadErrorAndReset is keyed by the same hybridId
                                        // captured at the start.
                                        callback.onError(msg);
                                        loadErrorAndReset(hybridId, msg);
                                    }
                                })
                                .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                                .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                                .patch(QReactInstanceManagerWorkerHelper.createYPatch(false))
                                .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener
                                        ())
                                .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug())
                                .jsExecutorFactory(jsExecutorFactory);
                        // Every globally configured package is added before create(); packages
                        // added after create() would not be part of this build.
                        for (ReactPackage pkg : QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage()) {
                            ycreator.addPackage(pkg);
                        }
                        // Success or failure of the build is reported only through the
                        // load-context listener set above, not through a return value.
                        ycreator.create();
                    }

                    @Override
                    public void onError(String msg) {
                        // A failure to obtain the bundle loader means no manager is built; the
                        // caller gets the message and the error is recorded under the platform
                        // hybrid id.
                        callback.onError(msg);
                        loadErrorAndReset("qunar_react_native_platform", msg);
                    }
                });
    }

    /**
     * Empty body: no recreation happens and the callback is never invoked.
     */
    @Override
    public void recreateReactInstanceManager(ReactInstanceManager instance, HybridIdConfigure hybridIdConf,
                                             IJsBundleLoaderWorker jsBundleLoaderWorker,
                                             IReactInstanceManagerWorker.Callback callback) {

    }
}
