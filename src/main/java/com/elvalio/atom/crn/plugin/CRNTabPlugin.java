/*
 * Lets React Native ask the host app to switch to a tab identified by "tabId". An empty or missing
 * id is answered with a failure and nothing is posted. Otherwise the id goes to the app bus and
 * the caller gets success with an empty result map.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;

public class CRNTabPlugin implements CRNPlugin {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getPluginName() {
        return "CFTab";
    }

    @CRNPluginMethod("setSelectedTab")
    public void setSelectedTab(Activity activity, String callBackId, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackId, params, callback}, this, changeQuickRedirect, false, 441, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        String callBackInfoString = params.getString("tabId");
        // TextUtils.isEmpty treats both null and "" as empty, so either one takes the failure path
        // with a null result map.
        if (TextUtils.isEmpty(callBackInfoString)) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callBackId, "param is null"), (WritableMap) null);
        } else {
            Bus.callData(activity, "userCenter/SET_SELECTED_TAB_BY_ID", callBackInfoString);
            // The success reply carries an empty map converted from a new JSONObject instead of
            // null.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackId), ReactNativeJson.convertJsonToMap(new JSONObject()));
        }
    }
}
