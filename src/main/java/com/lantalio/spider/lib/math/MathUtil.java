package com.lantalio.spider.lib.math;

/**
 * Small numeric helpers.
 */
public class MathUtil {

    private MathUtil() {
    }

    /** Rounds half up to the nearest int, clamped to the int range (NaN gives 0). */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            return 0;
        }
        return Math.round(value);
    }
}
