package com.ctrip.ubt.mobile.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts tracking data to the string form records carry.
 */
public class TypeConvertUtil {

    /**
     * Each value becomes a string: strings stay as they are, null becomes "", anything else is
     * written as JSON (so a map or list keeps its structure). Null keys are dropped.
     */
    public static Map<String, String> objectConvertToJsonFix(Map<String, ?> data) {
        Map<String, String> result = new HashMap<>();
        if (data == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null) {
                result.put(entry.getKey(), "");
            } else if (value instanceof String) {
                result.put(entry.getKey(), (String) value);
            } else {
                try {
                    result.put(entry.getKey(), JSON.toJSONString(value));
                } catch (Exception e) {
                    result.put(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return result;
    }
}
