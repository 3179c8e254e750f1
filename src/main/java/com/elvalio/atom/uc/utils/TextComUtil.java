package com.elvalio.atom.uc.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextComUtil {
    public static final String TAG = "TextComUtil";

    /********************************集合空非空判断*****************************/

    /**
     * 判断 String 是否空或者空串或者空格（"null" 也视为空）
     *
     * @param text
     * @return true : 非空 false : 空
     */
    public static boolean isStringNotEmpty(String text) {
        if (null == text || "null".equals(text)) {
            return false;
        } else if (text.replace("\u00A0", "").trim().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断 String 是否空或者空串或者空格（"null" 也视为空）
     *
     * @param text
     * @return true : 空 false : 非空
     */
    public static boolean isStringEmpty(String text) {
        if (null == text || "null".equals(text)) {
            return true;
        } else if (text.replace("\u00A0", "").trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断 Collections 是否非空
     *
     * @param collection
     * @return true : 非空 false : 空
     */
    public static <T> boolean isCollectionsNotEmpty(Collection<T> collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * 判断 Collections 是否是空
     *
     * @param collection
     * @return true : 空 false : 非空
     */
    public static <T> boolean isCollectionsEmpty(Collection<T> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * 判断 Map 是否非空
     *
     * @param map
     * @return true : 非空 false : 空
     */
    public static <K, V> boolean isMapNotEmpty(Map<K, V> map) {
        return map != null && map.size() > 0;
    }

    /**
     * 判断 Map 是否是空
     *
     * @param map
     * @return true : 空 false : 非空
     */
    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isObjectNotNull(Object object) {
        // Arrays throw instead of giving an answer, because callers should use the length-based
        // array checks below.
        if (null != object && object.getClass().isArray()) {
            throw new UnsupportedOperationException(
                    "isObjectNotNull not supported operation :" + object);
        } else {
            return object != null;
        }
    }

    public static boolean isObjectNull(Object object) {
        if (null != object && object.getClass().isArray()) {
            throw new UnsupportedOperationException(
                    "isObjectNull not supported operation :" + object);
        } else {
            return !(object != null);
        }
    }

    /**
     * 判断 JSONObject 是否空
     */
    public static boolean isJSONObjectEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    /**
     * 判断 JSONObject 是否非空
     */
    public static boolean isJSONObjectNotEmpty(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.length() > 0;
    }

    /**
     * 判断 JSONArray 是否空
     */
    public static boolean isJSONArrayEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * 判断 JSONArray 是否非空
     */
    public static boolean isJSONArrayNotEmpty(JSONArray jsonArray) {
        return jsonArray != null && jsonArray.length() > 0;
    }

    /**
     * Generic arrays cannot take primitive arrays, which is why separate int, long, float and
     * double checks exist.
     */
    public static <T> boolean isArrayEmpty(T[] objects) {
        return objects == null || objects.length == 0;
    }

    public static <T> boolean isArrayNotEmpty(T[] objects) {
        return objects != null && objects.length != 0;
    }

    /**
     * 判断 String String 数组
     *
     * @return true : 空 false : 非空
     */
    public static boolean isStringArrayEmpty(String[] stringArray) {
        return stringArray == null || stringArray.length == 0;
    }

    /**
     * 判断 String String 数组
     *
     * @return true : 非空 false : 空
     */
    public static boolean isStringArrayNotEmpty(String[] stringArray) {
        return stringArray != null && stringArray.length > 0;
    }

    /**
     * 判断 int int 数组
     *
     * @return true : 非空 false : 空
     */
    public static boolean isIntArrayNotEmpty(int[] array) {
        return array != null && array.length > 0;
    }

    /**
     * 判断 long long 数组
     *
     * @return true : 非空 false : 空
     */
    public static boolean isLongArrayNotEmpty(long[] array) {
        return array != null && array.length > 0;
    }

    /**
     * 判断 float float 数组
     *
     * @return true : 非空 false : 空
     */
    public static boolean isFloatArrayNotEmpty(float[] array) {
        return array != null && array.length > 0;
    }

    /**
     * 判断 double double 数组
     *
     * @return true : 非空 false : 空
     */
    public static boolean isDoubleArrayNotEmpty(double[] array) {
        return array != null && array.length > 0;
    }

    /**
     * 比较两个字符串是否相等（忽略大小写），包含null值比较
     *
     * @param str1
     * @param str2
     */
    public static boolean compareString(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        // equalsIgnoreCase(null) returns false, so exactly one null argument gives false.
        return str1 != null && str1.equalsIgnoreCase(str2);
    }

    public static double doubleValueOfString(String value, double defaultValue) {
        try {
            // A null, malformed or out-of-range value is caught and the default is returned.
            // Double parsing trims surrounding whitespace, and "1e999" gives Infinity rather than
            // the default.
            defaultValue = Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static float floatValueOfString(String value, float defaultValue) {
        try {
            defaultValue = Float.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long longValueOfString(String value, long defaultValue) {
        try {
            // Long.valueOf does not trim, so " 5" returns the default, as does any value beyond
            // the long range.
            defaultValue = Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int intValueOfString(String value, int defaultValue) {
        try {
            // "3000000000" overflows int and returns the default, as do " 5" and "1.5".
            defaultValue = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getText(TextView tv) {
        if (tv == null) {
            return "";
        }
        // This trim leaves NBSPs in place; the emptiness checks below strip them again.
        String text = tv.getText().toString().trim();
        return text;
    }

    public static boolean isTextEmpty(TextView tv) {
        if (tv == null) {
            return true;
        }
        return isStringEmpty(getText(tv));
    }

    public static boolean isTextNotEmpty(TextView tv) {
        if (tv == null) {
            return false;
        }
        return isStringNotEmpty(getText(tv));
    }

    /********************************集合空非空判断END*****************************/

    /********************************String.transformation*****************************/
    public static String encodeUrl(String url) {
        try {
            // A null or empty url returns null, not an empty string. A failed encoding also
            // returns null. As an example, "a b&c" encodes to "a+b%26c".
            if (!TextUtils.isEmpty(url)) {
                return URLEncoder.encode(url, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkPhoneNumber(String getPhoneNumber) {
        // 以 1 开头的 11 位数字
        String phoneNumberPatter;
        phoneNumberPatter = "1\\d{10}";
        // matches() must cover the whole string, so the value must be exactly 11 ASCII digits
        // starting with 1. For example, "12345678901" passes, and "+8612345678901" fails. A null
        // argument throws NullPointerException from matcher().
        return Pattern.compile(phoneNumberPatter).matcher(getPhoneNumber).matches();
    }
}
