package com.lantalio.tools;

/**
 * Array and collection helpers of the atom modules: those of com.elvalio.atom.uc.utils.ArrayUtils
 * (indexOf, contains, isEmpty, subarray), reached under this name, plus isEmpty and isNotEmpty
 * for arrays.
 */
public class ArrayUtils extends com.elvalio.atom.uc.utils.ArrayUtils {

    /** True when the array is null or has no element. */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** True when the array is not null and has at least one element. */
    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }
}
