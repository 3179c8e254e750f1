/*
 * Tracks whether the app is in the foreground from the activity lifecycle callbacks of an
 * Application. A resume marks it foreground at once and tells listeners if it had been in the
 * background. A pause posts a delayed check on the main looper, which reports the background only
 * if no resume came in between. The callbacks and the check share the foreground, paused and check
 * fields. Lifecycle changes are seen only after init has registered the instance, while get may
 * hand out the same instance earlier.
 */
package com.lantalio.react.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (no activity resumed for a short while) and
 * back to the foreground, by following the activity lifecycle of the Application.
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    /** Notified on the main thread when the app changes between foreground and background. */
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Grace period in milliseconds between a pause and the background report. For example, if
     * activity A pauses and activity B resumes 200 ms later, the resume removes the pending check,
     * so listeners get neither call.
     */
    private static final long CHECK_DELAY = 500;

    private static ForegroundUtil instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so the first resume after init reports onBecameForeground.
     */
    private boolean foreground = false;
    private boolean paused = true;
    /**
     * The last background check posted; kept so that a later resume or pause can remove it before
     * it runs.
     */
    private Runnable check;
    /**
     * Makes repeated init calls register the callbacks only once; after that, any application
     * passed in is ignored.
     */
    private boolean registered = false;

    public static synchronized ForegroundUtil init(Application application) {
        if (instance == null) {
            instance = new ForegroundUtil();
        }
        if (!instance.registered) {
            instance.registered = true;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The instance init made; before init, one that no lifecycle feeds (listeners are kept). */
    public static synchronized ForegroundUtil get() {
        if (instance == null) {
            instance = new ForegroundUtil();
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(Listener listener) {
        // Each listener is kept once; the copy-on-write list lets a listener remove itself while
        // being notified, because iteration runs over a snapshot.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before foreground is set, so only a change from background notifies.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Each pause replaces the pending check, so the 500 ms are counted from the most recent
        // pause.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Both flags are needed: a resume since the pause clears paused, and a false
                // foreground means the change has already been reported.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) {
                        l.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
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
    }
}
