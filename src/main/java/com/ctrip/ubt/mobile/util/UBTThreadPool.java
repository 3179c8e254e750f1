package com.ctrip.ubt.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work of the tracking agent to the main thread (e.g. showing a debug dialog).
 */
public final class UBTThreadPool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UBTThreadPool() {
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            MAIN.post(runnable);
        }
    }
}
