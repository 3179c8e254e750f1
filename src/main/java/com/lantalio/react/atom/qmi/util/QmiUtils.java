package com.lantalio.react.atom.qmi.util;

import android.content.Context;

/**
 * Unit conversions for the voice input (Qmi) views.
 */
public class QmiUtils {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp2pxForFloat(context, dp) + 0.5f);
    }

    /** dp to pixels, unrounded, for smooth per-frame steps. */
    public static float dp2pxForFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
