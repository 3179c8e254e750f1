/*
 * Runnable that sets the activity's prompt text to 15 sp, measures it and stores the measured
 * height back on the activity.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity;

public class ActionFlashTextMeasurer implements Runnable {
    public final ActionFlashLivenessActivity activity;

    public ActionFlashTextMeasurer(ActionFlashLivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.promptTextView.setTextSize(2, 15);
        // A spec of 0 means unspecified, so the view reports the text's natural height at the new
        // size.
        activity.promptTextView.measure(0, 0);
        activity.promptTextHeight = activity.promptTextView.getMeasuredHeight();
    }
}
