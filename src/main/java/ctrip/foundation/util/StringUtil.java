package ctrip.foundation.util;

import android.net.Uri;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Null-safe string helpers used across the app: emptiness checks, comparisons, number parsing,
 * MD5 hex digests, url checks and small cut/split helpers.
 */
public class StringUtil {

    private static final String[] CTRIP_DOMAINS = {"ctrip.com", "ctripcorp.com", "trip.com", "c-ctrip.com", "tripcdn.com", "ctrip.cn"};
    private static final String[] FILE_SUFFIXES = {".apk", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".zip", ".rar", ".txt"};
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** True when the string is null or has no characters. */
    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /** True when any of the strings is null or empty. */
    public static boolean emptyOrNull(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (emptyOrNull(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** True when null, empty or only whitespace. */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /** Parses an int; gives defValue when null, empty or not a number. */
    public static int toInt(String str, int defValue) {
        if (emptyOrNull(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double toDouble(String str) {
        if (emptyOrNull(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Upper-case hex MD5 of the bytes, or "" when they can't be digested. */
    public static String getMD5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the url's host is one of the company's domains. */
    public static boolean isCtripURL(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url.trim()).getHost();
        } catch (Exception e) {
            return false;
        }
        if (emptyOrNull(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ENGLISH);
        for (String domain : CTRIP_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** True when the url's path names a downloadable file (apk, pdf, office docs, archives). */
    public static boolean isFileForUrl(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        String path;
        try {
            path = Uri.parse(url).getPath();
        } catch (Exception e) {
            path = url;
        }
        if (emptyOrNull(path)) {
            return false;
        }
        path = path.toLowerCase(Locale.ENGLISH);
        for (String suffix : FILE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The url without its query and fragment, for logging. */
    public static String formatUrlStr(String url) {
        if (emptyOrNull(url)) {
            return url;
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** Length where full-width (non-ASCII) characters count 2 and ASCII characters count 1. */
    public static int getSBCCaseLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    /** Keeps the first num characters and appends suffix (when given) if the string was longer. */
    public static String cutStringByNum(String str, int num, String suffix) {
        if (str == null || num < 0 || str.length() <= num) {
            return str;
        }
        return str.substring(0, num) + (suffix == null ? "" : suffix);
    }

    public static String getUnNullString(String str) {
        return str == null ? "" : str;
    }

    /** Escapes single quotes for a literal in SQL. */
    public static String escapeSql(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("'", "''");
    }

    /** Replaces every occurrence of target by replacement; null-safe. */
    public static String replaceStr(String str, String target, String replacement) {
        if (emptyOrNull(str) || emptyOrNull(target)) {
            return str;
        }
        return str.replace(target, replacement == null ? "" : replacement);
    }

    /** True when the string is a real date in the form yyyyMMdd or yyyyMM. */
    public static boolean isDateRight(String date) {
        if (emptyOrNull(date) || (date.length() != 8 && date.length() != 6)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(date.length() == 8 ? "yyyyMMdd" : "yyyyMM", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The first len characters, or the whole string when shorter. */
    public static String subString(String str, int len) {
        if (str == null || len < 0 || str.length() <= len) {
            return str;
        }
        return str.substring(0, len);
    }

    /** The part after the first occurrence of separator, or "" when it doesn't occur. */
    public static String subStringAfter(String str, String separator) {
        if (emptyOrNull(str) || separator == null) {
            return "";
        }
        int idx = str.indexOf(separator);
        return idx < 0 ? "" : str.substring(idx + separator.length());
    }

    /** The position-th piece of the string split by separator, or "" when there is none. */
    public static String getSplitTextWithinPosition(String str, String separator, int position) {
        if (emptyOrNull(str) || emptyOrNull(separator) || position < 0) {
            return "";
        }
        String[] parts = str.split(java.util.regex.Pattern.quote(separator), -1);
        return position < parts.length ? parts[position] : "";
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }
}
