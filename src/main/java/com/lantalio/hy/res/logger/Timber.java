package com.lantalio.hy.res.logger;

import android.util.Log;

import com.lantalio.hy.res.HyResInitializer;

/**
 * Log helper of the hy resource (offline package) module: android.util.Log under one tag; info
 * lines only in debug mode (HyResInitializer.setDebug).
 */
public final class Timber {
    private static final String TAG = "HyRes";

    private Timber() {
    }

    public static void i(String msg) {
        if (HyResInitializer.isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
