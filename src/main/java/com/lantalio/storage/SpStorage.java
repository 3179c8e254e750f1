package com.lantalio.storage;

import android.content.Context;

/**
 * {@link IStorage} over SharedPreferences (through {@link Storage}): the storage name picks the
 * preference file, and each key is stored under the given prefix (empty for none).
 */
public class SpStorage implements IStorage {

    private final Storage storage;
    private final String keyPrefix;

    private SpStorage(Storage storage, String keyPrefix) {
        this.storage = storage;
        this.keyPrefix = keyPrefix == null ? "" : keyPrefix;
    }

    public static SpStorage newInstance(Context context, String name, String keyPrefix) {
        return new SpStorage(Storage.newStorage(context, name), keyPrefix);
    }

    private String key(String key) {
        return key == null ? null : keyPrefix + key;
    }

    @Override
    public boolean putString(String key, String value) {
        return storage.putString(key(key), value);
    }

    @Override
    public String getString(String key, String defValue) {
        return storage.getString(key(key), defValue);
    }

    @Override
    public boolean putLong(String key, long value) {
        return storage.putLong(key(key), value);
    }

    @Override
    public long getLong(String key, long defValue) {
        return storage.getLong(key(key), defValue);
    }
}
