/*
 * Runnable that hides the progress bar and loading text of the given loading activity when it
 * runs.
 */
package com.melsalio.core;

import android.view.View;
import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

public class LoadingViewHider implements Runnable {
    public final LoadingActivity activity;

    public LoadingViewHider(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GONE, so both views also stop taking layout space.
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingText.setVisibility(View.GONE);
    }
}
