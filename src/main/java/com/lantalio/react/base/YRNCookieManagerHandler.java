package com.lantalio.react.base;

import android.webkit.ValueCallback;

/**
 * The app's cookie store as React Native modules read and write it.
 */
public abstract class YRNCookieManagerHandler {

    public abstract void setCookie(String url, String key, String value);

    public abstract void setCookie(String url, String key, String value, ValueCallback<Boolean> callback);

    public abstract void setCookie(String url, String cookie);

    public abstract void setCookie(String url, String cookie, ValueCallback<Boolean> callback);

    public abstract void removeCookie(String url, String key);

    public abstract void removeCookie(String url, String key, ValueCallback<Boolean> callback);

    public abstract boolean acceptCookie();

    public abstract String getCookie(String url);

    public abstract boolean hasCookies();

    public abstract void removeExpiredCookie();

    /** Writes pending cookie changes to storage. */
    public abstract void onSync();
}
