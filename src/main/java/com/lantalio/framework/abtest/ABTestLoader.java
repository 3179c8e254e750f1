package com.lantalio.framework.abtest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.UELog;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the variant the server assigned for an A/B test, among the strategies
 * {@link ABTestStorage} keeps (each stored under its key), and hands it to an
 * {@link ABTestAction}. The lookup is recorded in the UE log.
 */
public class ABTestLoader {

    private static final String STORAGE_NAME = "qunar_abtest";
    private static final String TAG = "ABTest";

    /**
     * Calls {@code action.action(type, achieve)} with the stored strategy of {@code testId}; its
     * "type" field (else {@code defaultType}) is the variant, the strategy's other fields are
     * the achieve map. Without a stored strategy {@code action.defaultAction()} is called.
     */
    public static void test(String testId, UELog engine, String defaultType, ABTestAction action) {
        if (action == null) {
            return;
        }
        JSONObject strategy = null;
        if (!TextUtils.isEmpty(testId)) {
            String stored = Storage.newStorage(QApplication.getContext(), STORAGE_NAME).getString(testId, null);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    strategy = JSON.parseObject(stored);
                } catch (Exception e) {
                    strategy = null;
                }
            }
        }
        if (strategy == null) {
            if (engine != null) {
                engine.log(TAG, testId + ":default");
            }
            action.defaultAction();
            return;
        }
        String type = strategy.getString("type");
        if (TextUtils.isEmpty(type)) {
            type = defaultType;
        }
        Map<String, Object> achieve = new HashMap<String, Object>(strategy);
        achieve.remove("type");
        if (engine != null) {
            engine.log(TAG, testId + ":" + type);
        }
        action.action(type, achieve);
    }
}
