package com.melsalio.core;

import com.megvii.lv5.sdk.listener.MegliveRequestFinishCallback;

/** Passes the app's answer to a config request on to the SDK's FinishListener. */
public class ConfigFinishBridge implements MegliveRequestFinishCallback {
    public final GetConfigRequester requester;
    public final FinishListener listener;

    public ConfigFinishBridge(GetConfigRequester requester, FinishListener listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    public void onFinish(String response) {
        if (listener != null) {
            listener.onFinish(response);
        }
    }
}
