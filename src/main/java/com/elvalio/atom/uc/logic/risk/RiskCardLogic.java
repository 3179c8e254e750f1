/*
 * Runs the card-binding risk check: doAction opens the card URL from the check parameters. The
 * result comes back as a hybrid message through onReceiveHyMsg, not through dealWithResult; the
 * instance registers with both H5 plugin versions when it is built. Each message is logged and
 * mapped to success, cancel or fail on the listener. receiveHyMsg records whether a message has
 * arrived since the last doAction, and onDestroy unregisters from both plugins.
 */
package com.elvalio.atom.uc.logic.risk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;

import org.json.JSONObject;

public class RiskCardLogic extends BaseRiskLogic implements HyListener {
    private boolean receiveHyMsg = false;

    public RiskCardLogic(OnRiskItemListener onRiskItemListener) {
        super("card", onRiskItemListener);
        // With both plugin versions registered, a message from either bridge reaches
        // onReceiveHyMsg until onDestroy.
        H5PCenterPlugin.addHyListener(this);

        H5PCenterPluginV2.addHyListener(this);

    }

    @Override
    public void doAction(Activity activity, String sourceType, String checkParams, int requestCode) {
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_BindCard_Begin", checkParams, "finapp_login");
        // Reset before the page opens so a message from an earlier run does not count for this
        // one.
        receiveHyMsg = false;
        if (!TextUtils.isEmpty(checkParams)) {
            try {
                JSONObject jsonObject = new JSONObject(checkParams);
                // A missing cardUrl or bad JSON opens nothing and reports nothing, so the listener
                // gets no outcome.
                if (jsonObject.has("cardUrl")) {
                    CFURLUtil.openUrlForResult(activity, jsonObject.getString("cardUrl"), requestCode);
                }
            } catch (Exception e) {

            }
        } else {
            ToastMaker.showDebugToast("风控校验之实名 参数错误");
            // Empty parameters are the only case where doAction itself reports a failure.
            notifyFail("param error");
        }
    }

    /**
     * Empty: this step's outcome comes through onReceiveHyMsg instead of the activity result.
     */
    @Override
    public void dealWithResult(int resultCode, Intent data) {
    }

    @Override
    public void onReceiveHyMsg(String callbackUrl, String param) {
        // Set before parsing, so even a malformed message marks the step as answered.
        this.receiveHyMsg = true;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.has("statusCode")) {
                    int statusCode = jsonObject.getInt("statusCode");
                    // Example: {"statusCode":0,"token":"t1"} notifies token t1 with item
                    // parameters {"token":"t1"}; with no token the listener gets null and the item
                    // gets {"token":""}.
                    if (statusCode == 0) {
                        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                        object.put("statusCode", "success");
                        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_BindCard_Result", object, "finapp_login");
                        String token = null;
                        if (jsonObject.has("token")) {
                            token = jsonObject.getString("token");
                        }
                        notifySuccess(token, new CheckItemsInfo.CheckItem(getType(), String.format(PARAM_MODEL, TextUtils.isEmpty(token) ? "" : token)));
                        // Each handled status returns early, so it skips the shared fail path
                        // below.
                        return;
                    } else if (statusCode == 1) {
                        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                        object.put("statusCode", "cancel");
                        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_BindCard_Result", object, "finapp_login");
                        notifyCancel();
                        return;
                    }
                }
            } catch (Exception e) {

            }
        }
        // Reached for an empty or unparsable message, a missing statusCode, or any code other than
        // 0 or 1; notifyFail gets a null message.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("statusCode", "fail");
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_BindCard_Result", object, "finapp_login");
        notifyFail(null);
    }

    public boolean isReceiveHyMsg() {
        return receiveHyMsg;
    }

    public void runNotifyCancel() {
        notifyCancel();
    }

    public void onDestroy() {
        H5PCenterPlugin.rmHyListener(this);
        H5PCenterPluginV2.rmHyListener(this);
    }

}
