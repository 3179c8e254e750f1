/*
 * Builds and rebuilds React instance managers for development, choosing the work unit for each
 * configuration. A split-mode configuration goes to the non-one-bundle unit and anything else goes
 * to the one-bundle unit. Both paths use the dev bundle loader held by this worker, and preloading
 * the platform bundle does nothing here.
 */
package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.loader.DevJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

/**
 * ReactInstanceManager worker for the development mode, backed by {@link DevJsBundleLoaderWorker}.
 */
class DevReactInstanceManagerWorkder implements IReactInstanceManagerWorker {
    private IJsBundleLoaderWorker mJsBundleLoaderWorker = new DevJsBundleLoaderWorker();

    public DevReactInstanceManagerWorkder() {}

    @Override
    public void createReactInstanceManager(
            final Application application,
            final HybridIdConfigure configure,
            boolean isFitSystemWindow,
            final Callback cb) {
        Timber.tag("YRN").d("正在创建ReactInstanceManager，模式[Dev]");
        // Unlike recreate below, configure is dereferenced here without a null check, so it must
        // be non-null.
        if (configure.splitMode) {
            QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.createReactInstanceManager(
                    application, configure, this, mJsBundleLoaderWorker, isFitSystemWindow, cb);
        } else {
            QReactInstanceManagerWorkerHelper.ONEBUNDLE_UNIT.createReactInstanceManager(
                    application, configure, this, mJsBundleLoaderWorker, isFitSystemWindow, cb);
        }
    }

    @Override
    public void recreateReactInstanceManager(final ReactInstanceManager manager, final Callback cb) {
        Timber.tag("YRN").d("正在重新创建ReactInstanceManager，模式[Dev]");
        // The configuration stored on the manager may be null; the check below then sends the
        // rebuild to the one-bundle unit.
        final HybridIdConfigure configure = HybridIdConfigure.getFromManager(manager);
        if (configure != null && configure.splitMode) {
            //判断每个RN是否拆分，拆分的需要非单bundle模式刷新
            QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.recreateReactInstanceManager(
                    manager, configure, mJsBundleLoaderWorker, cb);
        } else {
            QReactInstanceManagerWorkerHelper.ONEBUNDLE_UNIT.recreateReactInstanceManager(
                    manager, configure, mJsBundleLoaderWorker, cb);
        }
    }

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void preLoadPLT(final Application application, final HybridIdConfigure configure, final Callback callback) {

    }
}
