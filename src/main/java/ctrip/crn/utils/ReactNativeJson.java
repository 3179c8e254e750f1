/*
 * Moves data across the React Native bridge in both directions. Inbound, putValue and pushValue
 * pick the matching Writable call for each org.json, fastjson, Map, List or scalar value,
 * recursing through convertJsonToMap, convertJsonToArray and convertListToArray. Outbound,
 * convertMapToJson, convertArrayToJson, convertMapToFastJson and toStringHashMap switch on each
 * entry's ReadableType and share number() to turn JS doubles back into int or long when whole. The
 * methods keep no state; most public methods answer a null input with an empty result, while
 * convertToPOJO and parse return null.
 */
package ctrip.crn.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between React Native maps/arrays and JSON (org.json and fastjson), Java collections,
 * Bundles and POJOs.
 */
public class ReactNativeJson {

    /** An org.json object as a React Native map; JSON null becomes a null entry. */
    public static WritableNativeMap convertJsonToMap(JSONObject jsonObject) {
        // A fresh map is returned even for null input, so callers can hand the result to the
        // bridge without a null check.
        WritableNativeMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // opt returns JSONObject.NULL for a JSON null, which putValue turns into putNull
            // rather than the text "null".
            putValue(map, key, jsonObject.opt(key));
        }
        return map;
    }

    /** A fastjson object as a React Native map. */
    public static WritableNativeMap convertJsonToMap(com.alibaba.fastjson.JSONObject jsonObject) {
        WritableNativeMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            putValue(map, entry.getKey(), entry.getValue());
        }
        return map;
    }

    /** A JSON object text as a React Native map; text that is not a JSON object gives an empty map. */
    public static WritableNativeMap convertJsonToMap(String json) {
        // Empty or null text goes straight to an empty map instead of being handed to org.json.
        if (json == null || json.isEmpty()) {
            return new WritableNativeMap();
        }
        try {
            return convertJsonToMap(new JSONObject(json));
        } catch (JSONException e) {
            return new WritableNativeMap();
        }
    }

    /** An org.json array as a React Native array. */
    public static WritableNativeArray convertJsonToArray(JSONArray jsonArray) {
        WritableNativeArray array = new WritableNativeArray();
        if (jsonArray == null) {
            return array;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements are pushed in index order, and opt(i) yields JSONObject.NULL for a JSON
            // null, so pushValue emits a null slot.
            pushValue(array, jsonArray.opt(i));
        }
        return array;
    }

    /** A fastjson array as a React Native array. */
    public static WritableNativeArray convertJsonToArray(com.alibaba.fastjson.JSONArray jsonArray) {
        WritableNativeArray array = new WritableNativeArray();
        if (jsonArray == null) {
            return array;
        }
        // Each element goes through pushValue in list order, recursing into nested objects and
        // lists.
        for (Object value : jsonArray) {
            pushValue(array, value);
        }
        return array;
    }

    /**
     * Chooses the WritableMap call by the value's runtime class; the branches are tested in order,
     * so a fastjson JSONObject, which is also a Map, takes its own branch before the generic Map
     * one, and a fastjson JSONArray, being a List, is handled by the List branch.
     */
    private static void putValue(WritableMap map, String key, Object value) {
        if (value == null || value == JSONObject.NULL) {
            map.putNull(key);
        } else if (value instanceof JSONObject) {
            map.putMap(key, convertJsonToMap((JSONObject) value));
        } else if (value instanceof com.alibaba.fastjson.JSONObject) {
            map.putMap(key, convertJsonToMap((com.alibaba.fastjson.JSONObject) value));
        } else if (value instanceof Map) {
            // A plain Map is wrapped in a fastjson object to reuse its converter; its keys must be
            // Strings, or reading one as the key throws ClassCastException.
            map.putMap(key, convertJsonToMap(new com.alibaba.fastjson.JSONObject((Map<String, Object>) value)));
        } else if (value instanceof JSONArray) {
            map.putArray(key, convertJsonToArray((JSONArray) value));
        } else if (value instanceof List) {
            map.putArray(key, convertListToArray((List<?>) value));
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            map.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else {
            map.putString(key, value.toString());
        }
    }

    /**
     * Same dispatch as putValue, appending to an array instead of setting a key; the two must stay
     * in step so maps and arrays convert alike.
     */
    private static void pushValue(WritableArray array, Object value) {
        if (value == null || value == JSONObject.NULL) {
            array.pushNull();
        } else if (value instanceof JSONObject) {
            array.pushMap(convertJsonToMap((JSONObject) value));
        } else if (value instanceof com.alibaba.fastjson.JSONObject) {
            array.pushMap(convertJsonToMap((com.alibaba.fastjson.JSONObject) value));
        } else if (value instanceof Map) {
            array.pushMap(convertJsonToMap(new com.alibaba.fastjson.JSONObject((Map<String, Object>) value)));
        } else if (value instanceof JSONArray) {
            array.pushArray(convertJsonToArray((JSONArray) value));
        } else if (value instanceof List) {
            array.pushArray(convertListToArray((List<?>) value));
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            array.pushInt(((Number) value).intValue());
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else {
            array.pushString(value.toString());
        }
    }

    /**
     * Builds the array for plain Java lists, fastjson arrays included, through
     * Arguments.createArray.
     */
    private static WritableArray convertListToArray(List<?> list) {
        WritableArray array = Arguments.createArray();
        for (Object value : list) {
            pushValue(array, value);
        }
        return array;
    }

    /** A React Native map as an org.json object; numbers stay doubles unless whole. */
    public static JSONObject convertMapToJson(ReadableMap readableMap) {
        JSONObject object = new JSONObject();
        if (readableMap == null) {
            return object;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        try {
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Each key is copied by its bridge type; Map and Array recurse, so a nested
                // structure is converted depth first.
                switch (readableMap.getType(key)) {
                    case Null:
                        object.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        object.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Numbers arrive as doubles from JS; number() narrows whole values, so 3.0
                        // is stored as the int 3.
                        object.put(key, number(readableMap.getDouble(key)));
                        break;
                    case String:
                        object.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        object.put(key, convertMapToJson(readableMap.getMap(key)));
                        break;
                    case Array:
                        object.put(key, convertArrayToJson(readableMap.getArray(key)));
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A React Native array as an org.json array. */
    public static JSONArray convertArrayToJson(ReadableArray readableArray) {
        JSONArray array = new JSONArray();
        if (readableArray == null) {
            return array;
        }
        // The put overloads used on JSONArray here declare no JSONException, so no try block is
        // needed.
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(JSONObject.NULL);
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.put(number(readableArray.getDouble(i)));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /** JS has only doubles: a whole number within long range is kept as a long. */
    private static Object number(double value) {
        // Whole, finite numbers inside long range are narrowed: 3.0 becomes Integer 3 and 3.0E10
        // becomes Long 30000000000, while 2.5 stays Double; NaN fails the rint comparison and also
        // stays Double.
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < Long.MAX_VALUE) {
            long longValue = (long) value;
            // Values within int range come back as Integer and larger ones as Long, e.g.
            // 2147483648.0 gives a Long.
            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                return (int) longValue;
            }
            return longValue;
        }
        return value;
    }

    /** A React Native map as a fastjson object. */
    public static com.alibaba.fastjson.JSONObject convertMapToFastJson(ReadableMap readableMap) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        if (readableMap == null) {
            return object;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // The key is kept even when its value is JS null, which toFastJsonValue maps to null.
            object.put(key, toFastJsonValue(readableMap, key));
        }
        return object;
    }

    private static Object toFastJsonValue(ReadableMap readableMap, String key) {
        switch (readableMap.getType(key)) {
            case Boolean:
                return readableMap.getBoolean(key);
            case Number:
                return number(readableMap.getDouble(key));
            case String:
                return readableMap.getString(key);
            case Map:
                return convertMapToFastJson(readableMap.getMap(key));
            case Array:
                return convertArrayToFastJson(readableMap.getArray(key));
            // The Null type falls here, so a JS null becomes a Java null entry.
            default:
                return null;
        }
    }

    /**
     * Receives arrays read from Array-typed entries; elements keep their index, with a null slot
     * for each JS null.
     */
    private static com.alibaba.fastjson.JSONArray convertArrayToFastJson(ReadableArray readableArray) {
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(number(readableArray.getDouble(i)));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(convertMapToFastJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(convertArrayToFastJson(readableArray.getArray(i)));
                    break;
                default:
                    array.add(null);
                    break;
            }
        }
        return array;
    }

    /** A React Native map as an object of the given class (through fastjson); null for a null map. */
    public static <T> T convertToPOJO(ReadableMap readableMap, Class<T> clazz) {
        if (readableMap == null) {
            return null;
        }
        // fastjson maps the intermediate object onto clazz by property name; numbers were already
        // narrowed, so whole values fit int and long fields.
        return convertMapToFastJson(readableMap).toJavaObject(clazz);
    }

    /** A JSON string as an object of the given class; null for an empty string. */
    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Non-empty text goes straight to fastjson; malformed text surfaces as fastjson's
        // exception, not as null.
        return JSON.parseObject(json, clazz);
    }

    /** An object as a JSON string. */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** A React Native map as a Java map; nested maps and arrays become maps and lists. */
    public static HashMap<String, Object> toHashMap(ReadableMap readableMap) {
        // A null map gives an empty, modifiable HashMap rather than null.
        return readableMap == null ? new HashMap<String, Object>() : readableMap.toHashMap();
    }

    /** A React Native map as a map of strings; nested maps and arrays become their JSON text. */
    public static HashMap<String, String> toStringHashMap(ReadableMap readableMap) {
        HashMap<String, String> result = new HashMap<>();
        if (readableMap == null) {
            return result;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // A JS null is stored as a null value, so containsKey is true while get
                    // returns null.
                    result.put(key, null);
                    break;
                case Boolean:
                    result.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                // Numbers go through number() before String.valueOf, so 3.0 becomes "3" and 2.5
                // stays "2.5".
                case Number:
                    result.put(key, String.valueOf(number(readableMap.getDouble(key))));
                    break;
                case String:
                    result.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // Nested values are serialized through the org.json converters, e.g. {a:1}
                    // becomes the text {"a":1}.
                    result.put(key, convertMapToJson(readableMap.getMap(key)).toString());
                    break;
                case Array:
                    result.put(key, convertArrayToJson(readableMap.getArray(key)).toString());
                    break;
            }
        }
        return result;
    }

    /** A React Native array as a Java list. */
    public static ArrayList<Object> toArrayList(ReadableArray readableArray) {
        // A null array gives an empty list; otherwise React Native's own toArrayList builds it.
        return readableArray == null ? new ArrayList<Object>() : readableArray.toArrayList();
    }

    /** A map of strings as a Bundle of strings. */
    public static Bundle bundleFromMap(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry is copied with putString; a null map or a null value is allowed,
                // giving an empty bundle or a null string.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
