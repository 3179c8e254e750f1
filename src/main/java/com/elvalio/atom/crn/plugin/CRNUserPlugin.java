/*
 * Exposes user-account actions to React Native pages as a plugin registered under the name "User",
 * whose annotated methods each receive the calling activity, a callback key, the JS parameters and
 * a callback. userLogin hands the login off to a router action and turns that action's JSON reply
 * into a success or failure callback. getUserInfo reads a user object from the bus and returns it
 * directly. Replies go through CRNPluginManager.gotoCallback with a status map built from the key,
 * plus a data map only on success.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.BusiActionCallback;
import com.elvalio.base.router.RouterManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class CRNUserPlugin implements CRNPlugin {
    private static final String TAG = "CRNUserPlugin";

    @Override
    public String getPluginName() {
        return "User";
    }

    @CRNPluginMethod("checkLogin")
    public void checkLogin(Activity activity, String key, ReadableMap param, final Callback result) {

    }

    @CRNPluginMethod("userLogin")
    public void userLogin(Activity activity, String key, ReadableMap param, final Callback result) {
        // When executeAction returns false, the login is treated as not started and failure code
        // -3 is sent at once; otherwise one of the two callbacks below delivers the outcome.
        if (!RouterManager.getInstance().executeAction(activity, new BusiAction("pcenter/userlogin"), new BusiActionCallback() {
            @Override
            public void onActionResult(String s) {
                LogUtil.d(TAG, "onActionResult:" + s);
                JSONObject userResult = null;
                // -2 remains the reported code when parsing throws before statusCode is read, for
                // example on a null or malformed reply string.
                int statusCode = -2;
                try {
                    // Any exception in this block is caught below, and the variables keep what was
                    // assigned before it, so a zero status with a failing ticket lookup still
                    // counts as success without the data entry.
                    JSONObject object = JSON.parseObject(s);
                    statusCode = object.getIntValue("statusCode");
                    userResult = JSON.parseObject(object.getString("userInfo"));

                    // 将登录票据放入 data.Auth
                    JSONObject auth = new JSONObject();
                    String allianceId = (String) Bus.callData(FoundationContextHolder.getContext(),"userCenter/GET_CTICKET");
                    auth.put("Auth", allianceId);
                    userResult.put("data", auth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs both a zero status and a parsed user object; the map sent to JS is
                // userResult, including its data.Auth entry when that step completed.
                if (statusCode == 0 && userResult != null) {
                    CRNPluginManager.gotoCallback(result, CRNPluginManager.buildSuccessMap(key), ReactNativeJson.convertJsonToMap(userResult));
                } else {
                    CRNPluginManager.gotoCallback(result, CRNPluginManager.buildFailedMap(statusCode, key, "登录失败"), null);
                }
            }

            @Override
            public void onActionCancel(String s) {
                LogUtil.d(TAG, "onActionCancel:" + s);
                // A cancelled login uses the failure map without a status code, so JS gets no
                // numeric code for this case.
                CRNPluginManager.gotoCallback(result, CRNPluginManager.buildFailedMap(key, "登录取消"), null);
            }
        })) {
            CRNPluginManager.gotoCallback(result, CRNPluginManager.buildFailedMap(- 3, key, "登录执行异常"), null);
        }
    }

    @CRNPluginMethod("logOutByLoginCheck")
    public void logOutByLoginCheck(Activity activity, String key, ReadableMap param, final Callback result) {

    }

    @CRNPluginMethod("checkRealName")
    public void checkRealName(Activity activity, String key, ReadableMap param, final Callback result) {

    }

    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(Activity activity, String key, ReadableMap param, Callback result) {
        // A null bus result is reported as a failure with the message "json parse error", with no
        // data map.
        JSONObject userInfo = (JSONObject) Bus.callData(activity, "userCenter/GET_USER_INFO");
        if (userInfo != null) {
            CRNPluginManager.gotoCallback(result, CRNPluginManager.buildSuccessMap(key), ReactNativeJson.convertJsonToMap(userInfo));
        } else {
            CRNPluginManager.gotoCallback(result, CRNPluginManager.buildFailedMap(key, "json parse error"), null);
        }

    }
}
