/*
 * Builds and rebuilds React instance managers for the beta environment by sending every call to
 * the shared non-one-bundle unit, always with the beta bundle loader. Unlike the dev worker, it
 * never checks the configuration's split mode or asks the loader whether a configuration is
 * one-bundle.
 */
package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.loader.BetaJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

/**
 * ReactInstanceManager worker for the beta mode, backed by {@link BetaJsBundleLoaderWorker}.
 */
class BetaReactInstanceManagerWorker implements IReactInstanceManagerWorker {
    /**
     * The factory holds one instance of this worker, so every call made through the factory shares
     * this loader.
     */
    private IJsBundleLoaderWorker mJsBundleLoaderWorker = new BetaJsBundleLoaderWorker();

    public BetaReactInstanceManagerWorker() {}

    @Override
    public void createReactInstanceManager(
            final Application application,
            final HybridIdConfigure configure,
            boolean isFitSystemWindow,
            final Callback cb) {
        Timber.tag("YRN").d("正在创建ReactInstanceManager，模式[Beta]");
        QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.createReactInstanceManager(
                application, configure, this, mJsBundleLoaderWorker, isFitSystemWindow, cb);
    }

    @Override
    public void recreateReactInstanceManager(final ReactInstanceManager manager, final Callback cb) {
        Timber.tag("YRN").d("正在重新创建ReactInstanceManager，模式[Beta]");
        QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT.recreateReactInstanceManager(
                manager, HybridIdConfigure.getFromManager(manager), mJsBundleLoaderWorker, cb);
    }

    /**
     * Left empty: no platform bundle is loaded and the callback is never invoked.
     */
    @Override
    public void preLoadPLT(final Application application, final HybridIdConfigure configure, final Callback callback) {

    }

}
