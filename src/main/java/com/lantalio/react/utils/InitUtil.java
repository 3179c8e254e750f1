/*
 * Startup helpers: one stores a Context in GlobalContextHolder, the other sets an activity
 * window's soft-input mode.
 */
package com.lantalio.react.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class InitUtil {
    private static final boolean JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static void initContextHolder(Context context){
        GlobalContextHolder.setGlobalContext(context);
    }

    public static void initActivityWindowSetting(Activity reactFragmentActivity){
        // Keeps the keyboard hidden when the window gains focus, and resizes the window when it
        // does show so content is not covered.
        reactFragmentActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
