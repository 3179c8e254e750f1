/*
 * String helpers for the ad library: null-or-"null" checks, MD5 hex hashing, a long[] to JSON
 * array round trip, hex color parsing with trailing alpha, and reading a title parameter from a
 * Uri. Every public method first calls PatchProxy with its own numeric id, and when the result
 * reports isSupported, that result is returned instead of running the body. The methods share only
 * the static changeQuickRedirect field. isNotEmpty, parseColor and getTitleValue build on
 * emptyOrNull, so its "null"-string rule applies to them too.
 */
package ctrip.android.adlib.util;

import android.graphics.Color;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class AdStringUtil {
    /**
     * Hook passed to every PatchProxy.proxy call in the class; the methods read it but never
     * assign it here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String encodeJsonFromLongArray(long[] values) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{values}, null, changeQuickRedirect, true, 6430, new Class[]{long[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds text JSONArray accepts, e.g. {1, 2, 3} gives "[1, 2, 3]" and an empty array gives
        // "[]", so decodeLongArrayFromJson can read it back.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int length = values.length;
        for (int i = 0; i < length; i++) {
            sb.append(values[i]);
            if (i != length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static String getContextString(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 6427, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The int is an Android string resource id, and ADContextHolder.context must be set before
        // the first call.
        return ADContextHolder.context.getString(i);
    }

    public static boolean emptyOrNull(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 6424, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The literal text "null" in any case counts as empty, so isNotEmpty("NULL") is false.
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
    }

    public static boolean isNotEmpty(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 6425, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return !emptyOrNull(str);
    }

    public static boolean isEmpty(Collection collection) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 6426, new Class[]{Collection.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return collection == null || collection.isEmpty();
    }

    public static String md5(String str) {
        String hash;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 6428, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // A null input throws inside the try and is caught, so md5(null) returns null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = b & 255;
                // Pads each byte to two lowercase hex digits, e.g. 0x0a gives "0a", for a
                // 32-character result.
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            hash = sb.toString();
        } catch (Exception e) {
            // On any failure the input itself is returned, so the result is not always a hex
            // digest.
            hash = str;
        }
        return hash;
    }

    public static long[] decodeLongArrayFromJson(String str) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 6429, new Class[]{String.class});
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        // Throws JSONException on malformed text or on an element getLong cannot convert.
        JSONArray array = new JSONArray(str);
        int length = array.length();
        long[] values = new long[length];
        for (int i = 0; i < length; i++) {
            values[i] = array.getLong(i);
        }
        return values;
    }

    public static int parseColor(String str, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(i)}, null, changeQuickRedirect, true, 6432, new Class[]{String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            // Only the 7- and 9-character '#' forms reach Color.parseColor; anything else, or a
            // parse exception, yields the default i.
            if (isNotEmpty(str) && str.startsWith("#") && (str.length() == 7 || str.length() == 9)) {
                // For "#11223344" Color.parseColor gives 0x11223344; shifting right 8 gives
                // 0x00112233 and left 24 gives 0x44000000, so the result is 0x44112233 with 44 as
                // alpha.
                int color = Color.parseColor(str);
                // #RRGGBBAA: move the trailing alpha byte to the front
                return str.length() == 9 ? color >>> 8 | color << 24 : color;
            }
        } catch (Exception e) {
            // invalid color, fall back to the default
        }
        return i;
    }

    public static String getTitleValue(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 6431, new Class[]{Uri.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (uri == null) {
            return null;
        }
        String encodedQuery = uri.getEncodedQuery();
        String encodedFragment = uri.getEncodedFragment();
        // Blank or "null" parts become "" so the join below never writes the word null.
        if (emptyOrNull(encodedQuery) || encodedQuery.equals("null")) {
            encodedQuery = "";
        }
        if (emptyOrNull(encodedFragment) || encodedFragment.equals("null")) {
            encodedFragment = "";
        }
        // Query "title=abc" and fragment "top" become "title=abc#top".
        if (!emptyOrNull(encodedFragment)) {
            encodedQuery = encodedQuery + "#" + encodedFragment;
        }
        if (emptyOrNull(encodedQuery)) {
            return null;
        }
        // Walks '&'-separated pairs (38 is '&', 61 is '='); a pair with no '=' is taken whole as
        // the key.
        int start = 0;
        do {
            int end = encodedQuery.indexOf(38, start);
            if (end == -1) {
                end = encodedQuery.length();
            }
            int separator = encodedQuery.indexOf(61, start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            String decode = Uri.decode(encodedQuery.substring(start, separator));
            // The key is matched ignoring case, after percent-decoding.
            if (decode.equalsIgnoreCase("title")) {
                if (encodedQuery.contains("#")) {
                    // the fragment is appended, so read the raw value up to the next '&'
                    int valueEnd = encodedQuery.indexOf(38, separator);
                    if (valueEnd == -1) {
                        valueEnd = encodedQuery.length();
                    }
                    // For "title=abc#top" this returns "abc#top", still percent-encoded; a title
                    // key with no '=' followed by '&' gives "".
                    int valueStart = separator + 1;
                    return valueStart <= valueEnd ? encodedQuery.substring(valueStart, valueEnd) : "";
                }
                // Without a fragment, Uri.getQueryParameter returns the decoded value of the first
                // parameter with this exact name.
                return uri.getQueryParameter(decode);
            }
            // Steps past the '&'; once start passes the end the loop stops and null is returned
            // when no title key was found.
            start = end + 1;
        } while (start < encodedQuery.length());
        return null;
    }
}
