// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

/** Runs work on, and checks, the Android main thread. */
public class UiThreadUtil {

    private static Handler sMainHandler;

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new AssertionException("Expected to run on UI thread!");
        }
    }

    public static void assertNotOnUiThread() {
        if (isOnUiThread()) {
            throw new AssertionException("Expected not to run on UI thread!");
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        getMainHandler().postDelayed(runnable, delayInMs);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayInMs) {
        runOnUiThread(runnable, delayInMs);
    }

    public static void removeOnUiThread(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }
}
