/*
 * Reports the device's Android API level from Build.VERSION.SDK_INT, and whether it is Honeycomb
 * (API 11) or later.
 */
package com.lantalio.tools;

import android.os.Build;

/**
 * Android version checks.
 */
public class CompatUtil {

    /**
     * Private, so the class is only used through its static checks.
     */
    private CompatUtil() {
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Android 3.0 (API 11) or later. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
