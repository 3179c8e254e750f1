/*
 * Holds one queued request: its parameters, an optional Handler, a cancel flag and the code
 * reported when no result is produced.
 */
package com.mirazo.sdk.net;

import android.os.Handler;

public class TaskEntry {

    public final NetworkParam                    param;
    public final Handler handler;
    public boolean              cancelled   = false;

    /**
     * Starts at 1317; failures overwrite it with 1316 or 1318.
     */
    public int                  resultCode  = 1317;

    public TaskEntry(NetworkParam param, Handler handler) {
        this.param = param;
        this.handler = handler;
    }

}
