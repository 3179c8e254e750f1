package com.lantalio.qav.uelog;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lets pages name things for the UE log: a view's key (used instead of its id) and a page's name
 * (used instead of its class name).
 */
public class QAVOpenApi {

    private static final Map<View, String> CUSTOM_KEYS = new WeakHashMap<>();
    private static final Map<Object, String> PAGE_NAMES = new WeakHashMap<>();

    public static synchronized void setCustomKey(View view, String key) {
        if (view != null) {
            CUSTOM_KEYS.put(view, key);
        }
    }

    static synchronized String getCustomKey(View view) {
        return view == null ? null : CUSTOM_KEYS.get(view);
    }

    public static synchronized void setPageName(Object page, String pageName) {
        if (page != null) {
            PAGE_NAMES.put(page, pageName);
        }
    }

    /** The name set for the page, else its class name. */
    static synchronized String getPageName(Object page) {
        if (page == null) {
            return "";
        }
        String name = PAGE_NAMES.get(page);
        return name != null ? name : page.getClass().getName();
    }
}
