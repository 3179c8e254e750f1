package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * Makes the React instance of a hybrid (release, beta, dev or custom way) and preloads the
 * platform bundle.
 */
public interface IReactInstanceManagerWorker {

    /** Told the made instance, or why making it failed. */
    interface Callback {
        void onSuccess(ReactInstanceManager manager);

        void onError(String msg);
    }

    void createReactInstanceManager(Application application, HybridIdConfigure configure, boolean isFitSystemWindow, Callback cb);

    void recreateReactInstanceManager(ReactInstanceManager manager, Callback cb);

    void preLoadPLT(Application application, HybridIdConfigure configure, Callback callback);
}
