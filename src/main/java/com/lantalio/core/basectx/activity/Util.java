package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.WindowManager;

import com.lantalio.core.basectx.ForegroundWatchMan;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helpers shared by the base activities: process start time (to spot activities restored into a
 * new process), restart of the app, background-launch and Android 8.0 orientation guards, and a
 * size check of the bundles that cross the binder.
 */
class Util {

    private static final String TAG = "QActivityUtil";
    /** Bundles above this many bytes risk TransactionTooLargeException. */
    private static final int BUNDLE_WARN_SIZE = 500 * 1024;
    /** Time this process first loaded the base activities. */
    private static final long SPIDER_START_TIME = System.currentTimeMillis();

    /** One state line per live base activity, e.g. "MainActivity@1a2b,restore=false,pT=0,sT=900". */
    static final List<String> ACTIVITY_STATE_LOGGER = new CopyOnWriteArrayList<String>();
    /** Class names of the live base activities. */
    static final List<String> ACTIVITY_CLASSNAME_LIST = new CopyOnWriteArrayList<String>();

    static long getSpiderStartTime() {
        return SPIDER_START_TIME;
    }

    /**
     * The activity was restored from a state saved by another process: its fragments and globals
     * cannot be trusted, so the app starts again from its launcher activity.
     */
    static void restart2(Activity activity) {
        Log.w(TAG, "restored into a new process, restarting: " + activity.getClass().getName());
        try {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(launch);
            }
        } catch (Exception e) {
            Log.e(TAG, "restart failed", e);
        }
        activity.finish();
    }

    /**
     * A lifecycle call of a base activity failed. An activity restored from an earlier process
     * restarts the app; otherwise the exception is rethrown.
     */
    static void onException(Activity activity, long preStartTime, Exception e) {
        Log.e(TAG, "exception in " + activity.getClass().getName() + ", " + ACTIVITY_STATE_LOGGER, e);
        if (preStartTime != 0 && preStartTime != SPIDER_START_TIME) {
            restart2(activity);
            return;
        }
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new RuntimeException(e);
    }

    /** Activities are not started while the whole app is in the background. */
    static boolean shouldInterceptSendIntent() {
        return !ForegroundWatchMan.getInstance().isForegroundState();
    }

    /**
     * Android 8.0 throws when a translucent or floating activity requests an orientation, so such
     * requests are dropped there.
     */
    static boolean shouldInterceptRequestedOrientation(Activity activity) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity);
    }

    /**
     * On Android 8.0 a translucent or floating activity with a fixed orientation crashes in
     * onCreate; its manifest orientation is reset to unspecified first.
     */
    static void dealTranslucentOrFloatingWithO(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            Log.w(TAG, "could not reset orientation", e);
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = null;
        try {
            ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                    android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss});
            return ta.getBoolean(0, false) || ta.getBoolean(1, false)
                    || (!ta.hasValue(0) && ta.getBoolean(2, false));
        } catch (Exception e) {
            return false;
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /** Window setup common to all base activities: the keyboard resizes the content. */
    static void initWindowSetting(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == 0) {
            activity.getWindow().setSoftInputMode(attrs.softInputMode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Name the resumed activity is known by: its class name. */
    static String getInStackName(Activity activity) {
        return activity == null ? null : activity.getClass().getName();
    }

    static void handleBundleSize(String where, Intent intent, Activity activity) {
        if (intent != null) {
            handleBundleSize(where, intent.getExtras(), activity);
        }
    }

    /** Logs a warning when a bundle about to cross the binder is near the transaction limit. */
    static void handleBundleSize(String where, Bundle bundle, Activity activity) {
        if (bundle == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            int size = parcel.dataSize();
            if (size > BUNDLE_WARN_SIZE) {
                Log.w(TAG, where + " of " + activity.getClass().getName() + " carries a bundle of " + size + " bytes, keys " + bundle.keySet());
            }
        } catch (Exception e) {
            Log.w(TAG, "bundle size check failed in " + where, e);
        } finally {
            parcel.recycle();
        }
    }
}
