/*
 * Turns the password risk-check outcome into the JS reply: success sends checkToken, while cancel
 * and failure send failure maps. Unlike RiskCheckListener, it leaves the data staged by
 * pwdRiskCheck in TemporaryCache.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

class PwdRiskListener extends OnRiskListener {

    final PwdRiskResultCallback resultCallback;

    PwdRiskListener(PwdRiskResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onRiskSuccess(String checkToken) {
        CRNPluginManager.gotoCallback(resultCallback.callback, ReactNativeJson.convertJsonToMap(new JSONObject().fluentPut("checkToken", checkToken)), null);
    }

    @Override
    public void onRiskCancel() {
        CRNPluginManager.gotoCallback(resultCallback.callback, CRNPluginManager.buildFailedMap(resultCallback.callbackId, "操作取消"), null);
    }

    @Override
    public void onRiskFail(String failMessage) {
        super.onRiskFail(failMessage);
        // The JS side gets fixed text rather than failMessage, which reaches only the superclass.
        CRNPluginManager.gotoCallback(resultCallback.callback, CRNPluginManager.buildFailedMap(resultCallback.callbackId, "校验失败"), null);
    }

}
