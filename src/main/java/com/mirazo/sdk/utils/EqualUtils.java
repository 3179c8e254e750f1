package com.mirazo.sdk.utils;

import java.util.Comparator;

/**
 * Equal utils
 *
 */
public enum  EqualUtils {
    ;


    /**
     * Returns true if at least two values are given and all neighbouring values are equal.
     *
     * @param <T>    the type parameter
     * @param values the values
     * @return the boolean
     */
    public static <T> boolean equals(T... values) {
        return equalsWith(new Comparator<T>() {
            @Override
            public int compare(T val1, T val2) {
                return val1.equals(val2) ? 0 : -1;
            }
        }, values);
    }

    /**
     * Returns true if at least two strings are given and all neighbouring strings are equal, ignoring case.
     *
     * @param values the values
     * @return the boolean
     */
    public static boolean equalsIgnoreCase(String... values) {
        return equalsWith(new Comparator<String>() {
            public int compareIgnoreCase(String s1, String s2) {
                return s1.equalsIgnoreCase(s2) ? 0 : -1;
            }

            @Override
            public int compare(String s1, String s2) {
                return compareIgnoreCase(s1, s2);
            }
        }, values);
    }

    /**
     * Returns true if at least two objects are given and the comparator treats all neighbouring objects as equal.
     *
     * @param <T>     the type parameter
     * @param c       the comparator, returning 0 for equal objects
     * @param objects the objects
     * @return the boolean
     */
    public static <T> boolean equalsWith(Comparator<T> c, T... objects) {
        if (objects != null && objects.length >= 2) {
            boolean flag = true;

            for (int i = 0; i < objects.length - 1; ++i) {
                T o1 = objects[i];
                T o2 = objects[i + 1];
                if (o1 == null ? o2 != null : c.compare(o1, o2) != 0)
                    flag = false;
            }

            return flag;
        } else {
            return false;
        }
    }


}
