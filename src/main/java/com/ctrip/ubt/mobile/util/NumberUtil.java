/*
 * Static conversion helpers: byte array concatenation, big-endian int packing and unpacking,
 * lenient conversion of arbitrary objects to Short, Integer, Long or String, and percentage
 * formatting. The filter methods never throw: null, an unsupported type or a parse failure yields
 * the given default, which is null in the one-argument overloads.
 */
package com.ctrip.ubt.mobile.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Date;

public class NumberUtil {

    private NumberUtil() {
    }

    public static byte[] byteMerge(byte[] bt1, byte[] bt2) {
        // Result holds bt1 followed by bt2, e.g. [1,2] and [3] give [1,2,3]; a null argument
        // throws because nothing is caught here.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Reads val[index] through val[index+3], most significant first; masking with 0xff stops sign
     * extension, so {0,0,1,2} gives 258 and four 0xFF bytes give -1 after the int cast. An index
     * too near the end throws.
     */
    public static int decodeIntBigEndian(byte[] val, int index) {
        return (int) ((((long) (val[index] & 0xff)) << 24) |
                (((long) (val[index + 1] & 0xff)) << 16) |
                (((long) (val[index + 2] & 0xff)) << 8) |
                ((long) (val[index + 3] & 0xff)));
    }

    public static Short filterShort(Object o) {
        return filterShort(o, null);
    }

    public static Short filterShort(Object obj, Short defaultNumber) {
        if (obj == null)
            return defaultNumber;
        try {
            if (obj instanceof Number) {
                // Number values are narrowed, not range-checked: 70000 becomes 4464; an
                // out-of-range String instead fails to parse and returns the default.
                return ((Number) obj).shortValue();
            } else if (obj instanceof String) {
                return Short.parseShort(String.valueOf(obj));
            }
            return defaultNumber;
        } catch (Throwable throwable) {
            return defaultNumber;
        }
    }

    /**
     * 以大端序将int写入buf的index起的4个字节
     */
    public static void encodeBigEndian(final int val, byte[] buf, int index) {
        // Inverse of decodeIntBigEndian: 258 writes {0,0,1,2}; if the buffer is too short, bytes
        // before the failing index stay written and the exception is only logged.
        try {
            buf[index] = ((byte) ((val >> 24) & 0xff));
            buf[index + 1] = ((byte) ((val >> 16) & 0xff));
            buf[index + 2] = ((byte) ((val >> 8) & 0xff));
            buf[index + 3] = ((byte) (val & 0xff));
        } catch (Throwable ex) {
            LogCatUtil.e("NumberUtil--encodeBigEndian Exception.", ex.getMessage(), ex);
        }
    }

    public static Integer filterInt(Object o) {
        return filterInt(o, null);
    }

    public static Integer filterInt(Object obj, Integer defaultNumber) {
        if (obj == null)
            return defaultNumber;
        try {
            if (obj instanceof Number) {
                // Fractional Numbers are truncated toward zero (3.9 gives 3), but the String "3.9"
                // fails to parse and returns the default.
                return ((Number) obj).intValue();
            } else if (obj instanceof String) {
                return Integer.parseInt(String.valueOf(obj));
            }
            return defaultNumber;
        } catch (Throwable throwable) {
            return defaultNumber;
        }
    }

    public static Long filterLong(Object o) {
        return filterLong(o, null);
    }

    public static Long filterLong(Object obj, Long defaultNumber) {
        if (obj == null)
            return defaultNumber;
        try {
            if (obj instanceof Number) {
                return ((Number) obj).longValue();
            } else if (obj instanceof String) {
                return Long.parseLong(((String) obj));
            } else if (obj instanceof Date) {
                // A Date becomes its epoch time in milliseconds.
                return ((Date) obj).getTime();
            }
            return defaultNumber;
        } catch (Throwable throwable) {
            return defaultNumber;
        }
    }

    public static String filterString(Object o) {
        return filterString(o, null);
    }

    public static String filterString(Object obj, String defaultString) {
        if (obj == null)
            return defaultString;
        try {
            // Any non-null object is converted through toString; if toString throws, the default
            // is returned.
            return (obj instanceof String) ? (String) obj : obj.toString();
        } catch (Throwable throwable) {
            return defaultString;
        }
    }

    /**
     * Returns -1 for null, empty or unparsable input, which a caller cannot tell apart from a real
     * "-1".
     */
    public static long formatToLong(String str) {
        long id = -1;
        if (TextUtils.isEmpty(str)) {
            return id;
        }
        try {
            id = Long.parseLong(str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return id;
    }

    /**
     * The value computed is divisor divided by dividend; for (1, 3) that is 0.3333, formatted by
     * the default-locale percent format with two fraction digits, e.g. "33.33%". Zero for either
     * argument returns plain "0" without a percent sign.
     */
    public static String getPercent(long divisor, long dividend) {
        String percentStr = "0";
        if (dividend == 0 || divisor == 0) {
            return percentStr;
        }
        double percent = divisor * 1.0 / (dividend * 1.0);
        try {
            NumberFormat nf = NumberFormat.getPercentInstance();
            // 保留两位小数
            nf.setMinimumFractionDigits(2);
            percentStr = nf.format(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percentStr;
    }

    /**
     * @return 格式化中不带%的字符串
     */
    public static String getPercentValue(long divisor, long dividend) {
        // Removes only the percent sign, so "33.33%" gives "33.33"; locale-specific separators are
        // kept.
        return getPercent(divisor, dividend).replace("%", "");
    }
}
