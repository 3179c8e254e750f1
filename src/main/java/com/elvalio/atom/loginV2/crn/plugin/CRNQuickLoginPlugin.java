/*
 * Bridges the quick-login manager to React Native JavaScript through two plugin methods,
 * getMaskPhone and getMobileToken, grouped under the plugin name "QuickLogin". Each method asks
 * the QuickLoginManager singleton for a result and passes an anonymous QuickLoginCallback that
 * carries the JavaScript callback and the call's tag. On success the callback builds a fastjson
 * JSONObject, converts it with ReactNativeJson.convertJsonToMap and hands it to
 * CRNPluginManager.gotoCallback. On failure it sends CRNPluginManager.buildFailedMap(tag, message)
 * instead. Each callback fills only the success method that matches its request, and the other
 * success method does nothing.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;

/**
 * 快捷登录组件
 */

public class CRNQuickLoginPlugin implements CRNPlugin {
    private static final String TAG = "CRNQuickLoginPlugin";
    /**
     * Robust patch hook shared by every PatchProxy.proxy call in this class: when a patch covers a
     * method, proxy reports isSupported and that method's body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The annotation value is the method name exposed to JavaScript; context and paramsMap are not
     * read here.
     */
    @CRNPluginMethod("getMaskPhone")
    public void getMaskPhone(Activity context, final String tag, ReadableMap paramsMap, final Callback callback) {
        // When a patch handles this call, return before the manager is asked for anything.
        if (PatchProxy.proxy(new Object[]{context, tag, paramsMap, callback}, this, changeQuickRedirect, false, 841, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // The result comes back only through this callback, which keeps references to the
        // JavaScript callback and the tag.
        QuickLoginManager.getInstance().getMaskMobile(new QuickLoginCallback() {
            @Override
            public void onQuickLoginToken(String result) {

            }

            @Override
            public void onQuickLoginPhone(String maskPhone) {
                if (PatchProxy.proxy(new Object[]{maskPhone}, this, changeQuickRedirect, false, 843, new Class[]{String.class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("maskPhone", maskPhone);
                // operationType is read from the manager when the phone arrives, so the reply is,
                // for example, {maskPhone: "<masked number>", operationType: <code>}.
                jsonObject.put("operationType", QuickLoginManager.getInstance().getOperatorTypeCode());
                CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
            }


            @Override
            public void onQuickLoginFailed(String erroMsg) {
                if (PatchProxy.proxy(new Object[]{erroMsg}, this, changeQuickRedirect, false, 844, new Class[]{String.class}).isSupported) {
                    return;
                }
                // The failure map is built from the tag given by JavaScript and the manager's
                // message, so the caller can tell which call failed.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(tag, erroMsg), null);

            }
        });
    }

    @CRNPluginMethod("getMobileToken")
    public void getMobileToken(Activity context, final String tag, ReadableMap paramsMap, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, tag, paramsMap, callback}, this, changeQuickRedirect, false, 842, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Same pattern as getMaskPhone, but only onQuickLoginToken and onQuickLoginFailed answer
        // the JavaScript callback.
        QuickLoginManager.getInstance().getLoginToken(new QuickLoginCallback() {
            @Override
            public void onQuickLoginToken(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 845, new Class[]{String.class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                // The token is sent unchanged under the single key "token".
                jsonObject.put("token", result);
                CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
            }

            @Override
            public void onQuickLoginPhone(String maskPhone) {
            }

            @Override
            public void onQuickLoginFailed(String erroMsg) {
                if (PatchProxy.proxy(new Object[]{erroMsg}, this, changeQuickRedirect, false, 846, new Class[]{String.class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(tag, erroMsg), null);
            }
        });
    }


    @Override
    public String getPluginName() {
        return "QuickLogin";
    }
}
