package com.melsalio.core;

import android.util.Log;

/**
 * Log output of the liveness SDK, written through android.util.Log under a "MegLive:" prefix.
 */
public class LogUtils {
    private static final String PREFIX = "MegLive:";

    /** Informational message. */
    public static void log(String tag, String message) {
        Log.i(PREFIX + tag, String.valueOf(message));
    }

    /** Debug message. */
    public static void debug(String tag, String message) {
        Log.d(PREFIX + tag, String.valueOf(message));
    }
}
