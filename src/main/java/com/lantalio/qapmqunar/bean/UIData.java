/*
 * Wraps the string fields a page reported into a BaseData that serializes them as one JSON object,
 * with dataType set to "ui".
 */
package com.lantalio.qapmqunar.bean;

import com.lantalio.qapm.domain.BaseData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A UI monitor record (page render, white screen...): the fields the page reported.
 */
public class UIData extends BaseData {

    private final Map<String, String> fields;

    private UIData(Map<String, String> fields) {
        this.fields = fields;
    }

    public static BaseData convertMap2BaseData(Map<String, String> map) {
        // Copies the map so later changes to the caller's map do not alter the record; a null map
        // gives an empty record.
        return new UIData(map == null ? new HashMap<String, String>() : new HashMap<>(map));
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject(fields);
        try {
            // Overwrites any dataType the page sent; the catch is there because put declares the
            // checked JSONException.
            json.put("dataType", "ui");
        } catch (Exception ignored) {
        }
        return json;
    }
}
