package com.lantalio.qcookie;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;

/**
 * Reads and writes the WebView cookie store (android.webkit.CookieManager), shared by web pages
 * and native requests.
 */
public class QCookieUtil {

    /** A cookie sync callback handed to the web container through HyInit. */
    public interface ISyncCookie {
    }

    /**
     * A cookie to set: the domain it is stored for and the cookie text ("name=value; attributes").
     */
    public static class QCookie {
        public final String domain;
        public final String cookie;

        public QCookie(String domain, String name, String value) {
            this.domain = domain;
            this.cookie = name + "=" + value + "; domain=" + domain + "; path=/";
        }

        /** From a Set-Cookie header value; the domain is read from its domain attribute, if any. */
        public QCookie(String setCookie) {
            this.cookie = setCookie;
            String domain = null;
            if (setCookie != null) {
                for (String attribute : setCookie.split(";")) {
                    String trimmed = attribute.trim();
                    if (trimmed.regionMatches(true, 0, "domain=", 0, 7)) {
                        domain = trimmed.substring(7).trim();
                        if (domain.startsWith(".")) {
                            domain = domain.substring(1);
                        }
                    }
                }
            }
            this.domain = domain;
        }
    }

    /** The cookie store; getting it once early initialises the store. */
    public static CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    public static void setAcceptCookie(boolean accept, Context context) {
        getCookieManager().setAcceptCookie(accept);
    }

    public static String getCookie(String url, Context context) {
        return getCookieManager().getCookie(url);
    }

    /** Sets one cookie ("name=value; attributes") for the url and writes the store to disk. */
    public static void setCookie(String url, String cookie, Context context) {
        CookieManager manager = getCookieManager();
        manager.setCookie(url, cookie);
        manager.flush();
    }

    public static void setCookieList(List<QCookie> cookies, Context context) {
        if (cookies == null) {
            return;
        }
        CookieManager manager = getCookieManager();
        for (QCookie cookie : cookies) {
            // A cookie without a domain cannot be stored: the store is keyed by url.
            if (cookie != null && cookie.domain != null && cookie.cookie != null) {
                manager.setCookie(cookie.domain, cookie.cookie);
            }
        }
        manager.flush();
    }

    /** Drops the cookies that have no expiry date. */
    public static void removeSessionCookie(Context context) {
        getCookieManager().removeSessionCookies(null);
    }
}
