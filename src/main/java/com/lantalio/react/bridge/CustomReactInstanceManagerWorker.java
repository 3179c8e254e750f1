/*
 * Lets the host app plug in its own bundle loader. The loader passed to the constructor is used
 * for every create and rebuild, and its isOneBundle answer for a configuration picks either the
 * one-bundle unit or the non-one-bundle unit. Once a custom loader is configured, the factory
 * builds this worker and returns it for every environment type.
 */
package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.bridge.unit.IReactInstanceManagerWorkerUnit;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

/**
 * A custom {@link IReactInstanceManagerWorker}
 * Using custom {@link IJsBundleLoaderWorker}, if you have/want higher requirements
 */
public class CustomReactInstanceManagerWorker implements IReactInstanceManagerWorker {
    private IJsBundleLoaderWorker mJsBundleLoaderWorker;

    /**
     * Fails fast on a null loader, since every method below dereferences it.
     */
    public CustomReactInstanceManagerWorker(IJsBundleLoaderWorker worker) {
        mJsBundleLoaderWorker = Assertions.assertNotNull(worker);
    }

    @Override
    public void createReactInstanceManager(
            final Application application, final HybridIdConfigure configure,
            final boolean fitSystemWindow, final Callback cb) {
        Timber.tag("YRN").d("正在创建ReactInstanceManager，模式[Custom]");
        getUnit(configure).createReactInstanceManager(
                application, configure, this, mJsBundleLoaderWorker, fitSystemWindow, cb);
    }

    @Override
    public void recreateReactInstanceManager(ReactInstanceManager manager, Callback cb) {
        Timber.tag("YRN").d("正在重新创建ReactInstanceManager，模式[Custom]");
        // Read back from the manager so that one configuration drives both the choice of unit and
        // the rebuild.
        HybridIdConfigure configure = HybridIdConfigure.getFromManager(manager);
        getUnit(configure).recreateReactInstanceManager(manager, configure, mJsBundleLoaderWorker, cb);
    }

    /**
     * Example: if the loader returns true for this configuration, ONEBUNDLE_UNIT handles it; false
     * gives NONONEBUNDLE_UNIT.
     */
    private IReactInstanceManagerWorkerUnit getUnit(HybridIdConfigure configure) {
        return mJsBundleLoaderWorker.isOneBundle(configure)
                ? QReactInstanceManagerWorkerHelper.ONEBUNDLE_UNIT
                : QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT;
    }

    /**
     * Empty: the callback is never invoked.
     */
    @Override
    public void preLoadPLT(final Application application, final HybridIdConfigure configure, final Callback callback) {

    }
}
