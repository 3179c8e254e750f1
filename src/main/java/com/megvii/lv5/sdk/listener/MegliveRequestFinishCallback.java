package com.megvii.lv5.sdk.listener;

/**
 * Given to the app with a config request (GetConfigCallback); the app calls onFinish with the
 * server's response once it has made the request.
 */
public interface MegliveRequestFinishCallback {
    void onFinish(String response);
}
