/*
 * Converts data recursively between fastjson JSONObject and JSONArray, React Native bridge
 * readable and writable maps and arrays, and Android Bundles. Bridge-bound converters map Byte,
 * Short and Integer to ints and Long to double, because the writable types take only int and
 * double numbers. Reading a ReadableMap turns every number into a Double, so a round trip turns
 * ints into doubles. Values of unrecognized types become strings in some converters and throw
 * IllegalArgumentException in others, and converters differ in whether null values are kept,
 * dropped or written as null.
 */
package com.lantalio.react.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArgumentsExtend {

    /**
     * Fills destMap, or a new map when it is null, and returns it; jsonObject must be non-null
     * since its keySet is read. A Long such as 3_000_000_000L does not fit an int and is stored as
     * the double 3.0E9. Unmatched types such as BigDecimal are stored as their toString text.
     */
    public static WritableMap fromJsonToMap(JSONObject jsonObject, WritableMap destMap) {
        if (destMap == null) {
            destMap = Arguments.createMap();
        }
        Set<String> keys = jsonObject.keySet();
        for (String key : keys) {
            Object o = jsonObject.get(key);
            if (o == null) {
                destMap.putNull(key);
            } else if (o instanceof String) {
                destMap.putString(key, (String) o);
            } else if (o instanceof Byte || o instanceof Short || o instanceof Integer) {
                destMap.putInt(key, ((Number) o).intValue());
            } else if (o instanceof Long) {
                destMap.putDouble(key, ((Long) o).doubleValue());
            } else if (o instanceof Double || o instanceof Float) {
                destMap.putDouble(key, ((Number) o).doubleValue());
            } else if (o instanceof Boolean) {
                destMap.putBoolean(key, (Boolean) o);
            } else if (o.getClass().isArray()) {
                destMap.putArray(key, fromJsonArray(o));
            } else if (o instanceof JSONObject) {
                destMap.putMap(key, fromJsonToMap((JSONObject) o));
            } else if (o instanceof JSONArray) {
                destMap.putArray(key, fromJsonArrayToMap((JSONArray) o));
            } else {
                destMap.putString(key, o.toString());
            }
        }
        return destMap;
    }

    /**
     * Goes through JSON, so every number comes out as a double: a map holding 1 yields 1.0.
     */
    public static WritableMap fromReadToWriteMap(ReadableMap readableMap) {
        JSONObject jsonObject = fromMapToJson(readableMap);
        return fromJsonToMap(jsonObject);
    }

    public static WritableMap fromJsonToMap(JSONObject jsonObject) {
        return fromJsonToMap(jsonObject, null);
    }

    /**
     * A null or empty input gives an empty array; element types are mapped the same way as values
     * in fromJsonToMap.
     */
    public static WritableArray fromJsonArrayToMap(JSONArray jsonArray) {
        WritableArray destArray = Arguments.createArray();
        if (jsonArray == null || jsonArray.size() == 0) {
            return destArray;
        }
        for (Object o : jsonArray) {
            if (o == null) {
                destArray.pushNull();
            } else if (o instanceof String) {
                destArray.pushString((String) o);
            } else if (o instanceof Boolean) {
                destArray.pushBoolean((Boolean) o);
            } else if (o instanceof Float || o instanceof Double) {
                destArray.pushDouble(((Number) o).doubleValue());
            } else if (o instanceof Byte || o instanceof Integer || o instanceof Short) {
                destArray.pushInt(((Number) o).intValue());
            } else if (o instanceof Long) {
                destArray.pushDouble(((Long) o).doubleValue());
            } else if (o instanceof JSONArray) {
                destArray.pushArray(fromJsonArrayToMap((JSONArray) o));
            } else if (o instanceof JSONObject) {
                destArray.pushMap(fromJsonToMap((JSONObject) o));
            } else if (o.getClass().isArray()) {
                destArray.pushArray(fromJsonArray(o));
            } else {
                destArray.pushString(o.toString());
            }
        }
        return destArray;
    }

    /**
     * String[] and JSONObject[] are matched by runtime array type, then each primitive array type;
     * long values become doubles, byte and short become ints, and any other array type throws
     * IllegalArgumentException.
     */
    public static WritableArray fromJsonArray(Object array) {
        WritableArray newArray = Arguments.createArray();
        if (array instanceof String[]) {
            for (String value : (String[]) array) {
                newArray.pushString(value);
            }
        } else if (array instanceof JSONObject[]) {
            for (JSONObject value : (JSONObject[]) array) {
                newArray.pushMap(fromJsonToMap(value));
            }
        } else if (array instanceof int[]) {
            for (int value : (int[]) array) {
                newArray.pushInt(value);
            }
        } else if (array instanceof byte[]) {
            for (byte value : (byte[]) array) {
                newArray.pushInt(value);
            }
        } else if (array instanceof short[]) {
            for (short value : (short[]) array) {
                newArray.pushInt(value);
            }
        } else if (array instanceof long[]) {
            for (long value : (long[]) array) {
                newArray.pushDouble((double) value);
            }
        } else if (array instanceof float[]) {
            for (float value : (float[]) array) {
                newArray.pushDouble(value);
            }
        } else if (array instanceof double[]) {
            for (double value : (double[]) array) {
                newArray.pushDouble(value);
            }
        } else if (array instanceof boolean[]) {
            for (boolean value : (boolean[]) array) {
                newArray.pushBoolean(value);
            }
        } else {
            throw new IllegalArgumentException("Unknown array type " + array.getClass());
        }

        return newArray;
    }

    /**
     * A null object gives an empty Bundle; null values are left out entirely, unlike
     * fromJsonToMap, which writes nulls. Each Java primitive wrapper keeps its own Bundle type,
     * and a value of any unmatched type throws IllegalArgumentException.
     */
    public static Bundle fromJsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if(jsonObject==null){
            return bundle;
        }
        Set<String> keys = jsonObject.keySet();
        for(String key : keys){
            Object o = jsonObject.get(key);
            if(o==null) {
                // null values are skipped
            }else if(o instanceof String){
                bundle.putString(key, (String) o);
            } else if(o instanceof Byte){
                bundle.putByte(key, (Byte) o);
            } else if(o instanceof Short){
                bundle.putShort(key, (Short) o);
            } else if(o instanceof Integer){
                bundle.putInt(key, (Integer) o);
            } else if(o instanceof Long){
                bundle.putLong(key, (Long) o);
            } else if(o instanceof Float){
                bundle.putFloat(key, (Float) o);
            } else if(o instanceof Double){
                bundle.putDouble(key, (Double) o);
            } else if(o instanceof Boolean){
                bundle.putBoolean(key, (Boolean) o);
            } else if(o instanceof Character) {
                bundle.putChar(key, (Character) o);
            } else if (o instanceof JSONObject) {
                bundle.putBundle(key, fromJsonToBundle((JSONObject) o));
            }else if(o.getClass().isArray() || o instanceof JSONArray){
                fromArrayToBundle(bundle, key, o);
            }else{
                throw new IllegalArgumentException("Could not convert " + o.getClass());
            }
        }
        return bundle;
    }

    /**
     * Returns without writing anything when the bundle is null, the key is empty or the array is
     * null.
     */
    public static void fromArrayToBundle(Bundle bundle,String key, Object array) {
        if(bundle==null||TextUtils.isEmpty(key)||array==null) return;
        if (array instanceof String[]) {
            bundle.putStringArray(key, (String[])array);
        } else if (array instanceof byte[]) {
            bundle.putByteArray(key, (byte[])array);
        } else if (array instanceof short[]) {
            bundle.putShortArray(key, (short[])array);
        } else if (array instanceof int[]) {
            bundle.putIntArray(key, (int[])array);
        } else if (array instanceof long[]) {
            bundle.putLongArray(key, (long[])array);
        } else if (array instanceof float[]) {
            bundle.putFloatArray(key, (float[])array);
        } else if (array instanceof double[]) {
            bundle.putDoubleArray(key, (double[])array);
        } else if (array instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[])array);
        } else if(array instanceof char[]) {
            bundle.putCharArray(key, (char[])array);
        } else if(array instanceof JSONArray){
            ArrayList<Bundle> bundleArray = new ArrayList<>();
            // Each element is cast to JSONObject, so a JSONArray holding strings or numbers throws
            // ClassCastException here.
            for(JSONObject json : (Iterable<JSONObject>) (Iterable) (JSONArray)array){
                bundleArray.add(fromJsonToBundle(json));
            }
            // Bundle is Parcelable, which is what lets the list be stored with
            // putParcelableArrayList.
            bundle.putParcelableArrayList(key, bundleArray);
        }else{
            throw new IllegalArgumentException("Unknown array type " + array.getClass());
        }
    }

    /**
     * A null map gives null. Every bridge number is read with getDouble, so the JSON holds Double
     * values even for whole numbers.
     */
    public static JSONObject fromMapToJson(ReadableMap readableMap) {
        if(readableMap==null){
            return null;
        }
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        JSONObject json =new JSONObject();
        while(it.hasNextKey()){
            String key = it.nextKey();
            ReadableType type = readableMap.getType(key);
            switch(type){
                case Null:
                    json.put(key,null);
                    break;
                case Boolean:
                    json.put(key,readableMap.getBoolean(key));
                    break;
                case Number:
                    json.put(key,readableMap.getDouble(key));
                    break;
                case String:
                    json.put(key,readableMap.getString(key));
                    break;
                case Map:
                    json.put(key,fromMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    json.put(key,fromMapArrayToJsonArray(readableMap.getArray(key)));
                    break;
                default:
                    // Reached only for a ReadableType not handled in the cases above.
                    throw new IllegalArgumentException("Could not convert object from map to json with key: " + key + ".");
            }
        }
        return json;
    }

    public static JSONArray fromMapArrayToJsonArray(ReadableArray readableArray) {
        if(readableArray == null){
            return null;
        }
        JSONArray array = new JSONArray();
        for(int i = 0; i< readableArray.size() ; i++){
            ReadableType type = readableArray.getType(i);
            switch(type){
                // Null elements are dropped, so later elements shift down: [1, null, 2] becomes
                // [1.0, 2.0].
                case Null:
                    break;
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(readableArray.getDouble(i));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(fromMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(fromMapArrayToJsonArray(readableArray.getArray(i)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object from maparray to jsonarray with key:" + readableArray.toString());
            }
        }
        return array;
    }

    /**
     * Adds entries to json, or to a new object when it is null; nested Bundles are converted
     * recursively, and all other values, arrays and lists included, are stored as they are.
     */
    public static JSONObject fromBundleToJson(JSONObject json, Bundle bundle) {
        if(json==null){
            json = new JSONObject();
        }
        if(bundle==null){
            return json;
        }
        Set<String> keys = bundle.keySet();
        for(String key : keys){
            Object value = bundle.get(key);
            if(value==null){
                json.put(key,value);
            }else if(value instanceof Bundle){
                json.put(key,fromBundleToJson(null, (Bundle) value));
            }else{
                json.put(key,value);
            }
        }
        return json;
    }

    /**
     * extraMap must be non-null. Null values have no case and are not copied. Nested maps and
     * arrays are stored as fastjson objects through putSerializable rather than as nested Bundles.
     */
    public static void mapRct2Bundle(ReadableMap extraMap, Bundle extras) {
        ReadableMapKeySetIterator it = extraMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            ReadableType type = extraMap.getType(key);
            switch (type) {
                case Boolean:
                    extras.putBoolean(key, extraMap.getBoolean(key));
                    break;
                case Number://numbers统统转换成double
                    extras.putDouble(key, extraMap.getDouble(key));
                    break;
                case String:
                    extras.putString(key, extraMap.getString(key));
                    break;
                case Map://维持原状，放入bundle中
                    extras.putSerializable(key, ArgumentsExtend.fromMapToJson(extraMap.getMap(key)));
                    break;
                case Array:
                    extras.putSerializable(key, fromMapArrayToJsonArray(extraMap.getArray(key)));
                    break;
            }
        }
    }

    /**
     * rct must be non-null; a null bundle is reported as a single null "extra" entry. Serializable
     * values that fastjson's toJSON turns into a JSONObject or JSONArray are converted
     * recursively, other Serializable values are stored as their toString text, and values that
     * are not Serializable are skipped.
     */
    public static ReadableMap bundle2MapRct(Bundle bundle,WritableMap rct) {
        if(bundle==null){
            rct.putNull("extra");
            return rct;
        }
        Set<String> keys = bundle.keySet();
        for(String key : keys){
            Object o = bundle.get(key);
            if(o==null) {
                rct.putNull(key);
            }else if(o instanceof Boolean){
                rct.putBoolean(key, (Boolean) o);
            } else if(o instanceof Byte || o instanceof Short || o instanceof Integer){
                rct.putInt(key, ((Number) o).intValue());
            } else if(o instanceof Long){
                rct.putDouble(key, ((Long) o).doubleValue());
            } else if(o instanceof Float || o instanceof Double){
                rct.putDouble(key, ((Number) o).doubleValue());
            } else if(o instanceof String) {
                rct.putString(key, (String) o);
            } else if(o instanceof Serializable) {
                //只处理JSON的情况，其他情况直接toString吧
                Object obj = com.alibaba.fastjson.JSONObject.toJSON(o);
                if(obj instanceof JSONObject){
                    rct.putMap(key, fromJsonToMap((JSONObject)obj));
                }else if(obj instanceof JSONArray){
                    rct.putArray(key, fromJsonArrayToMap((JSONArray)obj));
                }else{
                    rct.putString(key, o.toString());
                }
            }
        }
        return rct;
    }

    /**
     * Convert a {@link Bundle} to a {@link WritableMap}.
     *
     * @param bundle The Bundle to convert.
     * @return A new WritableMap containing all of the data from the Bundle.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        // The order of checks matters: arrays are tested before String and Number, and nested
        // Bundles are converted recursively. Lists go to Arguments.fromList, any other
        // Serializable value is stored as a fastjson JSON string, and anything else throws
        // IllegalArgumentException.
        WritableMap map = Arguments.createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);

            if (value == null) {
                map.putNull(key);
            } else if (value.getClass().isArray()) {
                map.putArray(key, Arguments.fromArray(value));
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Number) {
                // Only Integer stays an int here; Byte, Short, Long, Float and Double all become
                // doubles, unlike fromJsonToMap, which stores Byte and Short as ints.
                if (value instanceof Integer) {
                    map.putInt(key, (int) value);
                } else {
                    map.putDouble(key, ((Number) value).doubleValue());
                }
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (boolean) value);
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                map.putArray(key, Arguments.fromList((List<Object>) value));
            } else if (value instanceof Serializable) {
                // other serializable values are written as JSON strings
                map.putString(key, com.alibaba.fastjson.JSONObject.toJSONString(value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }

        }
        return map;
    }


}
