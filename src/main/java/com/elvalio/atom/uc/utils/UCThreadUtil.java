/*
 * Schedules Runnables either on the background pool of ThreadUtils or on the main thread through a
 * single Handler bound to the main Looper. That Handler is created on first use and shared.
 * runOnUiThread goes through internalRunOnUiThread, while post, postDelayed and removeCallback use
 * getMainHandler directly. Because all of them share one Handler, removeCallback can cancel a
 * runnable queued by any of the main-thread methods. Every call also passes through the Robust
 * PatchProxy check first.
 */
package com.elvalio.atom.uc.utils;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class UCThreadUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created by the first getMainHandler call and reused after that. Code must not use the field
     * directly until getMainHandler has run.
     */
    private static Handler mainHandler;

    public static void runOnBackgroundThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 3551, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(runnable);
    }


    public static void runOnUiThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 3547, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        // Posts even when already on the main thread, so the runnable runs after the current
        // message rather than inline.
        internalRunOnUiThread(runnable, 0L);
    }

    public static void runOnBackgroundThread(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, null, changeQuickRedirect, true, 3552, new Class[]{Runnable.class, Long.TYPE}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, null, changeQuickRedirect, true, 3548, new Class[]{Runnable.class, Long.TYPE}).isSupported) {
            return;
        }
        internalRunOnUiThread(runnable, delayMillis);
    }

    public static Handler getMainHandler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3549, new Class[0]);
        if (proxyResult.isSupported) {
            return (Handler) proxyResult.result;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void internalRunOnUiThread(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, null, changeQuickRedirect, true, 3544, new Class[]{Runnable.class, Long.TYPE}).isSupported) {
            return;
        } else {
            // Called for its side effect only. It makes sure mainHandler is set before the field
            // is used on the next line.
            getMainHandler();
            mainHandler.postDelayed(runnable, delayMillis);
            return;
        }
    }

    public static boolean isMainThread() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3543, new Class[0]);
        // A thread without a Looper gets null from myLooper, so it is reported as not the main
        // thread.
        return proxyResult.isSupported ? (Boolean) proxyResult.result : Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 3545, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, null, changeQuickRedirect, true, 3546, new Class[]{Runnable.class, Long.TYPE}).isSupported) {
            return;
        }
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 3550, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        // Removes only the queued posts of this exact Runnable instance. A run that has already
        // started is not affected.
        getMainHandler().removeCallbacks(runnable);
    }
}
