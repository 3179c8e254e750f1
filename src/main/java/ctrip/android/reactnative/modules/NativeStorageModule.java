/*
 * Bridges JavaScript storage calls onto the CTStorage key/value store. Every method first turns
 * the incoming JS map into a SaveParams object with ReactNativeJson.convertToPOJO, then passes its
 * domain, key and flags to CTStorage. save and remove give nothing back to JS. load and
 * getAllKeyValues answer through a callback carrying a success map, while loadSync returns its
 * result directly. The CTStorage calls do not share one argument order: set, get and remove take
 * the domain first, but getAsync takes the key first.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeStorageSpec;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = NativeStorageModule.NAME)
public class NativeStorageModule extends NativeStorageSpec {

    public static final String NAME = "Storage";
    @Override
    @NonNull
    public String getName() {return NAME;}

    public NativeStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void save(ReadableMap readableMap) {
        // A missing map or a failed conversion ends the call quietly, with no error sent back to
        // JS.
        if (readableMap == null)
            return;
        SaveParams params = ReactNativeJson.convertToPOJO(readableMap, SaveParams.class);
        if (params == null)
            return;
        // Failures from set are not rethrown to JS; they are only reported as an
        // o_storage_result_exception metric with a count of 1.
        try {
            CTStorage.getInstance().set(params.domain, params.key, params.value, params.expires, params.isSecret, params.memoryOnly);
        } catch (Exception e) {
            Map<String,String> metric = new HashMap<>();
            metric.put("message", e.getMessage());
            // Key and value are read again from the raw map, not from params. The type check adds
            // them to the metric only when they are JS strings.
            if (readableMap.hasKey("key") && readableMap.getType("key") == ReadableType.String) {
                metric.put("key", readableMap.getString("key"));
            }
            if (readableMap.hasKey("value") && readableMap.getType("value") == ReadableType.String) {
                metric.put("value", readableMap.getString("value"));
            }
            UBTLogUtil.logMetric("o_storage_result_exception", 1, metric);
        }
    }

    @Override
    public void load(ReadableMap readableMap, final Callback callback) {
        final SaveParams params = ReactNativeJson.convertToPOJO(readableMap, SaveParams.class);
        // Here the key comes before the domain, the reverse of the set, get and remove calls
        // elsewhere in this module.
        CTStorage.getInstance().getAsync(
                params.key,
                params.domain,
                null,
                params.isSecret,
                new CTStorage.ResultCallback() {
                    @Override
                    public void onResult(String data) {
                        // A missing value is still reported as success, with an empty string as
                        // its data.
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), (data == null ? "" : data));
                    }
                });
    }

    @Override
    public void remove(ReadableMap readableMap) {
        if (readableMap == null)
            return;
        SaveParams params = ReactNativeJson.convertToPOJO(readableMap, SaveParams.class);
        if (params == null)
            return;
        CTStorage.getInstance().remove(params.domain, params.key);
    }

    @Override
    public WritableMap loadSync(ReadableMap readableMap) {
        if(readableMap == null) return null;
        SaveParams params = ReactNativeJson.convertToPOJO(readableMap, SaveParams.class);
        if(params == null) return null;

        // When get returns null, loadSync returns null to JS instead of an empty map.
        String ret = CTStorage.getInstance().get(params.domain, params.key, null, params.isSecret);
        if (ret != null) {
            WritableMap map = Arguments.createMap();
            // The stored string is wrapped under the single key _crn_value, so the JS side reads
            // that field rather than a bare string.
            map.putString("_crn_value", ret);
            return map;
        }
        return null;
    }

    @Override
    public void getAllKeyValues(ReadableMap readableMap, final Callback callback) {
        SaveParams params = ReactNativeJson.convertToPOJO(readableMap, SaveParams.class);
        // The result nests two levels: each outer key maps to an inner map of string pairs. Null
        // inner maps are skipped, and a null result still ends in a success callback with an empty
        // map.
        CTStorage.getInstance().getAllKeysAsync(params.domain, new CTStorage.ResultAllKeysCallback() {
            @Override
            public void onResult(Map<String, Map<String, String>> stringMapMap) {
                WritableMap map = new WritableNativeMap();
                if (stringMapMap != null) {
                    for (Map.Entry<String, Map<String, String>> entry : stringMapMap.entrySet()) {
                        if (entry.getValue() != null) {
                            WritableMap entryMap = new WritableNativeMap();
                            for (Map.Entry<String, String> entryItem : entry.getValue().entrySet()) {
                                entryMap.putString(entryItem.getKey(), entryItem.getValue());
                            }
                            map.putMap(entry.getKey(), entryMap);
                        }
                    }
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), map);
            }
        });
    }

    /**
     * convertToPOJO fills these fields from the JS map. A field the caller leaves out keeps its
     * Java default (null, false or 0), except expires.
     */
    @ProguardKeep
    public static class SaveParams {
        public String key;
        public String domain;
        public String value;
        /**
         * When expires is omitted it stays -1 and is handed to set unchanged.
         */
        public long expires = -1;
        public boolean isSecret;
        public boolean memoryOnly;
    }
}
