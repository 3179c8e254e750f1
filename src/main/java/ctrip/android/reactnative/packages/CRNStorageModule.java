/*
 * Exposes key-value storage to React Native JavaScript as blocking synchronous calls, so results
 * return directly to the caller. Each method converts the incoming JS map into a SaveParams object
 * and passes its fields to the shared CTStorage instance. A null map or a failed conversion makes
 * the call return "" or false without touching storage, and a failed save is reported as a metric
 * before returning false.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNStorageModule extends ReactContextBaseJavaModule {
    private static final String NAME = "StorageModule";

    public CRNStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String load(ReadableMap props) {
        if (props != null) {
            SaveParams params = ReactNativeJson.convertToPOJO(props, SaveParams.class);
            if (params != null) {
                // A null default is passed, so a missing key yields whatever CTStorage returns for
                // that default, not the empty string below.
                return CTStorage.getInstance().get(params.domain, params.key, null, params.isSecret);
            }
        }
        return "";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean remove(ReadableMap props) {
        // Returns true once params convert, without checking whether the key existed.
        if (props == null) return false;
        SaveParams params = ReactNativeJson.convertToPOJO(props, SaveParams.class);
        if (params != null) {
            CTStorage.getInstance().remove(params.domain, params.key);
            return true;
        }
        return false;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean save(ReadableMap props) {
        if (props == null) return false;
        SaveParams params = ReactNativeJson.convertToPOJO(props, SaveParams.class);
        if (null != params) {
            try {
                CTStorage.getInstance().set(params.domain, params.key, params.value, params.expires, params.isSecret, params.memoryOnly);
            } catch (Exception e) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("message", e.getMessage());
                // The key is read from the raw map and only when it is a string, so a non-string
                // key is left out of the report.
                if (props.hasKey("key") && props.getType("key") == ReadableType.String) {
                    dataMap.put("key", props.getString("key"));
                }
                // secret values are never reported
                if (!params.isSecret && props.hasKey("value") && props.getType("value") == ReadableType.String) {
                    dataMap.put("value", props.getString("value"));
                }
                UBTLogUtil.logMetric("o_storage_result_exception",1,dataMap);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @ProguardKeep
    public static class SaveParams {
        public String domain;
        public String key;
        public String value;
        public boolean isSecret;
        /**
         * Unless conversion assigns another value, set receives -1 here.
         */
        public long expires = -1;
        public boolean memoryOnly;
    }
}
