/*
 * Tracks whether the app is in the foreground and reacts to each switch: going to background
 * flushes pending trace events, and coming to foreground uploads locally stored logs when the
 * network is up. Constructing it registers it both for activity lifecycle callbacks, used only to
 * time and clean up H5 container pages, and as an app foreground/background listener; init then
 * covers the case where the app is already in the foreground.
 */
package com.elvalio.atom.pagetracev2.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.manager.AppActivityManager;
import ctrip.foundation.FoundationContextHolder;

import app.torremex.DeviceInfo2;
import app.torremex.TraceLogger;

import core.PageTraceManager;

import h5trace.H5PageTracker;

public class PageWatcher implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PageTraceLogV2";

    /**
     * Static, so every instance and isBackground share one flag; it starts false, so the app
     * counts as background until the first foreground event.
     */
    private static boolean appInForeground = false;


    public PageWatcher() {
        FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(this);
        AppActivityManager.getInstance().addEventListener(new AppActivityManager.ActivityEventListener() {
            @Override
            public void appForeground(Activity activity, boolean isBackRes, long duration) {
                dispatchForeground(PageWatcher.this);
            }

            @Override
            public void appBackground(Activity activity) {
                dispatchBackground(PageWatcher.this);
            }
        });
    }

    static void dispatchBackground(PageWatcher lifecycles) {
        lifecycles.notifyToBackground();
    }

    static void dispatchForeground(PageWatcher lifecycles) {
        lifecycles.notifyToForeground();
    }

    static boolean isBackground() {
        return !appInForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both H5 container classes are handled alike: resume stores the activity's show time in
        // H5PageTracker, pause logs page-view time, and destroy removes the activity's entry.
        if (activity instanceof H5Container
                || activity instanceof ctrip.android.view.h5.view.H5Container) {
            H5PageTracker.getInstance().setPageOnShowTime(activity, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof H5Container
                || activity instanceof ctrip.android.view.h5.view.H5Container) {
            H5PageTracker.getInstance().logPVTime(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof H5Container
                || activity instanceof ctrip.android.view.h5.view.H5Container) {
            H5PageTracker.getInstance().removePageConfig(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    private void notifyToBackground() {
        // Only a real foreground-to-background change acts, so duplicate background events do not
        // flush twice; the flag is cleared even when the manager is not ready, in which case
        // nothing is flushed.
        if (appInForeground) {
            setAppInForeground(false);
            if (PageTraceManager.isReady()) {
                TraceLogger.logInfo(TAG, "[事件-后台]捕获到应用切换到后台的事件! 触发立即上送");
                PageTraceManager.getInstance().flush();
            }
        }
    }

    private void notifyToForeground() {
        try {
            if (!appInForeground) {
                // The flag is set before the readiness and network checks, so a foreground switch
                // while offline or uninitialized records the state but uploads nothing for that
                // switch.
                setAppInForeground(true);
                if (PageTraceManager.isReady()) {
                    TraceLogger.logInfo(TAG, "[事件-前台]捕获到应用切换到前台的事件!");
                    if (DeviceInfo2.isNetworkConnected(TalneLioConfig.getContext())) {
                        TraceLogger.logInfo(TAG, "有网，触发上传本地LogFile");
                        PageTraceManager.getDataStore().uploadLocalLogs();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the upload path is logged and swallowed, so it never propagates
            // into the activity event listener.
            TraceLogger.logException(e);
        }
    }

    private void setAppInForeground(boolean appInForeground) {
        PageWatcher.appInForeground = appInForeground;
    }

    public void init() {
        // The listener only reports later switches, so if the app is already in the foreground the
        // transition is applied here directly.
        if (AppActivityManager.getInstance().isForegroundState()) {
            notifyToForeground();
        }
    }
}
