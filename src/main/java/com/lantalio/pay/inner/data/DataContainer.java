package com.lantalio.pay.inner.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A small bag of named values, e.g. a request's own ext together with the random key its encrypted body
 * was made with.
 */
public class DataContainer {

    private final Map<String, Object> mData = new HashMap<String, Object>();

    /** Stores the value under the key and returns this container, so puts can be chained. */
    public DataContainer putData(String key, Object value) {
        mData.put(key, value);
        return this;
    }

    public Object getData(String key) {
        return mData.get(key);
    }
}
