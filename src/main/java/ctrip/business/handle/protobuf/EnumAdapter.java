/*
 * Maps integer tags to the constants of an enum type that implements IEnum, and back. The
 * constructor sorts the constants by getValue and then chooses a lookup: direct indexing when the
 * values run from 1 to n, otherwise a binary search over a parallel array of the sorted values.
 * toInt just returns getValue.
 */
package ctrip.business.handle.protobuf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

import java.util.Arrays;
import java.util.Comparator;

public final class EnumAdapter<E extends IEnum> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Orders constants by subtracting their getValue results; the Object overload casts and
     * delegates to the typed one.
     */
    private static final Comparator<IEnum> COMPARATOR = new Comparator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public int compare(IEnum ie, IEnum ie2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ie, ie2}, this, changeQuickRedirect, false, 38416, new Class[]{IEnum.class, IEnum.class});
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            return ie.getValue() - ie2.getValue();
        }

        @Override
        public int compare(Object first, Object second) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{first, second}, this, changeQuickRedirect, false, 38417, new Class[]{Object.class, Object.class});
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            return compare((IEnum) first, (IEnum) second);
        }
    };
    private final E[] constants;
    private final boolean isDense;
    private final Class<E> type;
    private final int[] values;

    EnumAdapter(Class<E> cls) {
        this.type = cls;
        this.constants = (E[]) cls.getEnumConstants();
        Arrays.sort(this.constants, COMPARATOR);
        int length = this.constants.length;
        // Sorted values that start at 1 and end at the constant count, e.g. 1,2,3 for three
        // constants, let fromInt use value-1 as the index. An enum with no constants fails here on
        // constants[0].
        if (this.constants[0].getValue() == 1 && this.constants[length - 1].getValue() == length) {
            this.isDense = true;
            this.values = null;
            return;
        }
        this.isDense = false;
        // values[i] mirrors constants[i], so a binary-search hit in values is also the index into
        // constants.
        this.values = new int[length];
        for (int i = 0; i < length; i++) {
            this.values[i] = this.constants[i].getValue();
        }
    }

    public E fromInt(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 38415, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (E) proxy.result;
        }
        try {
            // Unknown tags land outside the array: in dense mode tag 0 indexes -1, and for values
            // {2,5,9} tag 4 searches to -2. Both throw ArrayIndexOutOfBoundsException, which is
            // turned into IllegalArgumentException below.
            return this.constants[this.isDense ? i - 1 : Arrays.binarySearch(this.values, i)];
        } catch (IndexOutOfBoundsException unused) {
            throw new IllegalArgumentException("Unknown enum tag " + i + " for " + this.type.getCanonicalName());
        }
    }

    public int toInt(E constant) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{constant}, this, changeQuickRedirect, false, 38414, new Class[]{IEnum.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return constant.getValue();
    }
}
