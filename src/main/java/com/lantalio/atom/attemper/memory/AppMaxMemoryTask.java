/*
 * Gathers the app's memory limits on a pool thread and sends them as one JSON statistic, then
 * marks the task successful. necessary() decides whether it runs at all.
 */
package com.lantalio.atom.attemper.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;

/**
 * Records once per process how much memory the app may use: the VM heap limit, the normal and
 * large memory classes and the device's total memory, as an APP_MAX_MEMORY_LOG statistic.
 */
public class AppMaxMemoryTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus(TASK_RUNING);
        // The work runs off the calling thread; the status stays running until the log call
        // returns.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AttemperApp.getContext();
                JSONObject json = new JSONObject();
                // The heap limit of this VM, in bytes.
                json.put("maxMemory", Runtime.getRuntime().maxMemory());
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Without an ActivityManager only maxMemory and sdkInt are sent.
                if (am != null) {
                    // Memory classes are in megabytes, unlike maxMemory and totalMem, which are
                    // bytes.
                    json.put("memoryClass", am.getMemoryClass());
                    json.put("largeMemoryClass", am.getLargeMemoryClass());
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    json.put("totalMem", info.totalMem);
                    json.put("lowRamDevice", am.isLowRamDevice());
                }
                json.put("sdkInt", Build.VERSION.SDK_INT);
                QTrigger.newLogTrigger(context).log("APP_MAX_MEMORY_LOG", JsonUtils.toJsonString(json));
                setStatus(TASK_SUCCESS);
            }
        });
    }
}
