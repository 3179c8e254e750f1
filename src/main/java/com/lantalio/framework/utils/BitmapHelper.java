package com.lantalio.framework.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size conversions of the framework views, from the screen's display metrics: dp to px (dip2px,
 * px, dip2pxF) and iPhone design pixels (750 across the screen) to px (iPXToPX).
 */
public class BitmapHelper {
    private static final float IPHONE_DESIGN_WIDTH = 750f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp to px, rounded. */
    public static int dip2px(float dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    /** dp to px, unrounded. */
    public static float dip2pxF(float dip) {
        return dip * metrics().density;
    }

    /** dp to px, rounded; at least 1 px for a positive size, so hairlines stay visible. */
    public static int px(float dip) {
        int px = dip2px(dip);
        return dip > 0 && px == 0 ? 1 : px;
    }

    /** A size on a 750-px-wide iPhone design to px on this screen. */
    public static int iPXToPX(float iPx) {
        DisplayMetrics m = metrics();
        int width = Math.min(m.widthPixels, m.heightPixels);
        return (int) (iPx * width / IPHONE_DESIGN_WIDTH + 0.5f);
    }
}
