package com.lantalio.react.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Restarts the app, so settings read once per process (such as the bundle load settings) take
 * effect.
 */
public class AppExitUtil {

    private static final String TAG = "AppExitUtil";

    /** Starts the launcher activity in a fresh task and ends the current process. */
    public static void restart2(Context context) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launch);
            }
        } catch (Exception e) {
            Log.e(TAG, "restart failed", e);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
