/*
 * Turns the server reply to the device-data upload into the status of the one DataPipTask it was
 * built with. onMsgResult decodes the raw bytes as UTF-8, parses them as BaseResult and sets
 * status 2 only for a zero code. Every other outcome sets status 3. An error callback sets 3 too,
 * and the remaining callbacks do nothing.
 */
package com.lantalio.atom.attemper.datapip.callback;

import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.atom.attemper.datapip.DataPipTask;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

/**
 * Handles the reply to the device-data upload (mk_appConfigs): a zero bstatus code marks the task
 * done, an error or non-zero code marks it failed so it is sent again at a later activity start.
 */
public class DataPipCallback implements TaskCallback {

    /**
     * The task whose status this callback sets, so each callback serves a single task.
     */
    private final DataPipTask task;

    public DataPipCallback(DataPipTask task) {
        this.task = task;
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromUIThread) {
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromUIThread) {
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromUIThread) {
        task.setStatus((byte) 3);
    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromUIThread) {
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromUIThread) {
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromUIThread) {
        // The result is the raw body; null sets the same status as an error.
        byte[] data = (byte[]) conductor.getResult();
        if (data == null) {
            task.setStatus((byte) 3);
            return;
        }
        try {
            String json = new String(data, "utf-8");
            QLog.d("AttemperApp", "DataPipTask result: " + json);
            BaseResult result = JsonUtils.parseObject(json, BaseResult.class);
            // A null parse, a missing bstatus or any non-zero code, e.g. 1, all count as failed.
            if (result != null && result.bstatus != null && result.bstatus.code == 0) {
                task.setStatus((byte) 2);
            } else {
                task.setStatus((byte) 3);
            }
        } catch (UnsupportedEncodingException e) {
            QLog.e(e);
            task.setStatus((byte) 3);
        }
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromUIThread) {
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromUIThread) {
    }
}
