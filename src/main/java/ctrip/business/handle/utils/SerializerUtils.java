/*
 * Static helpers for field serialization: sizing fixed-length string fields, turning strings into
 * bytes, zero-padding, converting between decimal strings and longs scaled by 100, and splitting
 * an int into its set powers of two. The methods share no state and do not call one another; each
 * first asks PatchProxy and returns the patch's result when one claims the call.
 */
package ctrip.business.handle.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.annotation.SerializeType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SerializerUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int adjustFixedLength(FieldAnnotationModel annotationModel, String charset) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{annotationModel, charset}, null, changeQuickRedirect, true, 38558, new Class[]{FieldAnnotationModel.class, String.class});
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        int fixLen = annotationModel.length;
        // Only String server fields that are Default by type or by metadata grow, and only for
        // UTF-8: length 10 becomes 15 and 7 becomes ceil(10.5) = 11; every other case keeps the
        // annotated length.
        if ("String".equals(annotationModel.serverType) && (SerializeType.Default == annotationModel.type || "Default".equals(annotationModel.metadata)) && "UTF-8".equals(charset)) {
            return (int) Math.ceil(annotationModel.length * 1.5);
        }
        return fixLen;
    }

    public static byte[] getByteArrByStr(String stringValue, String charset) throws UnsupportedEncodingException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{stringValue, charset}, null, changeQuickRedirect, true, 38554, new Class[]{String.class, String.class});
        if (patchProxyResult.isSupported) {
            return (byte[]) patchProxyResult.result;
        }
        // A null string becomes an empty byte array rather than failing; an unknown charset throws
        // UnsupportedEncodingException.
        if (stringValue == null) {
            stringValue = "";
        }
        return stringValue.getBytes(charset);
    }

    public static String fillUpZero(String stringValue, String charset, int fixLen) throws UnsupportedEncodingException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{stringValue, charset, new Integer(fixLen)}, null, changeQuickRedirect, true, 38559, new Class[]{String.class, String.class, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        byte[] stringArr = stringValue.getBytes(charset);
        // Pads with byte 48, the ASCII digit zero, after the encoded text: "12" with fixLen 5
        // becomes "12000". Text already at or over fixLen comes back unchanged, not cut.
        if (stringArr.length < fixLen) {
            byte[] newStr = new byte[fixLen];
            System.arraycopy(stringArr, 0, newStr, 0, stringArr.length);
            for (int index = stringArr.length; index < fixLen; index++) {
                newStr[index] = 48;
            }
            stringValue = new String(newStr, charset);
        }
        return stringValue;
    }

    public static long toDecimalLong(String decimalStr) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{decimalStr}, null, changeQuickRedirect, true, 38556, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return ((Long) patchProxyResult.result).longValue();
        }
        // Scales by 100 and drops any remaining fraction: "12.34" gives 1234 and "1.239" gives
        // 123; text BigDecimal cannot parse throws NumberFormatException.
        return new BigDecimal(decimalStr).multiply(new BigDecimal(100)).longValue();
    }

    public static String toDecimalString(long value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 38557, new Class[]{Long.TYPE});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Reverses toDecimalLong: 1234 gives "12.34" and 150 gives "1.5"; dividing by 100 always
        // yields a finite decimal, so this exact divide cannot throw.
        return new BigDecimal(value).divide(new BigDecimal(100)).toString();
    }

    public static List<Integer> to2nValueList(int permissions) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(permissions)}, null, changeQuickRedirect, true, 38555, new Class[]{Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // Reversing the binary text puts bit 0 first, so index i maps to 2^i: 13 is "1101",
        // reversed "1011", giving [1, 4, 8] in ascending order; 0 gives an empty list.
        String tmpPermissions = Integer.toBinaryString(permissions);
        String tmpPermissions1 = new StringBuffer(tmpPermissions).reverse().toString();
        List<Integer> list = new ArrayList<>(10);
        for (int i = 0; i < tmpPermissions1.length(); i++) {
            int power = Integer.parseInt(tmpPermissions1.charAt(i) + "");
            if (power == 1) {
                list.add(Integer.valueOf((int) Math.pow(2.0d, (double) i)));
            }
        }
        return list;
    }
}
