package com.lantalio.framework.abtest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * Keeps the A/B-test strategies the server gave the app (p_clientABTest), each under its key in
 * the "qunar_abtest" storage, so they survive restarts.
 */
public class ABTestStorage {

    private static final String STORAGE_NAME = "qunar_abtest";
    private static final String KEY_ALL = "strategies";
    private static final ABTestStorage INSTANCE = new ABTestStorage();

    private ABTestStorage() {
    }

    public static ABTestStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the whole list, and each strategy object by its "key" (or "expCode") field when it
     * has one.
     */
    public void saveABData(JSONArray strategies) {
        if (strategies == null) {
            return;
        }
        Storage storage = Storage.newStorage(QApplication.getContext(), STORAGE_NAME);
        storage.putString(KEY_ALL, strategies.toJSONString());
        for (int i = 0; i < strategies.size(); i++) {
            Object item = strategies.get(i);
            if (item instanceof JSONObject) {
                JSONObject strategy = (JSONObject) item;
                String key = strategy.getString("key");
                if (key == null) {
                    key = strategy.getString("expCode");
                }
                if (key != null) {
                    storage.putString(key, strategy.toJSONString());
                }
            }
        }
    }
}
