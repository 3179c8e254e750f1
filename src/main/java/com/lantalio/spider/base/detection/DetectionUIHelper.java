package com.lantalio.spider.base.detection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

/**
 * Test aid of non-release builds: follows the app's screens and logs each one as it comes to the
 * front (with the time it took from creation), so testers can tell which page is shown. Does
 * nothing in release builds.
 */
public class DetectionUIHelper {

    private static final String TAG = "DetectionUI";

    private final Application application;

    public DetectionUIHelper(Application application) {
        this.application = application;
    }

    public void init() {
        if (application == null || GlobalEnv.getInstance().isRelease()) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private final java.util.Map<Activity, Long> created = new java.util.WeakHashMap<>();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.put(activity, System.currentTimeMillis());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Long start = created.remove(activity);
                QLog.i(TAG, "front page: " + activity.getClass().getName()
                        + (start == null ? "" : ", shown in " + (System.currentTimeMillis() - start) + "ms"));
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
                created.remove(activity);
            }
        });
    }
}
