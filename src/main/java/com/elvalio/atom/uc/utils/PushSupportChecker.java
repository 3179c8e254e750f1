package com.elvalio.atom.uc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.lantalio.core.basectx.application.QApplication;

import java.util.List;

/**
 * Whether this process may register for push: only the app's main process (named like the
 * package) keeps the push connection, so side processes never register a second one.
 */
public final class PushSupportChecker {

    private PushSupportChecker() {
    }

    public static boolean isSupported() {
        Context context = QApplication.getContext();
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
