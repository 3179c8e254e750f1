// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Converts between density-independent pixels and device pixels. */
public class PixelUtil {

    private static DisplayMetrics metrics() {
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics());
    }

    public static float toPixelFromDIP(double value) {
        return toPixelFromDIP((float) value);
    }

    public static float toPixelFromSP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics());
    }

    public static float toDIPFromPixel(float value) {
        return value / metrics().density;
    }

    public static float getDisplayMetricDensity() {
        return metrics().density;
    }
}
