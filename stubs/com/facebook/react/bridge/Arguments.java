// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/** Builds and converts the maps and arrays passed between JS and native. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Converts a plain Java value (Map, List, array, Bundle, boxed primitive) into a map/array value. */
    static Object fromJavaValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof Integer) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Character) {
            return value.toString();
        } else if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        } else if (value instanceof List) {
            return makeNativeArray((List) value);
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        } else if (value.getClass().isArray()) {
            return fromArray(value);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (objects == null) {
            return nativeMap;
        }
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            nativeMap.mBackingMap.put(entry.getKey(), fromJavaValue(entry.getValue()));
        }
        return nativeMap;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray nativeArray = new WritableNativeArray();
        if (objects == null) {
            return nativeArray;
        }
        for (Object value : objects) {
            nativeArray.mBackingList.add(fromJavaValue(value));
        }
        return nativeArray;
    }

    public static WritableNativeArray fromJavaArgs(Object[] args) {
        WritableNativeArray arguments = new WritableNativeArray();
        for (Object argument : args) {
            arguments.mBackingList.add(fromJavaValue(argument));
        }
        return arguments;
    }

    /**
     * Takes an array of any element type, such as long[] or Object[], and converts each element by
     * reflection, whereas React Native's version accepts only a fixed set of array types and
     * throws IllegalArgumentException for others.
     */
    public static WritableArray fromArray(Object array) {
        WritableNativeArray catalystArray = new WritableNativeArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            catalystArray.mBackingList.add(fromJavaValue(Array.get(array, i)));
        }
        return catalystArray;
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    /** The bundle's values as a native map (nested bundles become maps). */
    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            map.merge(fromBundle(bundle));
        }
        return map;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.mBackingMap.put(key, fromJavaValue(bundle.get(key)));
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }
}
