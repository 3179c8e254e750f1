package com.melsalio.core;

import android.util.Log;

import java.util.Locale;

/** Debug log of the SDK's request queue, written through android.util.Log when enabled. */
public class NetLog {
    public static final String TAG = "LivenessNet";
    public static boolean debugEnabled = Log.isLoggable(TAG, Log.VERBOSE);

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(Locale.US, format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }
}
