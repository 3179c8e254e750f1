package com.lantalio.react.atom.cookie;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Cookie handler of React's network module that reads and writes through the app's shared
 * cookie store ({@link HyWebSynCookieUtil}), so React requests carry the same cookies as the
 * web pages and the app's own requests.
 */
public class QForwardingCookieHandler extends ForwardingCookieHandler {

    private static final String COOKIE_HEADER = "Cookie";

    public QForwardingCookieHandler(ReactContext context) {
        super(context);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
        String cookies = HyWebSynCookieUtil.getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap(COOKIE_HEADER, Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
        String url = uri.toString();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (key != null && (key.equalsIgnoreCase("Set-cookie") || key.equalsIgnoreCase("Set-cookie2"))
                    && entry.getValue() != null) {
                for (String cookie : entry.getValue()) {
                    HyWebSynCookieUtil.setCookie(url, cookie);
                }
            }
        }
    }
}
