package ctrip.business.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;

/**
 * List and byte-array helpers of the business layer: deep copies of model lists, and the byte
 * slicing and joining used to frame SOTP packets.
 */
public class ListUtil {

    /**
     * A new list with a clone of each item: beans and view models are cloned, other cloneable
     * items through their public clone(), anything else is shared. A null list gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> cloneList(List<T> list) {
        ArrayList<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            result.add((T) cloneItem(item));
        }
        return result;
    }

    /** Same as {@link #cloneList} for lists of view models. */
    public static <T> ArrayList<T> cloneViewModelList(List<T> list) {
        return cloneList(list);
    }

    private static Object cloneItem(Object item) {
        if (item == null) {
            return null;
        }
        try {
            if (item instanceof CtripBusinessBean) {
                return ((CtripBusinessBean) item).clone();
            }
            if (item instanceof ViewModel) {
                return ((ViewModel) item).clone();
            }
            if (item instanceof Cloneable) {
                Method clone = item.getClass().getMethod("clone");
                return clone.invoke(item);
            }
        } catch (Exception e) {
            android.util.Log.w("ListUtil", "clone failed for " + item.getClass().getName(), e);
        }
        return item;
    }

    /** first followed by second; a null array counts as empty. */
    public static byte[] combineByteArr(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The bytes of data from start to its end. */
    public static byte[] subByteArr(byte[] data, int start) {
        return subByteArr(data, start, data.length - start);
    }

    /** length bytes of data from start. */
    public static byte[] subByteArr(byte[] data, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    /** The four big-endian bytes of value. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** The int held big-endian in the first four bytes of data (fewer bytes are read as given). */
    public static int fromByteArray(byte[] data) {
        int value = 0;
        int n = Math.min(4, data.length);
        for (int i = 0; i < n; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }
}
