/*
 * Converts org.json trees into React Native bridge containers, recursing through nested values so
 * that each JSONObject becomes a WritableNativeMap and each JSONArray becomes a
 * WritableNativeArray. The String overloads parse the text first and hand the result to the tree
 * converters, and parse errors reach the caller as JSONException. Map and array conversion call
 * each other, so nesting depth is bounded only by the call stack.
 */
package ctrip.base.ui.ctcalendar.util;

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

public class RNConvertUtil {
    /**
     * Consulted by each PatchProxy.proxy call below; a supported proxy result is returned in place
     * of the conversion.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 31321, new Class[]{JSONObject.class});
        if(result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap map = new WritableNativeMap();
        // A null jsonObject throws NullPointerException here; an empty object yields an empty map.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values that are not a listed type are stored as their toString(). JSONObject.NULL
            // becomes a bridge null. Other numbers, such as a Long too large for int, are stored
            // as doubles.
            Object value = jsonObject.get(key);
            // The order of checks matters: Integer is tested before the general Number branch, so
            // {"n":5} reaches putInt and not the double fallback.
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
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 31323, new Class[]{JSONArray.class});
        if(result.isSupported) {
            return (WritableArray) result.result;
        }
        // An empty array yields an empty WritableArray; elements are pushed in index order, so
        // positions are kept.
        WritableArray array = new WritableNativeArray();
        // Uses the same type mapping as convertJsonToMap, including the handling of NULL
        // and Long values.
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

    public static WritableMap convertJsonToMap(String jsonStr) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonStr}, null, changeQuickRedirect, true, 31322, new Class[]{String.class});
        if(result.isSupported) {
            return (WritableMap) result.result;
        }
        // Malformed text, or text whose top level is not an object, throws JSONException from the
        // constructor.
        return convertJsonToMap(new JSONObject(jsonStr));
    }

    public static WritableArray convertJsonToArray(String jsonArray) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 31324, new Class[]{String.class});
        if(result.isSupported) {
            return (WritableArray) result.result;
        }
        // Likewise throws JSONException when the text is not a JSON array.
        return convertJsonToArray(new JSONArray(jsonArray));
    }

}
