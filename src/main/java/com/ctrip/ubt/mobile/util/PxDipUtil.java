package com.ctrip.ubt.mobile.util;

import android.content.Context;

/**
 * Screen density for the tracking agent's device info.
 */
public final class PxDipUtil {

    private PxDipUtil() {
    }

    /** Pixels per dip of the screen; 1 without a context. */
    public static float getDesity(Context context) {
        if (context == null || context.getResources() == null) {
            return 1f;
        }
        return context.getResources().getDisplayMetrics().density;
    }
}
