/*
 * Sends one push-related request to the server without acting on its answer. A caller creates a
 * NetDeal, calls setParams with a PushServiceMap service name and the JSON parameter, then calls
 * startRequest. startRequest wraps these in a HotdogConductor aimed at GlobalEnv's hotdog URL and
 * queues it on ChiefGuard. The callback writes a debug line on success or failure and ignores
 * every other task event.
 */
package com.lantalio.atom.push.net;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

/**
 * Fire-and-forget push request: setParams names the service (PushServiceMap) and its JSON
 * parameter, startRequest queues it on the hotdog endpoint. The answer is only logged.
 */
public class NetDeal {
    private static final String TAG = "NetDeal";
    private final Context mContext;
    private String mServiceName;
    private String mJsonParams;

    public NetDeal(Context context) {
        // Only the application context is kept, so a NetDeal built from an activity does not hold
        // on to that activity while the task waits in the queue.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setParams(String serviceName, String jsonParams) {
        mServiceName = serviceName;
        mJsonParams = jsonParams;
    }

    public void startRequest() {
        // Nothing is sent without a context or a service name, for instance when setParams was
        // never called; a null JSON parameter is still passed on.
        if (mContext == null || mServiceName == null) {
            return;
        }
        HotdogConductor conductor = new HotdogConductor(new LogCallback(mServiceName));
        conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), mServiceName, mJsonParams);
        ChiefGuard.getInstance().addTask(mContext, conductor);
    }

    /**
     * Static so it holds no reference to the NetDeal; it keeps only the service name for its two
     * log lines.
     */
    private static class LogCallback implements TaskCallback {
        private final String service;

        LogCallback(String service) {
            this.service = service;
        }

        @Override
        public void onMsgResult(AbsConductor conductor, boolean isCache) {
            QLog.d(TAG, service + " done", new Object[0]);
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isCache) {
            QLog.d(TAG, service + " failed", new Object[0]);
        }

        @Override
        public void onMsgProgress(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgRequest(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgCancel(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {
        }
    }
}
