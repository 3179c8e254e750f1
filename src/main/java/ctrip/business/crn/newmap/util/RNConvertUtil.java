/*
 * Converts org.json objects and arrays, or JSON text, into React Native writable maps and arrays
 * for the bridge, and rewrites "top" event names to "on". The two object converters call each
 * other for nested values, so a tree of any depth is copied node by node. Each value is matched
 * against its JSON type in a fixed order, with a numeric and a text fallback for anything else.
 * The string overloads parse first and then delegate to the object versions.
 */
package ctrip.business.crn.newmap.util;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换为WritableMap和WritableArray
 */
public class RNConvertUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        // When a hot patch handles this call, its result is returned in place of the conversion.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 38058, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap map = new WritableNativeMap();
        // Keys are copied in the order the JSONObject iterator yields them; an empty object gives
        // an empty map.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof Number) {
                // Other numbers, such as 10000000000 as a Long, are sent as doubles.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Unmatched types are sent as their toString() text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 38060, new Class[]{JSONArray.class});
        if (proxyResult.isSupported) {
            return (WritableArray) proxyResult.result;
        }
        WritableArray array = new WritableNativeArray();
        // Elements are pushed in index order, keeping the JSON order, and each goes through the
        // same type checks as in convertJsonToMap.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Double) {
                array.pushDouble((Double) value);
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    public static WritableMap convertJsonToMap(String jsonString) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 38059, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // Malformed text, or text whose top level is not an object, makes the JSONObject
        // constructor throw JSONException, which reaches the caller.
        return convertJsonToMap(new JSONObject(jsonString));
    }

    public static WritableArray convertJsonToArray(String jsonString) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 38061, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (WritableArray) proxyResult.result;
        }
        // Text that is not a JSON array throws JSONException from the parser before any conversion
        // starts.
        return convertJsonToArray(new JSONArray(jsonString));
    }

    // 将 top 前缀的事件名转换为 on 前缀
    public static String convertEventName(String eventName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eventName}, null, changeQuickRedirect, true, 38062, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Names without the prefix, including already converted "onX" names, come back unchanged,
        // so converting twice gives the same result; "top" alone becomes "on".
        if (!eventName.startsWith("top")) {
            return eventName;
        }

        // Only the leading "top" is swapped. "topLayout" becomes "onLayout", and
        // "topStopMove" becomes "onStopMove".
        return "on" + eventName.substring(3);
    }
}
