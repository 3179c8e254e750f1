/*
 * Resolves the current process name and compares it to the package name to detect the main
 * process. From Android P on, the platform API is used directly. Before that, a cached value is
 * filled from the DDM app name read by reflection, falling back to scanning running processes for
 * this pid. If the name is still empty, one silent error report is sent.
 */
package com.lantalio.llama.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import org.acra.ACRA;

public class ProcessUtils {
    /**
     * Caches the pre-P result. An empty result counts as uncached, so the lookup is retried on
     * later calls.
     */
    private static String currentProcessName;
    public static String getCurrentProcessName(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (TextUtils.isEmpty(currentProcessName)) {
            String processName = getCurrentProcessNameByApplication();
            if (TextUtils.isEmpty(processName)) {
                processName = getCurrentProcessNameByActivityManager(ctx);
            }
            currentProcessName = processName;
        }
        try {
            // nameReportSent limits the report to one. If building or sending it throws, the flag
            // is reset so a later call can try again.
            if (TextUtils.isEmpty(currentProcessName) && !nameReportSent) {
                nameReportSent = true;
                final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                String extraMessage;
                if (appProcesses == null) {
                    extraMessage = "llama获取进程Name为空" + " AppProcesses = null";
                } else {
                    extraMessage = "llama获取进程Name为空 AppProcessesSize = " + appProcesses.size();
                }
                ACRA.getErrorReporter().handleSilentException(new RuntimeException(extraMessage));
            }
        } catch (Throwable throwable) {
            nameReportSent = false;
        }
        return currentProcessName;
    }

    /**
     * 判断是否运行在主进程中
     * @param ctx context
     * @return 是否为主进程
     */
    public static boolean isInMainProcess(Context ctx) {
        final String packageName = ctx.getPackageName();
        final String processName = getCurrentProcessName(ctx);
        // equalsIgnoreCase returns false for a null name, so an unresolved name counts as not
        // main. A process named "pkg:push" also differs from "pkg".
        return packageName.equalsIgnoreCase(processName);
    }

    /**
     * 反射app名字
     */
    private static String getCurrentProcessNameByApplication() {
        try {
            Class<?> appNameClass = Class.forName("android.ddm.DdmHandleAppName");
            // The Class object is passed as the receiver, which invoke ignores for a static
            // method. Any failure, including an absent class, yields null.
            return (String) appNameClass.getDeclaredMethod("getAppName").invoke(appNameClass);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * 通过ActivityManager 获取进程名，需要IPC通信
     * @return 进程名
     */
    private static String getCurrentProcessNameByActivityManager(Context ctx) {
        // Matches on pid, and returns null when the list is null or has no entry for this process.
        final int pid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    private static boolean nameReportSent;
}
