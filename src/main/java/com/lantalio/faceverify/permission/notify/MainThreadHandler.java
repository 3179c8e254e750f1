/*
 * Keeps one shared Handler bound to the main looper.
 */
package com.lantalio.faceverify.permission.notify;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
