/*
 * Static helpers for process and app state: the current process name, whether this is the main
 * process, foreground state, the debuggable flag and the app id. They also find the last exit
 * record of this process and sort it into coarse labels. isMainProcess tries an injected provider
 * first. It then falls back to the process name from the platform or reflection, and last to the
 * running-process list fetched through AppInfoUtilBoostWeave. That list is empty when the privacy
 * check denies access. Every patchable method first asks PatchProxy and returns its result when it
 * is supported.
 */
package ctrip.foundation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;

import java.lang.reflect.Method;
import java.util.List;

public class AppInfoUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set through setMainProcessInfoProvider. While it is non-null, isMainProcess returns its
     * answer and skips all name checks.
     */
    private static MainProcessInfoProvider mainProcessInfoProvider;

    /**
     * Get current process name.
     */
    public static String getCurrentProcessName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42954, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // From API 28 the platform exposes the name directly; older versions go through
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            return getCurrentProcessNameByActivityThread();
        }
    }

    /**
     * Reads the name from the hidden ActivityThread.currentProcessName. Any failure, or a
     * non-String result, yields "".
     */
    private static String getCurrentProcessNameByActivityThread() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42955, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String processName = "";
        try {
            // Passing false loads the class without running its static initializers.
            final Method declaredMethod = Class.forName(
                    "android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            final Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    /**
     * Maps an exit record to "anr", "crash", "user_kill", "memory_err" or "unknown". It returns
     * null below API 30 or when the record is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static String getExitReason(ApplicationExitInfo exitInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{exitInfo}, null,
                changeQuickRedirect, true, 42960,
                new Class[]{ApplicationExitInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returned whenever no case below returns a label, including reasons the switch does not
        // list.
        String exitSubReason = "unknown";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || exitInfo == null) {
            return null;
        }
        int reason = exitInfo.getReason();
        switch (reason) {
            case ApplicationExitInfo.REASON_ANR:
                return "anr";

            case ApplicationExitInfo.REASON_CRASH:
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "crash";

            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "user_kill";

            case ApplicationExitInfo.REASON_OTHER:
                int subReason = getSubReason(exitInfo);
                // Sub reasons 5 and 6 count as memory errors on any device, before any
                // manufacturer check.
                if (subReason == 5 || subReason == 6) {
                    return "memory_err";
                }
                // Manufacturer names are compared ignoring case. Three named manufacturers map
                // specific sub-reason codes, and one other manufacturer maps the "SwipeUpClean"
                // description. Any other combination breaks out to "unknown".
                String mark = Build.MANUFACTURER;
                if (mark.equalsIgnoreCase("oppo") ||
                        mark.equalsIgnoreCase("realme") ||
                        mark.equalsIgnoreCase("oneplus")) {
                    if (subReason == 2040 || subReason == 2002) {
                        return "user_kill";
                    } else if (subReason == 2392) {
                        return "memory_err";
                    }
                } else if (mark.equalsIgnoreCase("xiaomi")) {
                    if ("SwipeUpClean".equals(exitInfo.getDescription())) {
                        return "user_kill";
                    }
                }
                break;

            case ApplicationExitInfo.REASON_SIGNALED:
                // For a signaled exit, getStatus holds the signal number. Statuses 4 to 8, 11, 16
                // and 31 count as crashes, while status 9, for example, falls through to
                // "unknown".
                int signal = exitInfo.getStatus();
                if ((signal >= 4 && signal <= 8) ||
                        (signal == 11) ||
                        (signal == 16) ||
                        (signal == 31)) {
                    return "crash";
                }
                break;

            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "memory_err";
        }
        return exitSubReason;
    }

    /**
     * Parses the digits between "subreason=" and the next space in the record's text. For example,
     * "... subreason=5 importance=..." gives 5.
     */
    private static int getSubReason(ApplicationExitInfo applicationExitInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{applicationExitInfo}, null,
                changeQuickRedirect, true, 42961,
                new Class[]{ApplicationExitInfo.class});

        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // the sub reason is only exposed through toString()
        String exitInfo = applicationExitInfo.toString();
        int index = exitInfo.indexOf("subreason=");
        String reason = "";
        if (index != -1) {
            // If the marker is the last item, with no space after it, the reason stays "" and the
            // code is 0.
            int left = exitInfo.indexOf(" ", index);
            if (left != -1) {
                reason = exitInfo.substring(index + "subreason=".length(), left);
            }
        }

        // 0 is also the result for text that is not a number. No check in getExitReason matches 0,
        // so such records end as "unknown" unless the description check applies.
        int reasonCode = 0;
        if (StringUtil.isNotEmpty(reason)) {
            try {
                reasonCode = Integer.parseInt(reason);
            } catch (Exception e) {

            }
        }
        return reasonCode;
    }

    /**
     * Reads up to 10 recent exit records for this package; pid 0 asks for every process. It
     * returns the first record whose process name matches the current process, or null.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static ApplicationExitInfo getLastExitInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42959, new Class[0]);
        if (proxyResult.isSupported) {
            return (ApplicationExitInfo) proxyResult.result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            // A null context throws inside the try block, and the method then returns null.
            Context context = FoundationContextHolder.context;
            String packageName = context.getPackageName();
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ApplicationExitInfo> exitInfoList =
                    am.getHistoricalProcessExitReasons(packageName, 0, 10);
            String targetProcess = Application.getProcessName();
            for (int i = 0, size = exitInfoList.size(); i < size; i++) {

                ApplicationExitInfo exitInfo = exitInfoList.get(i);
                if (exitInfo == null) {
                    continue;
                }

                String curProcess = exitInfo.getProcessName();
                // A record with a null process name throws here. The exception is caught and ends
                // the search with null.
                if (curProcess.equals(targetProcess)) {
                    return exitInfo;
                }
            }
        } catch (Exception e) {
            LogUtil.e("AppExitInfoUtils", e);
        }
        return null;
    }

    /**
     * Finds the entry whose pid matches this process in the running-process list. It returns ""
     * when the list is empty, for example when the privacy check denies access, or when nothing
     * matches.
     */
    @Deprecated
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processList = AppInfoUtilBoostWeave
                        .getRunningAppProcesses(am);
                if (processList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processList) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the class name of the current activity held by FoundationContextHolder, or null when
     * none is set.
     */
    public static String getTopActivityName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null,
                changeQuickRedirect, true, 42953, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Activity activity = FoundationContextHolder.getCurrentActivity();
        return activity == null ? null : activity.getClass().getCanonicalName();
    }

    public static boolean isApkDebugable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42957, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            // Tests bit 2 of the application flags. Any exception, such as a missing context,
            // yields false.
            return ((FoundationContextHolder.getContext().getApplicationInfo().flags & 2) != 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Privacy-restricted mode answers true without querying the system. A locked keyguard answers
     * false. Otherwise the method checks whether this pid's importance is FOREGROUND, and gives
     * false when the pid is not listed.
     */
    public static boolean isAppBootForeground(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null,
                changeQuickRedirect, true, 42952, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return true;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return false;
        }
        int currentPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = AppInfoUtilBoostWeave
                .getRunningAppProcesses(activityManager);
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == currentPid) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isAppOnForeground() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42958, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return FoundationContextHolder.isAppOnForeground();
    }

    /**
     * Compared with AppInfoConfig.getAppId() by isInIBUApp.
     */
    private static String IBUAppID = "37";

    public static boolean isInIBUApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42951, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return StringUtil.equals(AppInfoConfig.getAppId(), IBUAppID);
    }

    public static boolean isMainProcess(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null,
                changeQuickRedirect, true, 42956,
                new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (mainProcessInfoProvider != null) {
            return mainProcessInfoProvider.isCurrentMainProcess(context);
        }
        // A null or empty name from the platform or reflection falls back to the running-process
        // lookup, which returns "" rather than null.
        String processName = getCurrentProcessName();
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessName(context);
        }

        // Only a process named exactly as the package counts as main. A process named with a
        // suffix, such as "pkg:remote", does not.
        return processName.equals(context.getPackageName());
    }

    public static void setMainProcessInfoProvider(MainProcessInfoProvider mainProcessInfoProvider) {
        AppInfoUtil.mainProcessInfoProvider = mainProcessInfoProvider;
    }

    /**
     * Lets the app supply its own main-process test, which takes over isMainProcess completely.
     */
    public interface MainProcessInfoProvider {
        boolean isCurrentMainProcess(Context context);
    }
}
