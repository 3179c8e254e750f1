package com.lantalio.framework.utils;

import android.content.res.Resources;

/**
 * Unit conversion of the framework views, from the screen's density.
 */
public class QUnit {
    /** dp to px, rounded to the nearest int. */
    public static int dpToPxI(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
