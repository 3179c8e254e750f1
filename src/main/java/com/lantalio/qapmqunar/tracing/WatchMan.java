/*
 * Tracks the class name of the last resumed activity and of the one resumed before it. The names
 * are static fields shared by all instances, so the page-name finder can read them without an
 * instance. Only onActivityResumed changes them; the other callbacks do nothing.
 */
package com.lantalio.qapmqunar.tracing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activities for the APM agent: remembers the one in front and the one before it.
 */
public class WatchMan implements Application.ActivityLifecycleCallbacks {

    /**
     * Both start empty; volatile so that readers on other threads see the latest names.
     */
    private static volatile String currentPage = "";
    private static volatile String previousPage = "";

    public static String getCurrentPage() {
        return currentPage;
    }

    public static String getPreviousPage() {
        return previousPage;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        // Resuming the current activity again keeps both names. A, then B, then B again leaves
        // previous A and current B; resuming A then gives previous B and current A.
        if (!name.equals(currentPage)) {
            previousPage = currentPage;
            currentPage = name;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
