/*
 * Backs the React cookie handler with HyWebSynCookieUtil, forwarding each set, remove, query and
 * sync operation directly to it. The callback variants call the callback with true right after
 * forwarding, on the calling thread, without checking whether the operation succeeded.
 */
package com.lantalio.react.atom.base;

import android.webkit.ValueCallback;

import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.react.base.YRNCookieManagerHandler;

public class YRNCookieManagerHandlerImpl extends YRNCookieManagerHandler {

    @Override
    public void setCookie(String url, String key, String value) {
        HyWebSynCookieUtil.setCookie(url, key, value);
    }

    @Override
    public void setCookie(String url, String key, String value, ValueCallback<Boolean> callback) {
        // The callback must not be null, and it always receives true.
        HyWebSynCookieUtil.setCookie(url, key, value);
        callback.onReceiveValue(true);
    }

    @Override
    public void setCookie(String url, String cookie) {
        // Takes a whole cookie string instead of a key and value pair.
        HyWebSynCookieUtil.setCookie(url, cookie);
    }

    @Override
    public void setCookie(String url, String cookie, ValueCallback<Boolean> callback) {
        HyWebSynCookieUtil.setCookie(url, cookie);
        callback.onReceiveValue(true);
    }

    @Override
    public void removeCookie(String url, String key) {
        HyWebSynCookieUtil.removeCookie(url, key);
    }

    @Override
    public void removeCookie(String url, String key, ValueCallback<Boolean> callback) {
        HyWebSynCookieUtil.removeCookie(url, key);
        callback.onReceiveValue(true);
    }

    @Override
    public boolean acceptCookie() {
        return HyWebSynCookieUtil.acceptCookie();
    }

    @Override
    public String getCookie(String url) {
        return HyWebSynCookieUtil.getCookie(url);
    }

    @Override
    public boolean hasCookies() {
        return HyWebSynCookieUtil.hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
        HyWebSynCookieUtil.removeExpiredCookie();
    }

    @Override
    public void onSync() {
        // A sync request from the SDK maps to synCookie.
        HyWebSynCookieUtil.synCookie();
    }
}
