package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Url helpers of the hy resource filters.
 */
public class UrlUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d+)?$");
    private static final String[] FONT_SUFFIXES = {".woff", ".woff2", ".ttf", ".otf", ".eot"};

    /** The host of the url, "" when it has none. */
    public static String getHostByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url.startsWith("//") ? "http:" + url : url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** The value of one query parameter, or null. */
    public static String getQuery(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url.startsWith("//") ? "http:" + url : url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the text is an IPv4 address (optionally with a port). */
    public static boolean ipCheck(String text) {
        return !TextUtils.isEmpty(text) && IPV4.matcher(text.trim()).matches();
    }

    /** Whether the url's path (query and fragment ignored) ends with the suffix, case-insensitively. */
    public static boolean urlSuffixed(String url, String suffix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix)) {
            return false;
        }
        return stripQuery(url).toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US));
    }

    /** Whether the url or file name names a web font. */
    public static boolean isFont(String url) {
        for (String suffix : FONT_SUFFIXES) {
            if (urlSuffixed(url, suffix)) {
                return true;
            }
        }
        return false;
    }

    /** "type/subtype" of the response, "text/html" when it declares none. */
    public static String getOkHttpContenttype(Response response) {
        MediaType type = contentType(response);
        return type == null ? "text/html" : type.type() + "/" + type.subtype();
    }

    /** The response's charset, "utf-8" when it declares none. */
    public static String getOkHttpEncoding(Response response) {
        MediaType type = contentType(response);
        return type == null || type.charset() == null ? "utf-8" : type.charset().name();
    }

    private static MediaType contentType(Response response) {
        if (response == null) {
            return null;
        }
        if (response.body() != null && response.body().contentType() != null) {
            return response.body().contentType();
        }
        String header = response.header("Content-Type");
        return header == null ? null : MediaType.parse(header);
    }

    private static String stripQuery(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }
}
