/*
 * Runs the real-name check item. doAction opens the real-name web page and remembers the
 * platOpenId supplied in ext, and the outcome arrives later as a hybrid message handled by
 * onReceiveHyMsg. The instance registers with both hybrid plugins when it is built and unregisters
 * in onDestroy. Launch and result share receiveHyMsg and platOpenIdFromWeb, and doAction resets
 * both each time it runs.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class RiskRealNameLogic extends BaseRiskLogic implements HyListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    //已收到消息
    private boolean receiveHyMsg = false;
    /**
     * platOpenId taken from ext at launch; the success payload uses this value, not anything in
     * the incoming message.
     */
    private String platOpenIdFromWeb;

    public RiskRealNameLogic(OnRiskItemListener listener) {
        super("realName", listener);
        H5PCenterPlugin.addHyListener(this);
        H5PCenterPluginV2.addHyListener(this);
    }

    @Override
    public void doAction(Activity activity, String scheme, String ext, int requestCode) {
        // Robust hot-patch hook: if a patch in changeQuickRedirect supports this method, it runs
        // instead and the body is skipped.
        if (PatchProxy.proxy(new Object[]{activity, scheme, ext, new Integer(requestCode)}, this, changeQuickRedirect, false, 2094, new Class[]{Activity.class, String.class, String.class, int.class}).isSupported) {
            return;
        }
        receiveHyMsg = false;
        platOpenIdFromWeb = null;
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_RealName_Begin", ext, "finapp_login");
        // A non-empty ext that has no realNameUrl, or cannot be parsed as JSON, opens nothing and
        // fires no callback.
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject json = new JSONObject(ext);
                if (json.has("realNameUrl")) {
                    String url = json.getString("realNameUrl");
                    //通过web打开实名认证
                    platOpenIdFromWeb = json.has("platOpenId") ? json.getString("platOpenId") : "";
                    CFURLUtil.openUrlForResult(activity, url, requestCode);
                }
            } catch (Exception ignored) {
            }
        } else {
            // Only an empty or null ext fails at once, with the reason "param error".
            ToastMaker.showDebugToast("风控校验之实名 参数错误");
            notifyFail("param error");
        }
    }

    /**
     * Left empty because the result comes through onReceiveHyMsg.
     */
    @Override
    public void dealWithResult(int requestCode, Intent data) {
    }

    public boolean isReceiveHyMsg() {
        return receiveHyMsg;
    }

    @Override
    public void onReceiveHyMsg(String key, String content) {
        if (PatchProxy.proxy(new Object[]{key, content}, this, changeQuickRedirect, false,
                2095, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Marked as received for any message and key, before parsing.
        receiveHyMsg = true;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.has("statusCode")) {
                    int statusCode = json.getInt("statusCode");
                    // 0 reports success and 1 reports cancel. Other codes, a missing statusCode,
                    // empty content or bad JSON all reach the failure report below.
                    switch (statusCode) {
                        case 0:
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            jsonObject.put("statusCode", "success");
                            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_RealName_Result", jsonObject, "finapp_login");
                            // No token is passed. With ext platOpenId "u9" the check item payload
                            // is {"platOpenId":"u9"}.
                            notifySuccess(null, new CheckItemsInfo.CheckItem(getType(), String.format("{\"platOpenId\":\"%s\"}", platOpenIdFromWeb)));
                            return;
                        case 1:
                            com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
                            jsonObject1.put("statusCode", "cancel");
                            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_RealName_Result", jsonObject1, "finapp_login");
                            notifyCancel();
                            return;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("statusCode", "fail");
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_RealName_Result", jsonObject, "finapp_login");
        notifyFail(null);
    }

    /**
     * Must be called to detach from both plugins; until then, messages keep arriving here.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2097, new Class[0]).isSupported) {
            return;
        }
        H5PCenterPlugin.rmHyListener(this);
        H5PCenterPluginV2.rmHyListener(this);
    }

    /**
     * Exposes the inherited notifyCancel to outside callers for this check item.
     */
    public void runNotifyCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2096, new Class[0]).isSupported) {
            return;
        }
        notifyCancel();
    }
}
