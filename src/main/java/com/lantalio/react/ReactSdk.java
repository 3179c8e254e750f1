/*
 * One-time SDK setup that wires the library together. It installs the instance cache manager,
 * stores the given QRNConfigure on QRNRuntime, initialises the React environment, registers the
 * main package, applies the animation type, installs foreground tracking and the statistics
 * runner, and turns off right-to-left layout. It then starts the PLT preload on its own thread.
 * The Application kept here is what other classes, such as QReactNative's throttle toast, read
 * through getApplication.
 */
package com.lantalio.react;

import android.app.Application;

import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.lantalio.react.base.QMainReactPackage;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.ReactInit;
import com.lantalio.react.cache.YInstanceCacheManager;
import com.lantalio.react.proxy.StaticsRunner;
import com.lantalio.react.utils.ForegroundUtil;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.cache.YReactCacheManager;

public class ReactSdk {
	/**
	 * Set only as the last step, so an exception partway through leaves it false and a later call
	 * runs every step again.
	 */
	private static boolean hasInited;
	private static Application application;

	public static final String VERSION = "v3.19.0";

    public static Application getApplication() {
        return application;
    }

    /**
     * Synchronized with the flag, repeat calls are no-ops; configure must be non-null because
     * getEnv is called on it.
     */
    public static synchronized void init(Application app, QRNConfigure configure) {
        if (hasInited) {
            return;
        }
        application = app;

		// Installed before any other step that might reach the cache.
		YReactCacheManager.getInstance().setCacheManagerInterface(new YInstanceCacheManager());

        QRNRuntime.getInstance().setQRNConfigure(configure);

        ReactInit.getInstance().init(app, configure.getEnv());
        configure.registerGlobalReactPackage(new QMainReactPackage());

        QAnimationUtil.getInstance().setType(configure.getAnimationType());

        ForegroundUtil.init(getApplication());

        YReactStaticsManager.getInstance().initStaticsImpl(new StaticsRunner());

        I18nUtil.getInstance().allowRTL(app, false);

        // Runs on a new unmanaged thread, so init returns without waiting and preload failures do
        // not reach the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
				QReactNative.preloadPLT();
            }
        }).start();

        hasInited = true;
    }
}
