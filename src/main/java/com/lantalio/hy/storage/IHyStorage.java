package com.lantalio.hy.storage;

/**
 * A named key-value store of the hy container. Missing keys read as false, 0 or null.
 */
public interface IHyStorage {

    void putString(String key, String value);

    String getString(String key);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    void putLong(String key, long value);

    long getLong(String key);
}
