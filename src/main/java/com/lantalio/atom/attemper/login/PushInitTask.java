package com.lantalio.atom.attemper.login;

import android.content.Intent;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.push.PushProxy;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

/**
 * Starts the app's push channel (the default push through {@link PushProxy}) on the first
 * activity creation after privacy consent. A failure leaves the task failed, so the next activity
 * creation tries again.
 */
public class PushInitTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus(TASK_RUNING);
        try {
            PushProxy push = PushProxy.getDefaultPush();
            push.setDebugMode(!GlobalEnv.getInstance().isRelease());
            push.init(AttemperApp.getContext());
            setStatus(TASK_SUCCESS);
        } catch (Throwable e) {
            QLog.e(e);
            setStatus(TASK_FAILED);
        }
    }
}
