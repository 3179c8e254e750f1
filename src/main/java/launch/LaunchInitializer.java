package launch;

import android.content.Context;

import com.ctrip.apm.uiwatch.UIWatchAppLaunchManager;

import ctrip.business.performance.CTMonitorContext;

/**
 * Marks the start of the app's launch in the main process, before the libraries are set up: the
 * launch time becomes the performance monitor's boot time (unless already set) and the UI watch's
 * launch tracking starts. Only the first call counts.
 */
public final class LaunchInitializer {

    private static volatile long launchTime;

    private LaunchInitializer() {
    }

    public static synchronized void init(Context context) {
        if (launchTime != 0) {
            return;
        }
        launchTime = System.currentTimeMillis();
        if (CTMonitorContext.appBootTime == -1) {
            CTMonitorContext.appBootTime = launchTime;
        }
        UIWatchAppLaunchManager.appLaunch();
    }
}
