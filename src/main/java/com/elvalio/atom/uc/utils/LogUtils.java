/*
 * Writes user-center debug lines to Logcat under one tag, but only outside release builds, and
 * passes toast text on to ToastMaker.
 */
package com.elvalio.atom.uc.utils;

import android.util.Log;

import com.lantalio.atomenv.GlobalEnv;

/**
 * Debug logging of the user center (tag "UCLog", only outside release builds) plus a short toast.
 */
public class LogUtils {

    private static final String TAG = "UCLog";

    private static boolean enabled() {
        try {
            // Checked again on every call. If GlobalEnv throws while being read, logging stays off
            // rather than failing the caller.
            return !GlobalEnv.getInstance().isRelease();
        } catch (Throwable e) {
            return false;
        }
    }

    public static void log(String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void showToast(CharSequence msg) {
        if (msg != null) {
            ToastMaker.showToast(msg.toString());
        }
    }
}
