/*
 * Static helpers for device and process information. They cover a permission check against the
 * SDK's stored context, the current process name (Application.getProcessName from API 28,
 * reflection on ActivityThread below that) and a process-list lookup by pid. They also give a
 * coarse last-known location, a throwable's stack trace as text, and the OS name and version.
 * Process-list and location calls go through SystemUtilHooks, so a privacy check there can empty
 * their results.
 */
package com.ctrip.ubt.mobile.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.List;

public class SystemUtil {

    private static final String LOG_TAG = "UBTMobileAgent-" + SystemUtil.class.getSimpleName();

    private SystemUtil() {

    }

    public static boolean checkHasPermissions(String permission) {
        // False until DispatcherContext holds a context; otherwise the platform permission check
        // decides.
        return DispatcherContext.getInstance().getContext() != null && PermissionChecker.checkSelfPermission(DispatcherContext.getInstance().getContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return getCurrentProcessNameByActivityThread();
    }

    private static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            @SuppressLint("PrivateApi") final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method declaredMethod = activityThreadClass.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            // Called as a static method, so the receiver is null; a non-String result or any
            // failure leaves the name as "".
            final Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (final Throwable e) {
        }
        return processName;

    }

    /**
     * Context must be non-null; asks for a free, coarse-accuracy enabled provider and returns only
     * its cached last location, never requesting a new fix, so the result is null when nothing is
     * cached.
     */
    public static Location getGPSLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setCostAllowed(false); // 不允许产生费用
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        String provider = SystemUtilHooks.getBestProvider(locationManager,criteria, true);
        if (provider != null) {
            return SystemUtilHooks.getLastKnownLocation(locationManager,provider);
        }
        return null;
    }

    @Deprecated
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList;
            if (am != null) {
                // When the privacy check denies access the hook returns an empty list, so the loop
                // finds nothing and "" is returned.
                procList = SystemUtilHooks.getRunningAppProcesses(am);
                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                        if (appProcess.pid == pid) {
                            return appProcess.processName;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogCatUtil.e(LOG_TAG, "getProcessName", ex);
        }
        return "";
    }

    public static String getStackTrace(Throwable throwable) {
        String r = "";
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter, true);
            // Prints the full trace, including causes, into the string writer; a null throwable
            // throws here and the method returns "".
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            r = stringWriter.toString();
        } catch (Throwable ex) {
            LogCatUtil.e(LOG_TAG, "getCUPJiffies Exception: " + ex.getMessage());
        }
        return r;
    }

    public static String getSystemName() {
        // Build.VERSION.SDK is the API level as a string, so API 30 gives "android30".
        return "android" + Build.VERSION.SDK;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

}
