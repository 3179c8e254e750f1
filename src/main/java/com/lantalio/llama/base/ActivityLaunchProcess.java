/*
 * Guards activity launches that arrive before app initialization has finished.
 * processActivityOnLaunch runs as an activity is created. If privacy consent is still pending and
 * the AppUtils app check passes, it logs a launch summary and restarts the process through
 * restartApp. Otherwise it blocks, polling LlamaAppInitHelper.isLoadDone for at most about three
 * seconds, and stores a summary. processActivity later logs whatever summary launchInfo holds, so
 * that field carries state between the two calls.
 */
package com.lantalio.llama.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherManager;
import com.lantalio.dispatcher.QunarEntrance;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.AppUtils;
import com.lantalio.tools.log.QLog;

public class ActivityLaunchProcess {
    /**
     * Holds the last summary built by buildLaunchInfo. It stays null until a launch is
     * intercepted, and becomes null if building failed; logLaunchInfo ignores null.
     */
    private String launchInfo;

    public ActivityLaunchProcess() {
    }

    void processActivityOnLaunch(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }

        // Once initialization has completed, later activities skip every check, and launchInfo
        // keeps its previous value.
        if (LlamaAppInitHelper.isLoadDone()) {
            return;
        }

        // Activities whose class is QunarEntrance or a subtype are excluded from both the restart
        // and the wait.
        if (QunarEntrance.class.isAssignableFrom(activity.getClass())) {
            return;
        }

        boolean isPrivacyFinish = PrivacyStateManager.getInstance()
                .isPrivacyStateFinish();
        boolean isQunarApp = AppUtils.isQunarApp(activity.getApplicationContext());
        // A restart happens only when privacy is unfinished and the app check passes. Every other
        // combination falls through to waiting.
        if (!isPrivacyFinish && isQunarApp) {
            try {
                launchInfo = buildLaunchInfo(activity, savedInstanceState, isPrivacyFinish, 0);
                logLaunchInfo(launchInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // restartApp kills the process, so nothing after this call runs on this path.
            restartApp(activity);
        } else {
            long start = System.currentTimeMillis();
            // Polls 300 times with 10 ms sleeps, which bounds the wait at roughly 3000 ms plus
            // scheduling delay. The loop exits as soon as the init thread sets the done flag. An
            // interrupt only cuts one sleep short, and polling continues.
            for (int i = 0; i < 300; i++) {
                if (LlamaAppInitHelper.isLoadDone()) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // costTime is the measured wait; for example, it is about 450 if init finished after
            // 45 polls. The summary is stored here but logged only by processActivity.
            long costTime = System.currentTimeMillis() - start;
            launchInfo = buildLaunchInfo(activity, savedInstanceState, isPrivacyFinish, costTime);
        }
    }

    /**
     * Starts the splash class set in the dispatcher parameters, or the package's launcher activity
     * when none is set, in a cleared new task. It then kills the current process so the app starts
     * over.
     */
    public static void restartApp(Activity activity) {
        Intent intent = null;
        try {
            Class<?> splashCls = DispatcherManager.getInstance().getParams().getSplashCls();
            if (splashCls == null) {
                intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            } else {
                intent = new Intent();
                intent.setPackage(activity.getPackageName());
                intent.setClassName(activity, splashCls.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Builds one comma-separated line: class name, wait time, current done flag, privacy flag,
     * then the intent's component, data URI and extras, then the saved state. Returns null if any
     * step throws.
     */
    private String buildLaunchInfo(Activity activity, Bundle savedInstanceState, boolean isPrivacyFinish, long costTime) {
        try {
            StringBuilder sb = new StringBuilder();
            Intent intent = activity.getIntent();
            sb.append(activity.getClass().getName()).append(",");
            sb.append("initCostTime:").append(costTime).append(",");
            sb.append("initDone:").append(LlamaAppInitHelper.isLoadDone()).append(",");
            sb.append("isPrivacyFinish:").append(isPrivacyFinish).append(",");
            if (intent != null) {
                sb.append("intent-componentName:").append(intent.getComponent()).append("-").append("dataUri:").append(intent.getData()).append("-").append("bundle:").append(bundleToString(intent.getExtras()));
            }
            sb.append(",").append("savedInstanceState:").append(bundleToString(savedInstanceState));
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins key=value pairs with no separator, so keys a=1 and b=2 give "a=1b=2". A null bundle
     * yields the literal "null".
     */
    private String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : bundle.keySet()) {
            sb.append(s).append("=").append(bundle.get(s));
        }
        return sb.toString();
    }

    void processActivity(Activity activity) {
        logLaunchInfo(launchInfo);
    }

    /**
     * Writes the summary to the error log and also as a trigger event named
     * processActivityWhenNotLoadDone.
     */
    private void logLaunchInfo(String launchInfo) {
        if (launchInfo != null) {
            QLog.e(launchInfo);
            QTrigger.newLogTrigger(QApplication.getContext()).log("processActivityWhenNotLoadDone", launchInfo);
        }
    }

    @Deprecated
    public void processActivityFromRecentsScreen(Activity activity) {
    }
}
