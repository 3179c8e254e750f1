package com.megvii.lv5.sdk.listener;

/**
 * Implemented by the app when it makes the SDK's config request itself (private mode 2): it
 * gets the encrypted request data and answers through finishCallback.
 */
public interface GetConfigCallback {
    void onGetConfig(String requestData, MegliveRequestFinishCallback finishCallback);
}
