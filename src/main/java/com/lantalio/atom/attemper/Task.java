/*
 * Base class for startup tasks kept by MessageReceiver, with a run status and an enabled flag
 * behind synchronized accessors. MessageReceiver calls run only on tasks whose valid() is true and
 * removes the others.
 */
package com.lantalio.atom.attemper;

import android.content.Intent;

public abstract class Task {

    public static final byte TASK_NORUN = 0;

    public static final byte TASK_RUNING = 1;

    public static final byte TASK_SUCCESS = 2;

    public static final byte TASK_FAILED = 3;

    protected byte status = 0;

    private boolean enabled = true;

    public synchronized boolean necessary() {
        // True when the task has not run yet (TASK_NORUN) or has failed (TASK_FAILED). False while
        // it is running or after it succeeds.
        return status == 0 || status == 3;
    }

    public synchronized void setStatus(byte status) {
        this.status = status;
    }

    public synchronized void setValid(boolean b) {
        enabled = b;
    }

    public synchronized boolean valid() {
        return enabled;
    }

    public abstract void run(Intent intent);
}
