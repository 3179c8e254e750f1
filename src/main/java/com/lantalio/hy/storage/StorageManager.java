/*
 * Resolves a named IHyStorage for the hy container: the host controler's store when a controler is
 * set and gives one for that name, otherwise a new SharedPreferences-backed store. The fallback
 * reopens its preferences file from ProjectManager's context on every read or write, so that
 * context must be set before any store is used.
 */
package com.lantalio.hy.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.hy.ProjectManager;

/**
 * Gives the hy container's named stores: through the host's IHyStorageControler when one is set,
 * otherwise each name is a SharedPreferences file of the app.
 */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();
    private IHyStorageControler controler;

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public void setHyStoregeControler(IHyStorageControler controler) {
        this.controler = controler;
    }

    public IHyStorage getStorage(String name) {
        // Reads the field once into a local, so a setHyStoregeControler(null) from another thread
        // cannot clear it between the null check and the call.
        IHyStorageControler c = controler;
        if (c != null) {
            IHyStorage storage = c.getStorage(name);
            if (storage != null) {
                return storage;
            }
        }
        // A null from the controler falls back to preferences, so a controler may serve only some
        // names; each call makes a new wrapper over the same file.
        return new PreferencesStorage(name);
    }

    /** IHyStorage over SharedPreferences; the file is opened on first use. */
    private static final class PreferencesStorage implements IHyStorage {
        private final String name;

        PreferencesStorage(String name) {
            this.name = name;
        }

        /**
         * The context is looked up on each call, not in the constructor, so a store can be made
         * before the context exists and fails only when used.
         */
        private SharedPreferences sp() {
            Context context = ProjectManager.getInstance().getContext();
            if (context == null) {
                throw new IllegalStateException("hy storage used before the app context is set");
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        @Override
        public void putString(String key, String value) {
            sp().edit().putString(key, value).apply();
        }

        @Override
        public String getString(String key) {
            return sp().getString(key, null);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            sp().edit().putBoolean(key, value).apply();
        }

        @Override
        public boolean getBoolean(String key) {
            return sp().getBoolean(key, false);
        }

        @Override
        public void putLong(String key, long value) {
            sp().edit().putLong(key, value).apply();
        }

        @Override
        public long getLong(String key) {
            return sp().getLong(key, 0L);
        }
    }
}
