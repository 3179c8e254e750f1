/*
 * Reads app ids from AppIdsHelper and uploads them with the mk_appIds request. run registers this
 * object as the helper's callback and passes the current ids to onIdsUpdate, which sends them from
 * a non-main thread. onMsgResult then sets status 2 and invalidates the task on success, or status
 * 3 on failure. A static counter tracks null id deliveries across all instances.
 */
package com.lantalio.atom.attemper.login;

import android.content.Intent;
import android.os.Looper;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.AppIds;
import com.lantalio.atom.attemper.utils.AppIdsHelper;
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

public class AppIdsTask extends Task implements AppIdsHelper.AppIdsUpdateCallback, TaskCallback {


    /**
     * Static, so shared by every instance, and only ever incremented here; it decides when null
     * ids stop setting a failure status and start invalidating the task.
     */
    private static int failCount = 0;


    private void sendAppIds(AppIds appIds) {
        // The whole AppIds object is serialized as the request argument; the server reply comes
        // back to this instance's onMsgResult.
        String args = JsonUtils.toJsonString(appIds);
        HotdogConductor conductor = new HotdogConductor(this);
        conductor.setParams(Config.PARAM_HOST, "mk_appIds", args);
        ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
    }

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus((byte) 1);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppIdsHelper.getInstance().setCallback(AppIdsTask.this);
                    AppIds appIds = AppIdsHelper.getInstance().getAppIds();
                    // The value read may be null, in which case onIdsUpdate counts it toward
                    // failCount.
                    onIdsUpdate(appIds);
                } catch (Throwable e) {
                    ACRA.getErrorReporter().handleSilentException(new Throwable("AppIdsTask Run Error", e));
                }
            }
        });
    }


    @Override
    public void onIdsUpdate(final AppIds ids) {
        if (ids == null) {
            // Pre-increment means the first three nulls (count 1, 2, 3) set status 3 and the
            // fourth and any later null call setValid(false).
            if (++failCount <= 3) {
                setStatus((byte) 3);
            } else {
                setValid(false);
            }
        } else {
            // Compares with the main looper's thread to decide whether sending has to move to the
            // pool; when called from run's pool thread the request is built inline.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendAppIds(ids);
                    }
                });
            } else {
                sendAppIds(ids);
            }
        }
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
        byte[] bodyBytes = (byte[]) conductor.getResult();
        // A null body returns and leaves the status as run set it.
        if (null == bodyBytes) {
            return;
        }
        String config = new String(bodyBytes, StandardCharsets.UTF_8);
        QLog.w(config);
        BaseResult result = JsonUtils.parseObject(config, BaseResult.class);
        // Only code 0 counts as success, and success also sets valid to false; a failure leaves
        // the task valid with status 3.
        if (result == null || result.bstatus == null || result.bstatus.code != 0) {
            setStatus((byte) 3);
            return;
        } else {
            setStatus((byte) 2);
            setValid(false);
        }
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
