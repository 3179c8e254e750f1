package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking agent's settings (dispatch periods, black lists, switches...), kept by key in
 * preferences so they last across launches.
 */
public final class ConfigService {

    private static final String PREF_NAME = "ubt_config";

    private ConfigService() {
    }

    /** The stored value of key, or defaultValue when unset or when there is no context. */
    public static String getSettings(Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    /** Stores value under key; a null value removes it. */
    public static void updateSettings(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
