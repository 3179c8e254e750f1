// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** A {@link CookieJarContainer} that keeps the cookies of the jar it forwards to. */
public class ReactCookieJarContainer implements CookieJarContainer {

    private CookieJar cookieJar = null;

    @Override
    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public void removeCookieJar() {
        this.cookieJar = null;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieJar != null) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (cookieJar != null) {
            List<Cookie> cookies = cookieJar.loadForRequest(url);
            ArrayList<Cookie> validatedCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                try {
                    new okhttp3.Headers.Builder().add(cookie.name(), cookie.value());
                    validatedCookies.add(cookie);
                } catch (IllegalArgumentException ignored) {
                    // a cookie okhttp cannot send in a header
                }
            }
            return validatedCookies;
        }
        return Collections.emptyList();
    }
}
