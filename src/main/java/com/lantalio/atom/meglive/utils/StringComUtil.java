/*
 * Null and emptiness checks for strings, collections, maps, arrays, JSON values and TextView text,
 * plus number parsing that falls back to a default. String checks treat null, the literal "null",
 * and text made only of whitespace or non-breaking spaces as empty. The object checks throw for
 * arrays. Each Empty helper that has a NotEmpty partner returns its negation.
 */
package com.lantalio.atom.meglive.utils;

import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringComUtil {
    public static final String TAG = StringComUtil.class.getSimpleName();

    /**
     * 判断传入的字符串是否非空，非法
     *
     * @return true 非空 false空字符串
     */
    public static boolean isStringNotEmpty(String str) {
        return str == null
                || "null".equals(str)
                || str.replace("\u00a0", "").trim().length() == 0 ? false : true;
    }

    /**
     * 判断传入的字符串是否为空，非法
     *
     * @return true 空 ,false 非空
     */
    public static boolean isStringEmpty(String str) {
        // Same test as isStringNotEmpty with the result inverted.
        return str == null
                || "null".equals(str)
                || str.replace("\u00a0", "").trim().length() == 0 ? true : false;
    }

    /**
     * 判断集合是否非空
     *
     * @return true 表示非空
     */
    public static <T> boolean isCollectionsNotEmpty(Collection<T> list) {
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断集合是否空
     *
     * @return true 表示空
     */
    public static <T> boolean isCollectionsEmpty(Collection<T> list) {
        // A null collection counts as empty, the same as size zero.
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断map集合是否非空
     *
     * @return true 表示非空
     */
    public static <K, V> boolean isMapNotEmpty(Map<K, V> map) {
        if (map != null && map.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断map集合是否空
     *
     * @return true 表示空
     */
    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        // A null map counts as empty, the same as size zero.
        if (map == null || map.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断Object对象是否非空
     */
    public static boolean isObjectNotNull(Object object) {
        // Arrays are rejected with UnsupportedOperationException instead of a result, so callers
        // must send arrays to the array helpers. The message includes the array's toString.
        if (object != null) {
            if (object.getClass().isArray()) {
                throw new UnsupportedOperationException("isObjectNotNull not supported operation :" + object);
            }
            return true;
        }

        return false;
    }

    /**
     * 判断object对象是否为空
     */
    public static boolean isObjectNull(Object object) {
        // Same array rule as isObjectNotNull.
        if (object != null) {
            if (object.getClass().isArray()) {
                throw new UnsupportedOperationException("isObjectNull not supported operation :" + object);
            }
            return false;
        }

        return true;
    }

    /**
     * 判断数组是否非空
     *
     * @return true 非空 false空
     */
    public static <T> boolean isArrayNotEmpty(T[] array) {
        // Accepts only arrays of reference types; primitive arrays need the typed helpers below.
        if (array != null && array.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断数组是否空
     *
     * @return true 空 false 非空
     */
    public static <T> boolean isArrayEmpty(T[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断JSONArray是否为空
     *
     * @return 空返回true 非空返回false
     */
    public static boolean isJSONArrayEmpty(JSONArray array) {
        // A null JSONArray counts as empty, like one of length zero.
        if (array == null || array.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断JSONArray数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isJSONArrayNotEmpty(JSONArray array) {
        if (array != null && array.length() > 0) {
            return true;
        }
        return false;
    }



    /**
     * 判断JSONObject是否为空
     *
     * @return 空返回true 非空返回false
     */
    public static boolean isJSONObjectEmpty(JSONObject object) {
        // A null JSONObject or one with no keys counts as empty.
        if (object == null || object.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断JSONObject是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isJSONObjectNotEmpty(JSONObject object) {
        if (object != null && object.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断String数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isStringArrayNotEmpty(String[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断String数组是否为空
     *
     * @return 空返回true 非空返回false
     */
    public static boolean isStringArrayEmpty(String[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断int数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isIntArrayNotEmpty(int[] array) {
        // Primitive arrays have only NotEmpty helpers; a null array returns false.
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断long数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isLongArrayNotEmpty(long[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断float数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isFloatArrayNotEmpty(float[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断double数组是否非空
     *
     * @return 非空返回true, 空返回false
     */
    public static boolean isDoubleArrayNotEmpty(double[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * A null view gives "". Otherwise the text is trimmed, but non-breaking spaces stay until
     * isStringEmpty strips them.
     */
    public static String getText(TextView view) {
        return view == null ? "" : view.getText().toString().trim();
    }

    /**
     * A null view counts as empty. Otherwise the trimmed text goes through isStringEmpty, so a
     * field holding the word "null" is empty too.
     */
    public static boolean isTextEmpty(TextView view) {
        if (view == null) {
            return true;
        }
        return isStringEmpty(getText(view));
    }

    /**
     * Returns false for a null view, mirroring isTextEmpty.
     */
    public static boolean isTextNotEmpty(TextView view) {
        if (view == null) {
            return false;
        }
        return isStringNotEmpty(getText(view));
    }

    /**
     * string 转换成int
     */
    public static int intValueOfString(String s, int defaultValue) {
        int result = defaultValue;
        try {
            // Integer.valueOf does not trim. So " 12", "12a", null and "3000000000" (past the int
            // range) all throw, print a stack trace and leave defaultValue.
            result = Integer.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * string 转换成 long
     */
    public static long longValueOfString(String s, long defaultValue) {
        long result = defaultValue;
        try {
            // Same rules as intValueOfString, over the long range.
            result = Long.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * string 转换成 float
     */
    public static float floatValueOfString(String s, float defaultValue) {
        float result = defaultValue;
        try {
            // Float.valueOf trims whitespace and accepts forms such as "1e3" and "NaN". Null and
            // malformed text fall back to defaultValue.
            result = Float.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * string 转换成 double
     */
    public static double doubleValueOfString(String s, double defaultValue) {
        double result = defaultValue;
        try {
            // Same rules as floatValueOfString, parsed as a double.
            result = Double.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 比较两个字符串是否相同
     */
    public static boolean compareString(final String src, final String des) {
        // Two nulls are equal. A single null never matches, since src must be non-null and
        // equalsIgnoreCase(null) is false. Example: "Abc" and "aBC" compare equal.
        if (src == null && des == null) {
            return true;
        }
        return src != null && src.equalsIgnoreCase(des);
    }

}
