package com.cyvabex.core.base;

import com.facebook.react.ReactInstanceManager;

/**
 * Told when a YCore is created and when its React context has loaded or failed to load.
 */
public interface YLoadContextListener {

    void onYCoreCreated(YCore core);

    void onLoadContextSuccess(ReactInstanceManager reactInstanceManager);

    void onLoadContextError(String errorMsg);
}
