package com.lantalio.atom.push;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Null-safe helpers for push payloads: string checks, intent extras and fastjson lookups.
 */
public class PushUtils {

    /** True for null, "" and the literal "null". */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    /** The extra as a string (any extra type via toString), null when absent. */
    public static String getStringByIntent(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        try {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses a JSON object; null when the text is empty or not a JSON object. */
    public static JSONObject getJsonObject(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value under key as a string, null when the object or key is missing. */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
