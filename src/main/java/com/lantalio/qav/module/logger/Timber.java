/*
 * Sends messages to logcat under one fixed tag, running String.format only when arguments are
 * given, so logging never throws on a bad pattern.
 */
package com.lantalio.qav.module.logger;

import android.util.Log;

/**
 * The QAV module's log, written to logcat under the tag "QAV". Messages may carry String.format
 * arguments.
 */
public final class Timber {

    private static final String TAG = "QAV";

    private Timber() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        // With no arguments the message is returned as is, so a literal "%" in it is never parsed.
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (Exception e) {
            // A mismatched pattern, such as "%d" given a String, logs the raw message instead.
            return message;
        }
    }
}
