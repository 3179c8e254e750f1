/* Stand-in for the Sherlock monitor library (com.lantalio.lib, not in the tree nor served by a registry): called members only. It keeps the application context and monitors nothing. */
package com.lantalio.lib;

import android.content.Context;

import com.lantalio.tools.log.QLog;

/**
 * Main-process monitor that QLaunchInitFinish starts once launch has finished; init runs only once
 * per process.
 */
public class Sherlock {

    private static volatile Sherlock instance;

    private Context context;

    private Sherlock() {
    }

    public static Sherlock getInstance() {
        if (instance == null) {
            synchronized (Sherlock.class) {
                if (instance == null) {
                    instance = new Sherlock();
                }
            }
        }
        return instance;
    }

    /** Binds the monitor to the application; later calls are ignored. */
    public synchronized void init(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        QLog.i("Sherlock", "init");
    }
}
