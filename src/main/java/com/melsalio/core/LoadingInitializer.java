package com.melsalio.core;

import android.view.View;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

/** Shows the loading page's spinner and text while the licence and config are fetched. */
public class LoadingInitializer implements Runnable {
    public final LoadingActivity activity;

    public LoadingInitializer(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadingText.setVisibility(View.VISIBLE);
    }
}
