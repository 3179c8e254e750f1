package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON helpers over fastjson: parse text into a class, write an object as JSON text, and read a
 * JSON object into a flat map.
 */
public class JsonUtils {

    /** Parses the JSON text into an instance of clazz; null for empty or bad text. */
    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "parse error", e);
            return null;
        }
    }

    /** The object as JSON text; "" when it can't be written. */
    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "toJson error", e);
            return "";
        }
    }

    /** The top-level members of a JSON object, each value as text (nested objects as JSON). */
    public static Map<String, String> toSimpleMap(String json) {
        Map<String, String> map = new HashMap<>();
        JSONObject object = parseObject(json);
        if (object == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        return map;
    }

    /** The top-level members of a JSON object with values as parsed (maps, lists, numbers...). */
    public static Map<String, Object> toSimpleObjectMap(String json) {
        Map<String, Object> map = new HashMap<>();
        JSONObject object = parseObject(json);
        if (object != null) {
            map.putAll(object);
        }
        return map;
    }

    private static JSONObject parseObject(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "parse map error", e);
            return null;
        }
    }
}
