package com.lantalio.hy.util;

import android.content.Context;

/**
 * Notch (display cutout) facts for hy pages, in pixels; the measuring is
 * {@link com.lantalio.tools.DisplayUtils}'s.
 */
public class DisplayUtils {

    public static boolean hasNotchInScreen(Context context) {
        return com.lantalio.tools.DisplayUtils.hasNotchInScreen(context);
    }

    /** Width and height of the notch in pixels, {0, 0} without one. */
    public static int[] getNotchSize(Context context) {
        int[] dp = com.lantalio.tools.DisplayUtils.getNotchSize(context);
        float density = context.getResources().getDisplayMetrics().density;
        return new int[]{(int) (dp[0] * density + 0.5f), (int) (dp[1] * density + 0.5f)};
    }
}
