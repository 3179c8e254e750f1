package com.melsalio.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in px of the device (read from the system display metrics when the class loads)
 * and dp conversion, for laying out the detect pages.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    /** Width of the app window; the screen width unless updated by a page. */
    public static int windowWidth;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        windowWidth = metrics.widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
