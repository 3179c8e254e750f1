/*
 * Static typed access to one Storage namespace, "atom_ml", opened from the application context
 * when the class is first used. Each overload forwards a key and value, or a key and default, to
 * the matching Storage call. Booleans are kept as ints 1 and 0 and read back through a sentinel.
 * PermissionUtils keeps its per-permission flags here, and the liveness flow reads its URL
 * override from here.
 */
package com.lantalio.atom.meglive.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.Serializable;

public class DataUtils {

    private static Storage storage = Storage.newStorage(QApplication.getContext(), "atom_ml");

    /**
     * A null key returns false without touching storage. Only this method and the String put check
     * for null.
     */
    public static boolean removePreferences(String key) {
        if (key == null) {
            return false;
        }

        return storage.remove(key);
    }

    public static boolean putPreferences(String k, String v) {
        if (k == null || v == null) {
            return false;
        }
        return storage.putString(k, v);
    }

    /**
     * Stored as 1 or 0 so the boolean getter can tell a stored value from an absent one.
     */
    public static boolean putPreferences(String k, boolean v) {
        if (v) {
            return storage.putInt(k, 1);
        } else {
            return storage.putInt(k, 0);
        }
    }

    public static boolean putPreferences(String k, int v) {
        return storage.putInt(k, v);
    }

    public static boolean putPreferences(String k, long v) {
        return storage.putLong(k, v);
    }

    public static boolean putPreferences(String k, float v) {
        return storage.putFloat(k, v);
    }

    public static boolean putPreferences(String k, Serializable v) {
        return storage.putSerializable(k, v);
    }

    @Deprecated
    public static boolean putPreferences(String k, Serializable v, boolean isDumpInFragment) {
        return storage.putSerializable(k, v);
    }

    /**
     * Reads with -1 as the sentinel: 0 gives false and 1 gives true. Anything else gives vDefault,
     * such as an absent key (-1) or 5 stored through the int overload. An int 1 stored through
     * putPreferences(String, int) also reads as true.
     */
    public static boolean getPreferences(String k, boolean vDefault) {
        int i = storage.getInt(k, -1);
        if (i == 0) {
            return false;
        } else if (i == 1) {
            return true;
        } else {
            return vDefault;
        }
    }

    public static int getPreferences(String k, int vDefault) {
        return storage.getInt(k, vDefault);
    }

    public static String getPreferences(String k, String vDefault) {
        return storage.getString(k, vDefault);
    }

    public static long getPreferences(String k, long vDefault) {
        return storage.getLong(k, vDefault);
    }

    public static float getPreferences(String k, float vDefault) {
        return storage.getFloat(k, vDefault);
    }

    public static <T extends Serializable> T getPreferences(String k, Class<T> tClass, T defaultValue) {
        return storage.getSerializable(k, tClass, defaultValue);
    }

    @Deprecated
    public static <T extends Serializable> T getPreferencesD(String k, Class<T> tClass, T defaultValue) {
        return storage.getSerializable(k, tClass, defaultValue);
    }

}
