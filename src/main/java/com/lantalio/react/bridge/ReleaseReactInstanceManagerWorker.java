/*
 * Builds and rebuilds React instance managers for release through the non-one-bundle unit. It is
 * the only worker here whose platform-bundle preload does anything, routing it to the
 * platform-bundle unit. All three paths use the release bundle loader held by this worker.
 */
package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.ReleaseJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

/**
 * ReactInstanceManager worker for the release mode, backed by {@link ReleaseJsBundleLoaderWorker}.
 */
class ReleaseReactInstanceManagerWorker implements IReactInstanceManagerWorker {
    private IJsBundleLoaderWorker mJsBundleLoaderWorker = new ReleaseJsBundleLoaderWorker();

    public ReleaseReactInstanceManagerWorker() {}

    @Override
    public void createReactInstanceManager(
            final Application application,
            final HybridIdConfigure configure,
            boolean isFitSystemWindow,
            final Callback cb) {

        Timber.tag("YRN").d("正在创建ReactInstanceManager，模式[Release]");
        QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.createReactInstanceManager(
                application, configure, this, mJsBundleLoaderWorker, isFitSystemWindow, cb);
    }

    @Override
    public void recreateReactInstanceManager(final ReactInstanceManager manager, final Callback cb) {
        Timber.tag("YRN").d("正在重新创建ReactInstanceManager，模式[Release]");
        // Uses the configuration read back from the manager rather than one supplied by the
        // caller.
        QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.recreateReactInstanceManager(
                manager, HybridIdConfigure.getFromManager(manager), mJsBundleLoaderWorker, cb);
    }

    /**
     * 预加载框架 JS
     */
    @Override
    public void preLoadPLT(final Application application, final HybridIdConfigure config, final Callback callback) {
        // Passes true for fitSystemWindow on every platform preload and hands the caller's
        // callback straight to the unit.
        QReactInstanceManagerWorkerHelper.PLTBUNDLE_UNIT.createReactInstanceManager(
                application, config, this, mJsBundleLoaderWorker, true, callback);
    }
}
