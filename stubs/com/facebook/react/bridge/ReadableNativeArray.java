// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * An array passed between JS and native. The real class wraps C++ data; here the values live in an
 * ArrayList, with the same value kinds as {@link ReadableNativeMap}.
 */
public class ReadableNativeArray implements ReadableArray {

    protected final ArrayList<Object> mBackingList = new ArrayList<>();

    protected ReadableNativeArray() {
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) mBackingList.get(index);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return (ReadableNativeMap) mBackingList.get(index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicValue(mBackingList.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableNativeMap.typeOf(mBackingList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingList) {
            list.add(ReadableNativeMap.toJava(value));
        }
        return list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReadableNativeArray && mBackingList.equals(((ReadableNativeArray) other).mBackingList);
    }

    @Override
    public int hashCode() {
        return mBackingList.hashCode();
    }

    /** The array as JSON, as the native array prints itself. */
    @Override
    public String toString() {
        return new org.json.JSONArray(toArrayList()).toString();
    }
}
