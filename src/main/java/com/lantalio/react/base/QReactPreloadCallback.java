package com.lantalio.react.base;

/**
 * Tells the caller of QReactNative.preloadBridge whether the bridge of a hybrid id was preloaded.
 */
public interface QReactPreloadCallback {

    void onPreloadSuccess();

    void onPreloadError(String errorMsg);
}
