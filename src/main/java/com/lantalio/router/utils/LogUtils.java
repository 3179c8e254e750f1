/*
 * Writes router errors to the Android error log under one fixed tag, optionally with an exception
 * trace.
 */
package com.lantalio.router.utils;

import android.util.Log;

/**
 * Log output of the router.
 */
public class LogUtils {
    private static final String TAG = "QRouter";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
