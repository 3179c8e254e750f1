/*
 * Receives the outcome of the A/B-test conductor for one ABTestTask. Only the error and result
 * events do anything. A response with a non-zero status code is routed to the error path, and the
 * strategies of a successful response are handed to ABTestStorage.
 */
package com.lantalio.atom.attemper.abtest.callback;

import com.lantalio.atom.attemper.abtest.ABTestTask;
import com.lantalio.framework.abtest.ABTestStorage;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

public class ABTestCallback implements TaskCallback {
    /**
     * Task whose status is changed on error; set once by the constructor.
     */
    private ABTestTask task;

    public ABTestCallback(ABTestTask task) {
        this.task = task;
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromUIThread) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromUIThread) {

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromUIThread) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromUIThread) {
        task.setStatus((byte) 3);

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromUIThread) {

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromUIThread) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromUIThread) {
        // The result is read as raw bytes; a null result leaves the task status untouched.
        byte[] data = (byte[]) conductor.getResult();
        if (data != null) {
            try {
                String json = new String(data, "utf-8");
                ABTestResult result = JsonUtils.parseObject(json, ABTestResult.class);
                // Any non-zero code, e.g. 1, is handled like a transport error and sets task
                // status 3.
                if (result.bstatus.code != 0) {
                    onMsgError(conductor, fromUIThread);
                    return;
                }
                // Storage failures are only logged, so they never reach the error path or change
                // the status.
                try {
                    if (result.data != null) {
                        ABTestStorage.getInstance().saveABData(result.data.strategies);
                    }
                } catch (Throwable e) {
                    QLog.e(e);
                }
            } catch (UnsupportedEncodingException e) {
                QLog.e(e);
            }

        }
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromUIThread) {

    }
}
