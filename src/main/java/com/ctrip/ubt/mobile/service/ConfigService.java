/*
 * Keeps the tracking agent's settings as strings in one private preferences file. The static
 * getSettings and updateSettings work from a Context alone, and the instance methods use that same
 * file. startLoadConfig fetches a JSON object on a new thread, turns each value into text and
 * hands the batch to commit, so the server's values overwrite stored ones key by key. Keys that
 * the response leaves out keep their stored values.
 */
package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The tracking agent's settings (dispatch periods, black lists, switches...), kept by key in
 * preferences so they last across launches. An instance also loads the settings the server gives
 * at a config URL (a JSON object of key/value pairs).
 */
public final class ConfigService {

    private static final String TAG = "UBTMobileAgent-ConfigService";
    private static final String PREF_NAME = "ubt_config";

    private final Context context;
    private final String configURL;

    public ConfigService(Context context, String configURL) {
        this.context = context;
        this.configURL = configURL;
    }

    /** Loads the server's settings on a background thread and stores each of them. */
    public void startLoadConfig() {
        // Without a context or URL, nothing is fetched and no thread is started.
        if (context == null || configURL == null || configURL.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(configURL).openConnection();
                    // Each of connecting and reading may take up to 10 seconds before failing into
                    // the catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // A non-200 reply leaves stored settings untouched; finally still disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // The whole body is buffered before parsing, so only a complete response is
                    // parsed.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // A body that is not a JSON object makes the parse throw, and the failure is
                    // only logged at the catch.
                    JSONObject json = JSON.parseObject(out.toString("UTF-8"));
                    if (json != null) {
                        Map<String, String> settings = new HashMap<>();
                        for (Map.Entry<String, Object> entry : json.entrySet()) {
                            // Non-string values become text, e.g. 30 becomes "30" and true becomes
                            // "true"; a JSON null stays null, so commit removes that key.
                            settings.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                        }
                        commit(settings);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "load config failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "ubt-config").start();
    }

    /** Stores all the pairs at once. */
    public void commit(Map<String, String> keyValueMap) {
        if (keyValueMap == null || context == null) {
            return;
        }
        // All pairs go through one editor and one apply, so the batch is stored together.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
            // Null keys cannot be stored and are skipped, not treated as errors.
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /** Stores one pair. */
    public void apply(String key, String value) {
        // Same rules as updateSettings, using this instance's context.
        updateSettings(context, key, value);
    }

    /** Every stored setting. */
    public Map<String, String> getAllConfig() {
        Map<String, String> all = new HashMap<>();
        if (context == null) {
            return all;
        }
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // Values that were not stored as strings are converted with String.valueOf, so the
            // result is always string-valued.
            all.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return all;
    }

    /** The stored value of key, or defaultValue when unset or when there is no context. */
    public static String getSettings(Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        // Any key the server or commit wrote is read back here as a string, or as defaultValue if
        // missing.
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
        // Every method goes through this one file, so instance and static calls see the same
        // settings.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
