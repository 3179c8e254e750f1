package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

/**
 * Start listener of the loading page (online mode): once the licence and config are in place it
 * closes the loading page and opens the detect page of the returned liveness type.
 */
public class StartSuccessListener implements ValueCallback2 {
    public final LoadingActivity activity;

    public StartSuccessListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(String bizToken, LivenessResponse response) {
        LoadingActivity.postUiUpdate(activity);
        activity.finish();
        LivenessSdkBase.startLivenessActivity(activity.appContext, response.livenessType,
                LoadingActivity.configBean, null);
    }
}
