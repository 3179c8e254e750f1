/*
 * Copies request headers onto an OkHttp request builder and merges cookies from the request's
 * Cookie header with those QCookieUtil stores for the URL. An empty URL, null headers or a null
 * builder leave the builder untouched, and any Throwable is printed and swallowed.
 */
package com.lantalio.atom.attemper.testh3;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.qcookie.QCookieUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

public class NetCookieUtils {

    static void applyCookies(Context context, String url, Map<String, String> headers, Request.Builder okhttpBuilder) {
        try {
            if (TextUtils.isEmpty(url) || headers == null || okhttpBuilder == null)
                return;
            String cookieStr = QCookieUtil.getCookie(url, context);
            HashSet<String> cookieSet = new HashSet<String>();
            String headerCookieStr = headers.get("Cookie");
            if (!TextUtils.isEmpty(headerCookieStr)) {
                parseCookiesInto(cookieSet, headerCookieStr);
            }
            // Non-cookie headers go through header(), which replaces an existing value of the same
            // name; Cookie is skipped here and added once below.
            for (Map.Entry<java.lang.String, java.lang.String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (!"Cookie".equals(key)) {
                    okhttpBuilder.header(entry.getKey(), entry.getValue());
                }
            }
            // Stored cookies join the set after the header's, so an identical trimmed pair appears
            // once. For example, header "a=1; b=2" and stored "b=2;c=3" give a=1, b=2 and c=3, in
            // HashSet order.
            parseCookiesInto(cookieSet, cookieStr);
            if (cookieSet.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String cookie : cookieSet) {
                    builder.append(cookie).append("; ");
                }
                String newCookieStr = builder.toString();
                // Drops the trailing "; " appended after the last cookie.
                newCookieStr = newCookieStr.substring(0, newCookieStr.length() - 2);
                okhttpBuilder.addHeader("Cookie", newCookieStr);
            } else if (!TextUtils.isEmpty(headerCookieStr)) {
                okhttpBuilder.addHeader("Cookie", headers.get("Cookie"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void parseCookiesInto(Set<String> cookies, String cookieStr) {
        if (!TextUtils.isEmpty(cookieStr)) {
            String[] cookieHeaderElements = cookieStr.split(";");
            for (String cookieHeaderElement : cookieHeaderElements) {
                cookies.add(cookieHeaderElement.trim());
            }
        }
    }

    @Deprecated
    public static void newInstanceIfNeed(Context ctx) {
    }
}
