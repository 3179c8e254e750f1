package com.lantalio.router.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers: whether the caller is on the UI thread, and running work there.
 */
public class UiIUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task now when already on the UI thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isOnUiThread()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
