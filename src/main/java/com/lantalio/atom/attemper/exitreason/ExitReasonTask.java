/*
 * Reads the system's list of past process exits for this package on a pool thread and logs only
 * the ones newer than a timestamp kept in SharedPreferences. run() returns at once when
 * necessary() says no. It also marks success without work below Android 11, where the exit list
 * does not exist. Otherwise record() builds one JSON object per new exit, sends the array as a
 * single statistic and then stores the newest timestamp. The task is marked successful once
 * record() returns, even if nothing was sent.
 */
package com.lantalio.atom.attemper.exitreason;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;

/**
 * Records why earlier runs of the app ended (Android 11+ exit reasons: crash, ANR, low memory,
 * user stop...) as an APP_EXIT_REASON_LOG statistic. Only exits newer than the last one recorded
 * are sent.
 */
public class ExitReasonTask extends Task {

    /**
     * This preference file keeps the newest exit timestamp already sent, so it survives process
     * restarts.
     */
    private static final String PREF = "attemper_exit_reason";
    private static final String KEY_LAST = "last_timestamp";
    /**
     * Up to 10 of the most recent exits are read per run; any older exits beyond these are never
     * seen.
     */
    private static final int MAX_REASONS = 10;

    private final Application application;

    public ExitReasonTask(Application application) {
        this.application = application;
    }

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        // Success here, not failure, keeps older devices from retrying a task they can never run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || application == null) {
            setStatus(TASK_SUCCESS);
            return;
        }
        setStatus(TASK_RUNING);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                record();
                setStatus(TASK_SUCCESS);
            }
        });
    }

    private void record() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // A default of 0 on the first run lets every listed exit count as new.
        long last = prefs.getLong(KEY_LAST, 0);
        long newest = last;
        JSONArray reasons = new JSONArray();
        // A pid of 0 asks for exits of all of the package's processes.
        for (ApplicationExitInfo info : am.getHistoricalProcessExitReasons(application.getPackageName(), 0, MAX_REASONS)) {
            // Skips exits already sent; e.g. with last 1000 and exits at 900, 1200 and 1500, it
            // sends 1200 and 1500 and newest becomes 1500.
            if (info.getTimestamp() <= last) {
                continue;
            }
            newest = Math.max(newest, info.getTimestamp());
            JSONObject item = new JSONObject();
            item.put("reason", info.getReason());
            item.put("status", info.getStatus());
            item.put("importance", info.getImportance());
            item.put("pss", info.getPss());
            item.put("rss", info.getRss());
            item.put("timestamp", info.getTimestamp());
            item.put("process", info.getProcessName());
            item.put("description", info.getDescription());
            reasons.add(item);
        }
        // With nothing new, nothing is logged and the stored timestamp stays as it was.
        if (reasons.isEmpty()) {
            return;
        }
        QTrigger.newLogTrigger(application).log("APP_EXIT_REASON_LOG", JsonUtils.toJsonString(reasons));
        // The timestamp is stored only after logging, so the next run starts after the newest exit
        // sent.
        prefs.edit().putLong(KEY_LAST, newest).apply();
    }
}
