package com.lantalio.react.bridge.unit;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * One way of building a hybrid's React instance from its bundles (platform bundle, separate
 * common and business bundles, or one bundle), used by the instance manager workers.
 */
public interface IReactInstanceManagerWorkerUnit {

    void createReactInstanceManager(Application application, HybridIdConfigure hybridIdConf,
                                    IReactInstanceManagerWorker reactInstanceManagerWorker,
                                    IJsBundleLoaderWorker jsBundleLoaderWorker, boolean fitSystemWindow,
                                    IReactInstanceManagerWorker.Callback callback);

    void recreateReactInstanceManager(ReactInstanceManager instanceManager, HybridIdConfigure hybridIdConf,
                                      IJsBundleLoaderWorker jsBundleLoaderWorker, IReactInstanceManagerWorker.Callback callback);
}
