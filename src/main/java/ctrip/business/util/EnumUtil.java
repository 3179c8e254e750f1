/*
 * Packs several IEnum constants into one int bit mask and unpacks it again, relying on each
 * constant's getValue being a distinct power of two. serialzeEnumArrayToInt ORs the values
 * together. getEnumArrByValue splits a mask into its set bits with to2nValueList, then resolves
 * each bit to a constant with getEnumByValue and drops bits that no constant owns. isContainEnum
 * tests one constant against a mask, and the enum classes passed in must implement IEnum.
 */
package ctrip.business.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * 处理多枚举相关工具类，处理把多个枚举用一个整形表示，关键功能是枚举值设置为2的N次方值，通过与运算确定包含的多个枚举
 */
public class EnumUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static List<Integer> to2nValueList(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 42192, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Reversing the binary text puts bit 0 first, so the index equals the bit position: 6
        // gives "110", reversed "011", producing [2, 4].
        String stringBuffer = new StringBuffer(Integer.toBinaryString(i)).reverse().toString();
        ArrayList arrayList = new ArrayList(10);
        for (int i2 = 0; i2 < stringBuffer.length(); i2++) {
            if (Integer.parseInt(stringBuffer.charAt(i2) + "") == 1) {
                // A negative input yields 32 digits; for bit 31, 2^31 exceeds the int range and
                // the cast clamps it to Integer.MAX_VALUE.
                arrayList.add(Integer.valueOf((int) Math.pow(2.0d, i2)));
            }
        }
        return arrayList;
    }

    public static int serialzeEnumArrayToInt(IEnum[] iEnumArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iEnumArr}, null, changeQuickRedirect, true, 42193, new Class[]{IEnum[].class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = 0;
        // A null array gives 0, and repeating a constant changes nothing because OR is idempotent.
        if (iEnumArr != null) {
            for (IEnum iEnum : iEnumArr) {
                i |= iEnum.getValue();
            }
        }
        return i;
    }

    public static IEnum[] getEnumArrByValue(int i, Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), cls}, null, changeQuickRedirect, true, 42191, new Class[]{Integer.TYPE, Class.class});
        if (proxy.isSupported) {
            return (IEnum[]) proxy.result;
        }
        // A non-enum class returns null rather than an empty array.
        if (!cls.isEnum()) {
            return null;
        }
        List<Integer> to2nValueList = to2nValueList(i);
        ArrayList arrayList = new ArrayList();
        for (int i2 = 0; i2 < to2nValueList.size(); i2++) {
            IEnum enumByValue = getEnumByValue(to2nValueList.get(i2).intValue(), cls);
            if (enumByValue != null) {
                arrayList.add(enumByValue);
            }
        }
        // The array's runtime type is cls itself, so the cast to IEnum[] holds only when cls
        // implements IEnum. Entries come out in ascending bit order.
        IEnum[] iEnumArr = (IEnum[]) Array.newInstance(cls, arrayList.size());
        for (int i3 = 0; i3 < iEnumArr.length; i3++) {
            iEnumArr[i3] = (IEnum) arrayList.get(i3);
        }
        return iEnumArr;
    }

    public static boolean isContainEnum(int i, IEnum iEnum) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), iEnum}, null, changeQuickRedirect, true, 42189, new Class[]{Integer.TYPE, IEnum.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True only when every bit of the constant's value is set in the mask, e.g. mask 6 with
        // value 4 gives 6 & 4 = 4. A constant whose value is 0 is contained in every mask.
        return (i & iEnum.getValue()) == iEnum.getValue();
    }

    public static IEnum getEnumByValue(int i, Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), cls}, null, changeQuickRedirect, true, 42190, new Class[]{Integer.TYPE, Class.class});
        if (proxy.isSupported) {
            return (IEnum) proxy.result;
        }
        if (!cls.isEnum()) {
            return null;
        }
        try {
            // Scans constants in declaration order and returns the first whose value equals i. A
            // constant that does not implement IEnum fails the cast, and the error is rethrown
            // wrapped in RuntimeException.
            Iterator it = EnumSet.allOf(cls.asSubclass(Enum.class)).iterator();
            while (it.hasNext()) {
                IEnum iEnum = (IEnum) it.next();
                if (iEnum.getValue() == i) {
                    return iEnum;
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
