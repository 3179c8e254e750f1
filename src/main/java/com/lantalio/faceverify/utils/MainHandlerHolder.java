/*
 * Shared Handler on the main looper, used to post work such as the delayed protocol retries onto
 * the UI thread.
 */
package com.lantalio.faceverify.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandlerHolder
{

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
}
