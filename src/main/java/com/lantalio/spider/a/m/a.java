package com.lantalio.spider.a.m;

import app2.AppFlavor;

/**
 * The app shell's ids, under the short names its callers use: {@link #a()} the package name
 * (prefix of notification channel ids), {@link #d()} the app id sent with init and privacy
 * requests, {@link #g()} the scene of the rating page. Read from {@link AppFlavor}.
 */
public class a {

    private a() {
    }

    /** The app's package name. */
    public static String a() {
        return AppFlavor.getPackageName2();
    }

    /** The app id (biz type) sent with requests. */
    public static String d() {
        return AppFlavor.getBizType();
    }

    /** The scene of the rating (score) page. */
    public static String g() {
        return AppFlavor.getAboutType();
    }
}
