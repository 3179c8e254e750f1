package com.lantalio.patch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Small key-value store of the app, kept in the "patch_data" shared preferences.
 */
public class DataUtils {
    private static final String PREF_NAME = "patch_data";

    public static void putPreferences(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return QApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
