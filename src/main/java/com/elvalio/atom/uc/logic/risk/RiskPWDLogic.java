/*
 * Runs the six-digit password check item. doAction starts the password verification page through a
 * scheme URL, and dealWithResult turns the returned Intent into a success, cancel or failure
 * callback, logging each outcome first. On success it pairs the returned token with the user's
 * platOpenId, which it reads from a cache chosen by a static flag.
 */
package com.elvalio.atom.uc.logic.risk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.base.router.SchemeDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app2.AppFlavor;

public class RiskPWDLogic extends BaseRiskLogic {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RiskPWDLogic(OnRiskItemListener listener) {
        super("password", listener);
    }

    @Override
    public void dealWithResult(int requestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), data}, this,
                changeQuickRedirect, false, 2093, new Class[]{int.class,
                        Intent.class}).isSupported) {
            return;
        }
        // Success needs the int argument to equal RESULT_OK and the Intent's statusCode extra to
        // be 0; a missing extra reads as -1 and so fails.
        if (requestCode == Activity.RESULT_OK && data != null && data.hasExtra("statusCode")
                && data.getIntExtra("statusCode", -1) == 0) {
            //输入密码成功
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "success");
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_SixPwd_Result", jsonObject, "finapp_login");
            String token = data.hasExtra("pwdToken") ? data.getStringExtra("pwdToken") : null;

            // RiskLogic.useTemporaryData picks the temporary cache over the regular user cache,
            // and a null UserInfo leaves accountNo null.
            UserInfo userInfo = RiskLogic.useTemporaryData ? TemporaryCache.getInstance().getUserInfo() : UCDataCache.getUserInfo();

            final String accountNo = userInfo != null ? userInfo.platOpenId : null;

            // With token "t1" and platOpenId "u9" the payload is {"token":"t1","platOpenId":"u9"};
            // an empty or missing platOpenId becomes "".
            notifySuccess(token, new CheckItemsInfo.CheckItem(getType(), String.format("{\"token\":\"%s\",\"platOpenId\":\"%s\"}", token, TextUtils.isEmpty(accountNo) ? "" : accountNo)));
        } else if (requestCode == Activity.RESULT_CANCELED) {
            // Reached when the argument equals RESULT_CANCELED but the success test failed. Any
            // other value falls to the failure branch with a null reason.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "cancel");
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_SixPwd_Result", jsonObject, "finapp_login");
            notifyCancel();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "fail");
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_SixPwd_Result", jsonObject, "finapp_login");
            notifyFail(null);
        }
    }

    @Override
    public void doAction(Activity activity, String scheme, String ext, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, scheme, ext, new Integer(requestCode)}, this,
                changeQuickRedirect, false, 2092,
                new Class[]{Activity.class, String.class, String.class, int.class}).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_SixPwd_Begin", ext, "finapp_login");
        SchemeDispatcher.sendSchemeForResult(activity, scheme + "://pcenter/authuser?scene=4&busiTypeId=" + AppFlavor.getAppCode(), requestCode);
    }
}
