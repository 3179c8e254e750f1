// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map passed between JS and native. The real class wraps a C++ folly::dynamic; here the entries live
 * in a LinkedHashMap: numbers as Double (Integer kept as put), nested values as ReadableNativeMap/Array.
 */
public class ReadableNativeMap implements ReadableMap {

    protected final LinkedHashMap<String, Object> mBackingMap = new LinkedHashMap<>();

    protected ReadableNativeMap() {
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass());
    }

    private Object value(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mBackingMap.get(name);
    }

    private Object nonNull(String name) {
        Object value = value(name);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBackingMap.get(name) == null;
    }

    /**
     * In this and the other typed getters, a stored value of the wrong type fails with a
     * ClassCastException from the cast, while React Native checks the type and throws
     * UnexpectedNativeTypeException.
     */
    @Override
    public boolean getBoolean(String name) {
        return (Boolean) nonNull(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) nonNull(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) nonNull(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) value(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return DynamicFromMap.create(this, name);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(value(name));
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mBackingMap.entrySet().iterator();
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(mBackingMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            hashMap.put(entry.getKey(), toJava(entry.getValue()));
        }
        return hashMap;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReadableNativeMap && mBackingMap.equals(((ReadableNativeMap) other).mBackingMap);
    }

    @Override
    public int hashCode() {
        return mBackingMap.hashCode();
    }

    /** The map as JSON, as the native map prints itself. */
    @Override
    public String toString() {
        return new org.json.JSONObject(toHashMap()).toString();
    }
}
