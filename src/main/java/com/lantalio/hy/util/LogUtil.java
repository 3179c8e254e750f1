/*
 * Writes hy log lines through android.util.Log; d and i are dropped when ProjectManager reports a
 * release build, while w and e are always written.
 */
package com.lantalio.hy.util;

import android.util.Log;

import com.lantalio.hy.ProjectManager;

/**
 * Log helper of the hy web container: writes through android.util.Log; debug and info lines only
 * outside release builds.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "HyLog";

    private static boolean isLoggable() {
        // Any Throwable from the ProjectManager lookup allows logging, so lines are kept when the
        // build type cannot be read.
        try {
            return !ProjectManager.getInstanceNoCheck().isRelease();
        } catch (Throwable t) {
            return true;
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(tr), tr);
    }
}
