/*
 * Turns each tracked React event into a fastjson object and hands its JSON text to one LogTrigger
 * that the whole process shares. The QTrigger interface marks getInstance as the way in, and that
 * static method builds the single instance on first use. The four event methods each build their
 * own independent line, so they can be called in any order and any number of times.
 */
package com.lantalio.react.atom.modules.qav;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.qav.trigger.QTrigger.LogTrigger;

import java.util.List;

/**
 * Target of the {@link QTrigger} proxy: writes the React pages' user actions, page changes and
 * text snapshots to the QAV log, one JSON line each, under the tag "qav_rn".
 */
public class QAVReactTrigger {

    private static final String TAG = "qav_rn";
    /**
     * Volatile, so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile QAVReactTrigger instance;

    private final LogTrigger logTrigger;

    private QAVReactTrigger(Context context) {
        // Taking the application context means this process-wide singleton holds no Activity.
        logTrigger = com.lantalio.qav.trigger.QTrigger.newLogTrigger(context.getApplicationContext());
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static QAVReactTrigger getInstance(Context context) {
        if (instance == null) {
            synchronized (QAVReactTrigger.class) {
                if (instance == null) {
                    instance = new QAVReactTrigger(context);
                }
            }
        }
        return instance;
    }

    public void onViewAction(View view, String type, String position, String pageId, String xpath,
                             String customKey, List<String> texts) {
        JSONObject line = new JSONObject();
        line.put("action", type);
        line.put("position", position);
        line.put("page", pageId);
        line.put("xpath", xpath);
        line.put("customKey", customKey);
        line.put("texts", texts);
        // Only the view's class simple name is logged, and a null view leaves the "view" key out.
        if (view != null) {
            line.put("view", view.getClass().getSimpleName());
        }
        logTrigger.log(TAG, line.toJSONString());
    }

    /**
     * Written as its own line without a page id.
     */
    public void set(String key, String value) {
        JSONObject line = new JSONObject();
        line.put("key", key);
        line.put("value", value);
        logTrigger.log(TAG, line.toJSONString());
    }

    public void pageTo(String from, String to) {
        JSONObject line = new JSONObject();
        line.put("from", from);
        line.put("to", to);
        logTrigger.log(TAG, line.toJSONString());
    }

    public void textSnapshot(String pageId, List<String> texts) {
        JSONObject line = new JSONObject();
        line.put("page", pageId);
        line.put("texts", texts);
        logTrigger.log(TAG, line.toJSONString());
    }
}
