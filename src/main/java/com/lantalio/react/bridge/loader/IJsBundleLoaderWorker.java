package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * Makes the bundle loaders of a hybrid: the common (platform) bundle, the business bundle, or both
 * in one bundle.
 */
public interface IJsBundleLoaderWorker {

    /** Told the executor factory and loader made, or why making them failed. */
    interface Callback {
        void onSuccess(JavaScriptExecutor.Factory factory, JSBundleLoader loader);

        void onError(String errorMsg);
    }

    /** Whether the hybrid ships common and business code in one bundle. */
    boolean isOneBundle(HybridIdConfigure configure);

    void createBizJsBundleLoader(HybridIdConfigure configure, Callback callback);

    void createCommonJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback);

    void createOneJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback);
}
