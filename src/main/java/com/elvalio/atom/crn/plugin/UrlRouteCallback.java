/*
 * Builds {url, resultCode, data} from a closed page's result and replies with a success map under
 * callbackId. A missing Intent or an Intent without extras gives an empty data object. A JSON
 * error replies with a failed map instead.
 */
package com.elvalio.atom.crn.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

/**
 * Replies to a JS openURL call once the page it opened closes: the result code and the extras the
 * page returned go back to JS under the call's id.
 */
public class UrlRouteCallback implements com.elvalio.atom.crn.router.CRNRouteCallback {

    private final CRNURLPlugin plugin;
    private final Callback callback;
    private final String callbackId;

    public UrlRouteCallback(CRNURLPlugin plugin, Callback callback, String callbackId) {
        this.plugin = plugin;
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(String url, Intent data, int resultCode) {
        // With no JS callback there is nobody to reply to, so nothing is built.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("resultCode", resultCode);
            JSONObject extras = new JSONObject();
            Bundle bundle = data == null ? null : data.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Null values are stored as JSONObject.NULL so the key stays present.
                    // Android's JSONObject.wrap returns null for a value it cannot convert, and
                    // putting null removes that key.
                    extras.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
                }
            }
            result.put("data", extras);
        } catch (JSONException e) {
            // Returning here keeps the success reply below from also being sent.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, e.getMessage()));
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callbackId),
                ReactNativeJson.convertJsonToMap(result));
    }
}
