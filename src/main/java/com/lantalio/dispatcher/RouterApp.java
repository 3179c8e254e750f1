/*
 * Sets up app-wide routing once. It installs the intent interceptor, then configures the router,
 * sets its global processor and locks it. Any exception is reported silently to ACRA and then
 * rethrown to the caller.
 */
package com.lantalio.dispatcher;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.data.RouterConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.acra.ACRA;

public class RouterApp {

    private static final RouterApp instance = new RouterApp();

    private static volatile AtomicBoolean initialized = new AtomicBoolean();

    public static RouterApp getInstance() {
        return instance;
    }

    public void init() {
        // getAndSet lets exactly one caller through even when threads race. A call that failed
        // still leaves the flag set, so later calls return without retrying.
        if (initialized.getAndSet(true)) {
            return;
        }
        try {
            setupInterceptor();
            initRouter();
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            // The rethrow compiles without a throws clause because the try body can only throw
            // unchecked exceptions.
            throw e;
        }
    }

    private void setupInterceptor() {
        IntentInterceptorManager.getInstance().setIntentInterceptor(new QunarIntentInterceptor());
    }

    private void initRouter() {
        QRouter.init(
                new RouterConfig()
                        .setDebugMode(!GlobalEnv.getInstance().isRelease())
                        .setContext(QApplication.getContext())
                        .setDefaultScheme(GlobalEnv.getInstance().getScheme()));
        QRouter.getInstance().setGlobalProcessor(new DispatcherLogic.RouterGlobalProcessor());
        QRouter.getInstance().lock();
    }
}
