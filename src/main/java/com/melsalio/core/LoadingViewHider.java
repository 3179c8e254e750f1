package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

public class LoadingViewHider implements Runnable {
    public final LoadingActivity activity;

    public LoadingViewHider(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE, so both views also stop taking layout space.
        activity.progressBar.setVisibility(8);
        activity.loadingText.setVisibility(8);
    }
}
