package com.lantalio.spider.a.m;

import app2.AppFlavor;

/**
 * The app shell's display texts, under the short names its callers use: {@link #f()} the app's
 * name, as the launcher shows it (title of the app's own notifications).
 */
public class b {

    private b() {
    }

    /** The app's name. */
    public static String f() {
        return AppFlavor.getAppName();
    }
}
