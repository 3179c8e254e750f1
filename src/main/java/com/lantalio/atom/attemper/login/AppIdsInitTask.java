/*
 * Asks the server, through the mk_config method, whether app ids are enabled, and if so runs
 * JLibrary.InitEntry on a pool thread and sends a local broadcast. run builds and queues the
 * request off the calling thread with this object as its callback. onMsgResult, onMsgError and
 * onMsgCancel then set the status held by Task.
 */
package com.lantalio.atom.attemper.login;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.JLibrary;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.AppIdsInitResult;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;

import org.acra.ACRA;

/**
 * 走mk_config加载信息，获取配置，进行appIds加载
 */
public class AppIdsInitTask extends Task implements TaskCallback {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        // Status 1 is set before the request is queued; the result callbacks later replace it with
        // 2 or 3.
        setStatus((byte) 1);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                obj.put("buinessKey", "mk_appIds");
                // This instance is the conductor's callback, so the outcome of this request
                // arrives in the onMsg methods below.
                HotdogConductor conductor = new HotdogConductor(AppIdsInitTask.this);
                conductor.setParams(Config.PARAM_HOST, "mk_config", obj.toJSONString());
                ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
            }
        });
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromRemote) {

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromRemote) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromRemote) {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromRemote) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromRemote) {
        // A null body returns without changing the status, so it stays at the value run set.
        byte[] bodyBytes = (byte[]) conductor.getResult();
        if (null == bodyBytes) {
            return;
        }
        String config = new String(bodyBytes, StandardCharsets.UTF_8);
        QLog.w(config);
        AppIdsInitResult result = JsonUtils.parseObject(config, AppIdsInitResult.class);
        // A missing result, missing bstatus or any non-zero code is a failure; only code 0 moves
        // the status to 2.
        if (result == null || result.bstatus == null || result.bstatus.code != 0) {
            setStatus((byte) 3);
            return;
        } else {
            setStatus((byte) 2);
        }
        // A successful response can still switch the feature off: absent data or enable false
        // leaves status 2 and skips library setup.
        if (result.data == null || !result.data.enable) {
            return;
        }
        initAppIdsLib();
    }

    private void initAppIdsLib() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable from InitEntry or the broadcast is reported to ACRA without
                    // being rethrown, so the pool thread is not crashed.
                    JLibrary.InitEntry(AttemperApp.getContext());
                    Intent nextIntent = new Intent("com.lantalio.atom.attemeper.MESSAGE_ADD_APPIDS_TASK");
                    LocalBroadcastManager.getInstance(AttemperApp.getContext()).sendBroadcast(nextIntent);
                } catch (Throwable e) {
                    ACRA.getErrorReporter().handleSilentException(new Throwable("AppIdsTask Run Error", e));
                }
            }
        });
        // setValid(false) runs as soon as the work is posted, not when it ends, so the task is
        // invalidated even if InitEntry later throws.
        setValid(false);
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromRemote) {
        setStatus((byte) 3);
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromRemote) {
        setStatus((byte) 3);
    }


    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromRemote) {

    }
}
