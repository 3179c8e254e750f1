/*
 * Copies the slice from index from up to, but not including, index to into a new array with the
 * same runtime component type. Where to runs past the end, the slots left over stay null.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Array;

public class CtripWheelCVArrays {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T> T[] copyOfRange(T[] original, int from, int to) {
        Object[] args = {original, new Integer(from), new Integer(to)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = Object[].class;
        paramTypes[1] = Integer.TYPE;
        paramTypes[2] = Integer.TYPE;
        // Hot-patch hook: a loaded patch may replace this method's result
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 8613, paramTypes);
        if (proxy.isSupported) {
            return (T[]) ((Object[]) proxy.result);
        }
        int length = original.length;
        // The range check runs before the bounds check, so from 9 with to 2 throws
        // IllegalArgumentException whatever the array length.
        if (from > to) {
            throw new IllegalArgumentException();
        } else if (from < 0 || from > length) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            // Example: length 5, from 3, to 7 gives newLength 4 and min 2, so the copy holds two
            // elements and then two nulls; from equal to length gives a copy that is all nulls.
            int newLength = to - from;
            int min = Math.min(newLength, length - from);
            T[] copy = (T[]) ((Object[]) Array.newInstance(original.getClass().getComponentType(), newLength));
            System.arraycopy(original, from, copy, 0, min);
            return copy;
        }
    }
}
