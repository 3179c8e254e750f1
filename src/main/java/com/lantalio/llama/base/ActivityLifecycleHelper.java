package com.lantalio.llama.base;

import android.app.Application;

import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;
import com.lantalio.core.basectx.application.QApplication;

import ctrip.foundation.FoundationContextHolder;

/**
 * Hooks the shared ActivityLifecycleDispatcher to the running application at start, so callbacks
 * registered with the dispatcher hear every activity. A QApplication does this itself in its
 * onCreate; other applications (the delegate-based BaseQunarApp) are hooked here, once.
 */
public class ActivityLifecycleHelper {

    private static boolean registered;

    public static synchronized void init() {
        if (registered) {
            return;
        }
        Application application = QApplication.getApplication();
        if (application == null) {
            application = FoundationContextHolder.getApplication();
        }
        if (application == null || application instanceof QApplication) {
            return;
        }
        application.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        registered = true;
    }
}
