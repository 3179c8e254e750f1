/*
 * Makes the activity's prompt view visible when run; as with any Android view change, run it on
 * the UI thread, for example by posting it.
 */
package com.melsalio.core;

import android.view.View;

import com.evvemex.csg.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity;

public class ShowViewTask implements Runnable {
    public final ActionFlashLivenessActivity activity;

    public ShowViewTask(ActionFlashLivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.promptView.setVisibility(View.VISIBLE);
    }
}
