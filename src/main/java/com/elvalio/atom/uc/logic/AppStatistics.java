/*
 * Logs a page_show event each time an activity resumes and a page_leave event when it pauses,
 * through one set of lifecycle callbacks registered on the first init with a non-null application.
 * Between those two calls, a map keyed by activity holds the resume time. Later init calls only
 * replace the app id stamped on each event.
 */
package com.elvalio.atom.uc.logic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elvalio.atom.uc.manager.LogEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide page statistics: once initialised with the app id, every page shown and left is logged
 * through LogEngine (page name and time on the page), under the system page.
 */
public final class AppStatistics {

    private static String sAppId;
    private static boolean sInited;

    private AppStatistics() {
    }

    /**
     * The app id is set before the guard, so a repeated call still changes the id on later events,
     * while the callbacks are registered once.
     */
    public static synchronized void init(Application application, String appId) {
        sAppId = appId;
        if (sInited || application == null) {
            return;
        }
        sInited = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Keyed by activity instance, so two copies of one page class are timed separately;
            // onActivityDestroyed drops any leftover entry.
            private final Map<Activity, Long> resumedAt = new HashMap<>();

            @Override
            public void onActivityResumed(Activity activity) {
                resumedAt.put(activity, System.currentTimeMillis());
                LogEngine.getInstance().logCustom("page_show", pageData(activity, -1), LogEngine.PAGE_SYSTEM);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Long start = resumedAt.remove(activity);
                // Resumed at 1000 ms and paused at 4500 ms gives 3500; a pause with no recorded
                // resume gives -1.
                long duration = start == null ? -1 : System.currentTimeMillis() - start;
                LogEngine.getInstance().logCustom("page_leave", pageData(activity, duration), LogEngine.PAGE_SYSTEM);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                resumedAt.remove(activity);
            }
        });
    }

    private static Map<String, Object> pageData(Activity activity, long duration) {
        Map<String, Object> data = new HashMap<>();
        data.put("appId", sAppId);
        data.put("page", activity.getClass().getSimpleName());
        // A negative duration, as page_show passes, leaves the key out.
        if (duration >= 0) {
            data.put("duration", duration);
        }
        return data;
    }
}
