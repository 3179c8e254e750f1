package com.lantalio.hy.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lantalio.hy.ProjectManager;
import com.lantalio.qcookie.QCookieUtil;
import com.lantalio.qcookie.QSyncCookieUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hy web container's access to the WebView cookie store: single cookies set, read and removed
 * by url, and the sync of the user and base cookies (QSyncCookieUtil) before a page shows, so web
 * pages see the current login state.
 */
public class HyWebSynCookieUtil {

    /** Expires a cookie at once when set with it. */
    private static final String EXPIRED = "; expires=Thu, 01 Jan 1970 00:00:00 GMT";

    /** One cookie of a {@link #setCookieList} call: its domain, name and value. */
    public static class QCookie {
        public String domain;
        public String key;
        public String value;
    }

    /** Writes the user cookies (_q, _v, _t, _s) and the base cookies into the store. */
    public static void synCookie() {
        QSyncCookieUtil.syncAllCookie(ProjectManager.getInstance().getContext());
    }

    /** Sets key=value for the url. */
    public static void setCookie(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return;
        }
        setCookie(url, key + "=" + (value == null ? "" : value));
    }

    /** Sets one cookie text ("name=value; attributes") for the url. */
    public static void setCookie(String url, String cookie) {
        if (TextUtils.isEmpty(url) || cookie == null) {
            return;
        }
        QCookieUtil.setCookie(url, cookie, ProjectManager.getInstance().getContext());
    }

    /** Sets each cookie for its domain; cookies without a domain or name are skipped. */
    public static void setCookieList(List<QCookie> cookies) {
        if (cookies == null) {
            return;
        }
        List<QCookieUtil.QCookie> list = new ArrayList<>();
        for (QCookie cookie : cookies) {
            if (cookie != null && !TextUtils.isEmpty(cookie.domain) && !TextUtils.isEmpty(cookie.key)) {
                list.add(new QCookieUtil.QCookie(cookie.domain, cookie.key,
                        cookie.value == null ? "" : cookie.value));
            }
        }
        QCookieUtil.setCookieList(list, ProjectManager.getInstance().getContext());
    }

    /** Removes the cookie of this name for the url, by setting it empty and already expired. */
    public static void removeCookie(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return;
        }
        setCookie(url, key + "=" + EXPIRED);
    }

    public static boolean acceptCookie() {
        return QCookieUtil.getCookieManager().acceptCookie();
    }

    /** The "name=value; ..." cookies stored for the url, or null. */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return QCookieUtil.getCookie(url, ProjectManager.getInstance().getContext());
    }

    public static boolean hasCookies() {
        return QCookieUtil.getCookieManager().hasCookies();
    }

    /** Drops the expired cookies and writes the store to disk. */
    @SuppressWarnings("deprecation")
    public static void removeExpiredCookie() {
        CookieManager manager = QCookieUtil.getCookieManager();
        manager.removeExpiredCookie();
        manager.flush();
    }
}
