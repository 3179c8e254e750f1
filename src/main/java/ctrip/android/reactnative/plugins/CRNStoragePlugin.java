/*
 * Exposes key-value storage to React Native callers under the plugin name "Storage". Each
 * annotated method converts the incoming ReadableMap into CRNStorageModule.SaveParams and forwards
 * its domain, key and flags to the CTStorage singleton. Save and remove never invoke the callback.
 * Load and getAllKeyValues answer later, from CTStorage result callbacks, pairing the data with a
 * success map built by CRNPluginManager.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNStorageModule;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNStoragePlugin implements CRNPlugin {

    @CRNPluginMethod("save")
    public void save(Activity act, String moduleName, ReadableMap params, final Callback callback) {
        // Any exception from conversion or storage is caught here and turned into a metric, so the
        // caller gets no callback on either success or failure.
        try {
            CRNStorageModule.SaveParams obj = ReactNativeJson.convertToPOJO(params,
                    CRNStorageModule.SaveParams.class);
            CTStorage.getInstance().set(obj.domain, obj.key, obj.value, obj.expires, obj.isSecret, obj.memoryOnly);
        } catch (Exception ex) {
            // Report internal error information
            Map<String, Object> extras = new HashMap<String, Object>();
            extras.put("message", ex.getMessage());
            // Key and value go into the metric only when present and typed as strings, so the
            // logging inside the catch block reads only string entries.
            if (params.hasKey("key") && params.getType("key") == ReadableType.String) {
                extras.put("key", params.getString("key"));
            }
            if (params.hasKey("value") && params.getType("value") == ReadableType.String) {
                extras.put("value", params.getString("value"));
            }
            UBTLogUtil.logMetric("o_storage_result_exception", 1, extras);
        }
    }

    @CRNPluginMethod("load")
    public void load(Activity act, String moduleName, ReadableMap params, final Callback callback) {
        CRNStorageModule.SaveParams obj = ReactNativeJson.convertToPOJO(params,
                CRNStorageModule.SaveParams.class);
        // get takes the key before the domain, the reverse of set and remove, and receives null as
        // its third argument. A null result is sent back as an empty string, so callers cannot
        // tell a missing key from a stored empty value.
        CTStorage.getInstance().get(obj.key, obj.domain, null, obj.isSecret, new CTStorage.ResultCallback() {
            @Override
            public void onResult(String value) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("load"),
                        value == null ? "" : value);
            }
        });
    }

    @CRNPluginMethod("remove")
    public void remove(Activity act, String moduleName, ReadableMap params, final Callback callback) {
        CRNStorageModule.SaveParams obj = ReactNativeJson.convertToPOJO(params,
                CRNStorageModule.SaveParams.class);
        // Removes through CTStorage without invoking the callback.
        CTStorage.getInstance().remove(obj.domain, obj.key);
    }

    @CRNPluginMethod("getAllKeyValues")
    public void getAllKeys(Activity act, String moduleName, ReadableMap params, final Callback callback) {
        CRNStorageModule.SaveParams obj = ReactNativeJson.convertToPOJO(params,
                CRNStorageModule.SaveParams.class);
        CTStorage.getInstance().getAllKeyValues(obj.domain, new CTStorage.ResultAllKeysCallback() {
            @Override
            public void onResult(Map<String, Map<String, String>> value) {
                // Copies the nested result into nested WritableNativeMaps, so {a:{x:"1"}} arrives
                // as {a:{x:"1"}}. Rows whose inner map is null are dropped, and a null result
                // yields an empty map rather than an error.
                WritableNativeMap resultMap = new WritableNativeMap();
                if (value != null) {
                    for (Map.Entry<String, Map<String, String>> item : value.entrySet()) {
                        if (item.getValue() != null) {
                            WritableNativeMap rowMap = new WritableNativeMap();
                            for (Map.Entry<String, String> keyValuePair : item.getValue().entrySet()) {
                                rowMap.putString(keyValuePair.getKey(), keyValuePair.getValue());
                            }
                            resultMap.putMap(item.getKey(), rowMap);
                        }
                    }
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("getAllKeyValues"), resultMap);
            }
        });
    }

    @Override
    public String getPluginName() {
        return "Storage";
    }
}
