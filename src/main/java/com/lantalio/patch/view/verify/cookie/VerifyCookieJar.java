/*
 * Keeps response cookies in memory, keyed by host, so that VerifyRepository can later read a
 * session value out of them. An incoming cookie replaces any stored cookie with the same name and
 * is otherwise appended. loadForRequest returns an empty list, so OkHttp attaches none of the
 * stored cookies to outgoing requests.
 */
package com.lantalio.patch.view.verify.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class VerifyCookieJar implements CookieJar {
    /**
     * Maps each host to its cookie list. getCookieStore hands out this live map, and
     * saveFromResponse changes its lists in place.
     */
    private HashMap<String, List<Cookie>> mCookieStore = new HashMap<>();

    public HashMap<String, List<Cookie>> getCookieStore() {
        return mCookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        List<Cookie> oldCookies = mCookieStore.get(httpUrl.host());
        // A fresh ArrayList is stored so that later in-place set and add calls never modify the
        // list OkHttp passed in.
        if (oldCookies == null || oldCookies.size() == 0) {
            mCookieStore.put(httpUrl.host(), new ArrayList<>(cookies));
            return;
        }

        // replace cookies with the same name, append the others
        for (int i = 0; i < cookies.size(); i++) {
            Cookie newCookie = cookies.get(i);
            boolean replaced = false;
            for (int j = 0; j < oldCookies.size(); j++) {
                Cookie oldCookie = oldCookies.get(j);
                // Every stored cookie with a matching name is overwritten. For example, stored
                // [a=1, b=2] plus new [b=3, c=4] gives [a=1, b=3, c=4].
                if (newCookie.name().equals(oldCookie.name())) {
                    oldCookies.set(j, newCookie);
                    replaced = true;
                }
            }
            if (!replaced) {
                oldCookies.add(newCookie);
            }
        }
    }


    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return Collections.emptyList();
    }

    public void clearCookies() {
        mCookieStore.clear();
    }
}
