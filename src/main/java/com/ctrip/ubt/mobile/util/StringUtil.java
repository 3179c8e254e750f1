package com.ctrip.ubt.mobile.util;

import java.util.Locale;

/**
 * String helpers of the tracking agent.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    /** "" for null, else the value. */
    public static String formatNullString(String value) {
        return value == null ? "" : value;
    }

    /** String.format in the US locale, so digits and separators do not change with the device. */
    public static String formatToUSString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
