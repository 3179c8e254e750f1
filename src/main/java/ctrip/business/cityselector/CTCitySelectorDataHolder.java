/*
 * Keeps city selector configs in a process-wide static map keyed by string. Every get, put and
 * clear is synchronized on the class and logged as a dev trace.
 */
package ctrip.business.cityselector;

import ctrip.business.cityselector.data.CTCitySelectorConfig;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTCitySelectorDataHolder {

    static final String TAG = "tag";

    /**
     * Shared by all callers; an entry stays until clear is called or put overwrites its key.
     */
    private static Map<String, CTCitySelectorConfig> sDataHolder = new HashMap<>();

    CTCitySelectorDataHolder() {
    }


    public static synchronized void clear() {
        sDataHolder.clear();
        UBTLogUtil.logDevTrace("city_selector_clear",null);
    }

    public static synchronized CTCitySelectorConfig get(String key) {
        // A missing key returns null, and the trace then records only the key, without bizType.
        CTCitySelectorConfig config = sDataHolder.get(key);
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        if (config != null) {
            map.put("bizType", config.getBizType());
        }
        UBTLogUtil.logDevTrace("city_selector_get",map);
        return config;
    }

    public static synchronized void put(String key, CTCitySelectorConfig config) {
        sDataHolder.put(key, config);
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        // config must not be null, because its bizType is read for the trace after it is stored.
        map.put("bizType", config.getBizType());
        UBTLogUtil.logDevTrace("city_selector_put",map);
    }
}
