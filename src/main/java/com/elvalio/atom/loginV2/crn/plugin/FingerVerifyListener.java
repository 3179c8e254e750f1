/*
 * Turns each outcome of the fingerprint login into a reply on the JS Callback, reaching the
 * callback, callbackId, user and plugin through the FingerLoginResultCallback that created it.
 * Choosing password login opens the plugin's password verification instead of replying. That
 * verification registers its own result callback and answers the same JS Callback later.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.fingerprint.OnFingerVerifyLoginListener;
import com.elvalio.atom.uc.model.cache.UCDataCache;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

class FingerVerifyListener extends OnFingerVerifyLoginListener {

    final FingerLoginResultCallback resultCallback;

    /**
     * Result Intent of the fingerprint flow, read for its statusCode on success.
     */
    final Intent data;

    final Activity activity;

    FingerVerifyListener(FingerLoginResultCallback resultCallback, Intent data, Activity activity) {
        this.resultCallback = resultCallback;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void onClickPwdLogin() {
        CRNUserPluginV2.forwardToPwdVerify(resultCallback.plugin, activity, resultCallback.userInfo, resultCallback.callback, resultCallback.callbackId);
    }

    @Override
    public void onFingerVerifyLoginSuccess() {
        // statusCode defaults to -1. The user is the one in UCDataCache at this moment, sent as a
        // JSON string, like in the password path.
        int statusCode = data.getExtras().getInt("statusCode", -1);
        CRNPluginManager.gotoCallback(resultCallback.callback, ReactNativeJson.convertJsonToMap(
                new JSONObject().fluentPut("statusCode", statusCode)
                        .fluentPut("userInfo", JsonUtils.toJsonString(UCDataCache.getUserInfo()))),
                null);
    }

    @Override
    public void onFingerVerifyLoginFail(String failMessage) {
        // The superclass handling runs first; then the logic's own failure message goes to JS
        // unchanged.
        super.onFingerVerifyLoginFail(failMessage);
        CRNPluginManager.gotoCallback(resultCallback.callback, CRNPluginManager.buildFailedMap(resultCallback.callbackId, failMessage), null);
    }

    @Override
    public void onFingerVerifyLoginCancel() {
        super.onFingerVerifyLoginCancel();
        CRNPluginManager.gotoCallback(resultCallback.callback, CRNPluginManager.buildFailedMap(resultCallback.callbackId, "操作取消"), null);
    }
}
