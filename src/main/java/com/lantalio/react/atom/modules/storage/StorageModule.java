package com.lantalio.react.atom.modules.storage;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lantalio.storage.Storage;

/**
 * Key/value storage for React pages (module QRCTStorage): strings kept in the app's storage
 * under a name the page chooses, so they survive restarts.
 */
public class StorageModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTStorage";
    private static final String DEFAULT_STORAGE = "qrn_storage";

    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private Storage storage(String name) {
        return Storage.newStorage(getReactApplicationContext(),
                name == null || name.isEmpty() ? DEFAULT_STORAGE : name);
    }

    /** Stores {@code value} under {@code key}; the callback gets whether it was written. */
    @ReactMethod
    public void setItem(String name, String key, String value, Callback callback) {
        boolean ok = key != null && storage(name).putString(key, value);
        if (callback != null) {
            callback.invoke(ok);
        }
    }

    /** The callback gets the value under {@code key}, or null. */
    @ReactMethod
    public void getItem(String name, String key, Callback callback) {
        String value = key == null ? null : storage(name).getString(key, null);
        if (callback != null) {
            callback.invoke(value);
        }
    }

    /** Removes {@code key}; the callback gets whether it was removed. */
    @ReactMethod
    public void removeItem(String name, String key, Callback callback) {
        boolean ok = key != null && storage(name).remove(key);
        if (callback != null) {
            callback.invoke(ok);
        }
    }

    /** Removes everything stored under {@code name}. */
    @ReactMethod
    public void clear(String name, Callback callback) {
        boolean ok = storage(name).clean();
        if (callback != null) {
            callback.invoke(ok);
        }
    }
}
