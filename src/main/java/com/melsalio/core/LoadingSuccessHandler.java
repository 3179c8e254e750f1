/*
 * Closes the loading screen on success: it posts the UI update and finishes the activity, then
 * reports SUCCESS through the shared ErrorDispatcher. It then starts the liveness activity for the
 * response's type, passing the app context and the static token bean, with no config.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

public class LoadingSuccessHandler
        implements ValueCallback2 {
    public final LoadingActivity activity;

    public LoadingSuccessHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(String detectType, LivenessResponse response) {
        LoadingActivity.postUiUpdate(this.activity);
        this.activity.finish();
        ErrorDispatcher.Holder.INSTANCE.dispatchStatus(ResultStatus.SUCCESS);
        LivenessSdkBase.startLivenessActivity(this.activity.appContext, response.livenessType, null, LoadingActivity.tokenBean);
    }
}
