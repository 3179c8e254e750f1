package com.lantalio.react.deprecated;

import com.facebook.react.bridge.JSBundleLoader;

/**
 * Told the bundle loader made from a downloaded bundle, or why the download failed.
 */
public interface JSBundleLoaderListener {

    void onJSBundleLoaderSuccess(JSBundleLoader loader);

    void onJSBundleLoaderFailure(String errorMessage);
}
