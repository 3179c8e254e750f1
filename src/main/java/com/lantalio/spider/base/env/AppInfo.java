package com.lantalio.spider.base.env;

import app2.AppFlavor;

/**
 * Facts about the running app shown on its pages.
 */
public class AppInfo {

    private AppInfo() {
    }

    /** The app's name, as the launcher shows it. */
    public static String getAppName() {
        return AppFlavor.getAppName();
    }
}
