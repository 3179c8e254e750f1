package com.lantalio.storage;

/**
 * A named key-value store (see {@link SpStorage}).
 */
public interface IStorage {

    boolean putString(String key, String value);

    String getString(String key, String defValue);

    boolean putLong(String key, long value);

    long getLong(String key, long defValue);
}
