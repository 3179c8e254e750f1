package com.cyvabex.core.base;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.ReactInstanceDevCommandsHandler;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

/**
 * Lets the app supply its own dev support manager for a YCore's instance.
 */
public interface YDevSupportInterface {

    DevSupportManager createDevSupportManager(ReactInstanceManager reactInstanceManager, Context applicationContext,
                                              ReactInstanceDevCommandsHandler commandsHandler, String packagerPathForJSBundleName,
                                              boolean enableOnCreate, RedBoxHandler redBoxHandler);

    /** Whether {@link #createDevSupportManager} is to be used instead of the default. */
    boolean hasCustomDevManager();
}
