/*
 * Forwards a JSON command from an intent to a background A/B-test request. run checks the task and
 * intent and sets status 1. sendRequest then parses the command into MInfo items, wraps them in
 * MgParam and queues a conductor on ChiefGuard. Its ABTestCallback stores the returned strategies,
 * or sets status 3 on error.
 */
package com.lantalio.atom.attemper.abtest;

import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.abtest.callback.ABTestCallback;
import com.lantalio.atom.attemper.mupgrade.model.MInfo;
import com.lantalio.atom.attemper.mupgrade.model.MgParam;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class ABTestTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra("command");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Status is set before the thread starts, so it is already 1 while the request is being
        // built and queued.
        setStatus((byte) 1);
        sendRequest(json);
    }

    private void sendRequest(String json) {
        ABTestCallback callback = new ABTestCallback(this);
        HotdogConductor conductor = new HotdogConductor(callback);
        // Parsing and serialising run off the caller's thread; the conductor and its callback are
        // created first and captured by the runnable.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QLog.e("ABTestTask", "ABTestTask-------sendRequest", new Object[]{});
                List<MInfo> ms = JsonUtils.parseArray(json, MInfo.class);
                MgParam mgParam = new MgParam(ms);
                String jsonParam = JsonUtils.toJsonString(mgParam);
                conductor.setParams(Config.PARAM_HOST, "p_clientABTest", jsonParam);
                ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor);
            }
        });
        thread.start();
    }

}
