package com.lantalio.qutui;

import android.content.Context;

import com.lantalio.spider.GPushReceiver;
import com.lantalio.tools.log.QLog;

/**
 * App side of QuTui (趣推), the app's own push channel: at start it registers the receiver that
 * takes the push messages broadcast by the push connection ({@link GPushReceiver}), once per
 * process.
 */
public class QuTuiApp {

    private static final QuTuiApp INSTANCE = new QuTuiApp();

    private boolean initialized;

    private QuTuiApp() {
    }

    public static QuTuiApp getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        GPushReceiver.register(context.getApplicationContext());
        initialized = true;
        QLog.i("QuTuiApp", "push receiver registered");
    }
}
