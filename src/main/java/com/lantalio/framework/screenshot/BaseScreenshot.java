package com.lantalio.framework.screenshot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * A listener for screenshots taken anywhere in the app, registered through
 * {@link ScreenshotHelper}: told the path of each new screenshot, or of a failure reading it.
 * {@link #getLifeCallback()} knows the activity on screen.
 */
public abstract class BaseScreenshot {

    private final LifeCallback lifeCallback = new LifeCallback();

    public abstract void onCompleted(String screenPath);

    public abstract void onError(Throwable e);

    public LifeCallback getLifeCallback() {
        return lifeCallback;
    }

    /** Follows the activities of the app; the current one is the last resumed and not paused. */
    public static class LifeCallback implements Application.ActivityLifecycleCallbacks {
        private WeakReference<Activity> current;

        public Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getCurrentActivity() == activity) {
                current = null;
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
}
