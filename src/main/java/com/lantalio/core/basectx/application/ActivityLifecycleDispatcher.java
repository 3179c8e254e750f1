/*
 * Keeps a lock-guarded list of callbacks with no duplicates and forwards each activity event to a
 * copy of that list. The copy is taken under the lock, so callbacks run outside it and may
 * register or unregister others while being called. Callbacks are called in registration order.
 * The finish event reaches only callbacks that implement the extended interface. Framework events
 * arrive only once this instance is itself registered with the Application.
 */
package com.lantalio.core.basectx.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans the application's activity lifecycle events out to registered callbacks. Besides the
 * framework events it delivers {@link QActivityLifecycleCallbacks#onActivityFinished}, which the
 * base activities send when finish() is called.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /** Lifecycle callbacks with an extra event for finish(). */
    public interface QActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
        void onActivityFinished(Activity activity);
    }

    private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    /**
     * Guarded by its own monitor: every access, including the copy taken in snapshot, locks it.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Null is ignored, and a callback already present (by equals) is not added again, so it is
     * called once per event however often it registers.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Removing an absent or null callback does nothing; a dispatch already iterating an earlier
     * snapshot still reaches the removed callback.
     */
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Copying under the lock lets the dispatch loops iterate without holding it, so a callback
     * that changes registration causes no ConcurrentModificationException.
     */
    private Application.ActivityLifecycleCallbacks[] snapshot() {
        synchronized (callbacks) {
            return callbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
        }
    }

    /**
     * Called directly, not by the framework; with callbacks [A, B] where only B implements
     * QActivityLifecycleCallbacks, only B hears of the finish.
     */
    public void dispatchActivityFinished(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            if (c instanceof QActivityLifecycleCallbacks) {
                ((QActivityLifecycleCallbacks) c).onActivityFinished(activity);
            }
        }
    }

    /**
     * An exception thrown by one callback propagates and skips the callbacks after it.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) {
            c.onActivityDestroyed(activity);
        }
    }
}
