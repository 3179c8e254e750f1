package com.lantalio.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;

import java.util.List;

/**
 * State of the app process as the notification click handling needs it.
 */
public class AppUtils {
    /** The app has no task (not started or all its pages closed): it must be launched. */
    public static final int STATUS_NOT_RUNNING = -1;
    /** The app is already in front. */
    public static final int STATUS_FOREGROUND = -2;

    /**
     * STATUS_NOT_RUNNING, STATUS_FOREGROUND, or else the id of the app's task that sits in the
     * background, to be moved to the front.
     */
    public static int getAppStatus() {
        Context context = QApplication.getContext();
        if (context == null) {
            return STATUS_NOT_RUNNING;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return STATUS_NOT_RUNNING;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return STATUS_NOT_RUNNING;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return STATUS_FOREGROUND;
                }
            }
        }
        ActivityManager.RecentTaskInfo info = tasks.get(0).getTaskInfo();
        return info != null && info.id >= 0 ? info.id : STATUS_NOT_RUNNING;
    }
}
