package com.ctrip.apm.uiwatch;

/**
 * Tells whether a watched page is the first one after the app was launched, so its report can
 * say the page was entered from outside the app.
 */
public class UIWatchAppLaunchManager {

    private static WatchEntry launchEntry;
    private static boolean launched;

    /** Called once when the UI watch starts with the app. */
    public static synchronized void appLaunch() {
        launched = true;
        launchEntry = null;
    }

    /** "1" for the first page reported since launch (and for it again), "0" for any later page. */
    public static synchronized String getLaunchFlag(WatchEntry entry) {
        if (entry == null) {
            return "0";
        }
        if (launched && launchEntry == null) {
            launchEntry = entry;
        }
        return launchEntry == entry ? "1" : "0";
    }
}
