package com.lantalio.qapm.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base of the page performance monitors: they follow the activity lifecycle; each monitor
 * overrides the callbacks it needs.
 */
public abstract class Performance implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
