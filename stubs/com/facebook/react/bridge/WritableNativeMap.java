// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** A writable {@link ReadableNativeMap}. */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    /**
     * React Native's merge asserts that the source is a ReadableNativeMap; this stub also accepts
     * other maps, converting each entry through toHashMap and Arguments.fromJavaValue.
     */
    @Override
    public void merge(ReadableMap source) {
        ReadableMapKeySetIterator iterator = source.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            mBackingMap.put(key, source instanceof ReadableNativeMap
                    ? ((ReadableNativeMap) source).mBackingMap.get(key) : Arguments.fromJavaValue(source.toHashMap().get(key)));
        }
    }

    @Override
    public WritableMap copy() {
        WritableNativeMap target = new WritableNativeMap();
        target.merge(this);
        return target;
    }
}
