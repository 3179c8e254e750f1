package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;

/**
 * Uploader the loading page installs on FaceLivenessManager in mode 5: passes the SDK's
 * requests on to the app's data-sync uploader the page holds.
 */
public class ModeSwitchListener implements Uploader {
    public final LoadingActivity activity;

    public ModeSwitchListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void upload(String bizToken, int type, String payload, SyncResponseListener callback) {
        Uploader uploader = activity.listener;
        if (uploader != null) {
            uploader.upload(bizToken, type, payload, callback);
        }
    }
}
