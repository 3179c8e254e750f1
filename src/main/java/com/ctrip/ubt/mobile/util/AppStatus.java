/*
 * Keeps a weak handle to whichever activity was last resumed, fed by the application's lifecycle
 * callbacks once register has run. Until then getCurrentActivity returns null. The callbacks write
 * the shared instance, and any thread may read it.
 */
package com.ctrip.ubt.mobile.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity in front, for the tracking agent's debug dialogs. Starts following once
 * {@link #register} is called with the application.
 */
public final class AppStatus implements Application.ActivityLifecycleCallbacks {

    private static final AppStatus INSTANCE = new AppStatus();

    /**
     * Volatile so readers on other threads see the latest resume or pause. Weak so an activity
     * held here can still be garbage collected.
     */
    private volatile WeakReference<Activity> currentActivity;
    /**
     * Set once the callbacks are registered, so later register calls do nothing.
     */
    private boolean registered;

    private AppStatus() {
    }

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** The resumed activity, or null when none is in front. */
    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is still the one held, so a pause that arrives
        // after a newer activity has resumed does not wipe out the newer one.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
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
