/*
 * Null-tolerant helpers for arrays and collections: searching an int array, testing membership,
 * checking whether a collection is empty and copying a clamped byte range. Every public method
 * except the three-argument indexOf first asks the Robust patch hook for a replacement result and
 * returns it when isSupported is true. contains reaches the three-argument indexOf through the
 * two-argument form, which starts at index 0.
 */
package com.elvalio.atom.uc.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collection;

public class ArrayUtils {
    /**
     * Shared by every proxied method here and passed to PatchProxy.proxy on each call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public static final int INDEX_NOT_FOUND = -1;

    /**
     * subarray returns this shared zero-length instance for every empty or inverted range instead
     * of allocating a new array.
     */
    public static final byte[] EMPTY_BYTE_ARRAY = {};

    public static int indexOf(final int[] array, final int valueToFind) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array, valueToFind}, null, changeQuickRedirect, true, 3396, new Class[]{int[].class, int.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return indexOf(array, valueToFind, 0);
    }

    public static int indexOf(final int[] array, final int valueToFind, final int startIndex) {
        if (array == null) {
            return -1;
        }
        // A negative start is treated as 0, so indexOf(a, 5, -3) scans from the first element. A
        // start at or past the end skips the loop and yields -1.
        int startIndex2 = startIndex < 0 ? 0 : startIndex;
        for (int i = startIndex2; i < array.length; i++) {
            if (valueToFind == array[i]) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(int[] array, int valueToFind) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array, valueToFind}, null, changeQuickRedirect, true, 3395, new Class[]{int[].class, int.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return indexOf(array, valueToFind) != -1;
    }


    public static <T> boolean isEmpty(Collection<T> collection) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 3397, new Class[]{Collection.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A null collection counts as empty, the same as a size of zero.
        return collection == null || collection.size() == 0;
    }

    public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array, startIndexInclusive, endIndexExclusive}, null, changeQuickRedirect, true, 3394, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        if (array == null) {
            return null;
        }
        // Start is clamped to 0 and end to the array length, so for a 4-byte array subarray(a, -2,
        // 9) copies all 4 bytes.
        if (startIndexInclusive < 0) {
            startIndexInclusive = 0;
        }
        if (endIndexExclusive > array.length) {
            endIndexExclusive = array.length;
        }
        int newSize = endIndexExclusive - startIndexInclusive;
        // An end at or before the start, e.g. (3, 1), gives a newSize of -2 and returns the shared
        // empty array rather than throwing.
        if (newSize <= 0) {
            return EMPTY_BYTE_ARRAY;
        }
        byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }
}
