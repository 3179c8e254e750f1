package com.lantalio.tools;

import java.util.Collection;

/**
 * Null-and-empty checks.
 */
public class CheckUtils {

    private CheckUtils() {
    }

    /** True for null or "" (after trimming). */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** True when the text has something other than blanks. */
    public static boolean isExist(String s) {
        return !isEmpty(s);
    }
}
