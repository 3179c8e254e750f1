/*
 * Runnable that starts the same watch onHostCreated starts for an activity and host, reading the
 * content flags from the CTUIWatch instance when it runs rather than when it is built.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;

public class CTUIWatchStartWatchTask implements Runnable {
    final CTUIWatch ctuiWatch;
    final Activity activity;
    final Object watchInfoHost;

    CTUIWatchStartWatchTask(CTUIWatch ctuiWatch, Activity activity, Object watchInfoHost) {
        this.ctuiWatch = ctuiWatch;
        this.activity = activity;
        this.watchInfoHost = watchInfoHost;
    }

    @Override
    public void run() {
        // As in onHostCreated, the disable flag is taken from the activity, not the host.
        Watch.getInstance().startWatch(activity, watchInfoHost, ctuiWatch.disableAutoUIWatch(activity),
                ctuiWatch.useContentPlan, true, ctuiWatch.useJSContent, null);
    }
}
