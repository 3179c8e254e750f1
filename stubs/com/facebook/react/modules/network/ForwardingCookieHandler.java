// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.network;

import android.webkit.CookieManager;
import com.facebook.react.bridge.ReactContext;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A {@link CookieHandler} that keeps cookies in the WebView {@link CookieManager}. */
public class ForwardingCookieHandler extends CookieHandler {

    private static final String VERSION_ZERO_HEADER = "Set-cookie";
    private static final String VERSION_ONE_HEADER = "Set-cookie2";
    private static final String COOKIE_HEADER = "Cookie";

    private final ReactContext mContext;

    public ForwardingCookieHandler(ReactContext context) {
        mContext = context;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
        // Unlike React Native, which treats a missing WebView cookie manager as having no cookies,
        // this stub calls CookieManager.getInstance() unguarded here and in put, so that case
        // throws.
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap(COOKIE_HEADER, Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
        String url = uri.toString();
        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (key != null && (key.equalsIgnoreCase(VERSION_ZERO_HEADER) || key.equalsIgnoreCase(VERSION_ONE_HEADER))) {
                for (String cookie : entry.getValue()) {
                    cookieManager.setCookie(url, cookie);
                }
            }
        }
        cookieManager.flush();
    }
}
