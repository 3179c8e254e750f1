package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

/**
 * Failure listener of the loading page (online mode): closes the page and ends the detection
 * with the code and message the start failed with.
 */
public class StartFailListener implements ResultCallback3 {
    public final LoadingActivity activity;

    public StartFailListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String bizToken, int code, String message) {
        LoadingActivity.postUiUpdate(activity);
        activity.finish();
        BuildInfo.SingleHolder.instance.notifyResult(code, message);
    }
}
