package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;

import com.lantalio.core.basectx.AppActivityWatchMan;
import com.lantalio.core.basectx.ForegroundWatchMan;

import ctrip.foundation.FoundationContextHolder;

/**
 * Base Application of the app. It keeps a static reference to the running application so any
 * class can reach the application context, counts the activities on the stack, remembers the
 * name of the resumed activity and the version info string, and routes activity lifecycle
 * events through {@link ActivityLifecycleDispatcher} and to the foreground and activity-stack
 * watchers.
 */
public class QApplication extends Application {

    private static Application application;
    private static int stackCount;
    private static String inStackName;
    private static String versionInfo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        registerActivityLifecycleCallbacks(ForegroundWatchMan.getInstance());
        registerActivityLifecycleCallbacks(AppActivityWatchMan.getInstance());
    }

    /**
     * The running application, or null before attachBaseContext. When the running application is
     * not a QApplication (the app's own MainApplication), it is the one FoundationContextHolder holds.
     */
    public static Application getApplication() {
        return application != null ? application : FoundationContextHolder.getApplication();
    }

    /** The application context, or null before attachBaseContext. */
    public static Context getContext() {
        return getApplication();
    }

    public static int getStackCount() {
        return stackCount;
    }

    public static void setStackCount(int count) {
        stackCount = Math.max(0, count);
    }

    /** Name of the activity now in the foreground, null between a pause and the next resume. */
    public static String getInStackName() {
        return inStackName;
    }

    public static void setInStackName(String name) {
        inStackName = name;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }

    public static void setVersionInfo(String info) {
        versionInfo = info;
    }
}
