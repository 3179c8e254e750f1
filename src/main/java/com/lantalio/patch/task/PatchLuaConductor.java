package com.lantalio.patch.task;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * Base of conductors that run param.luaCode with the JSON of param.param (the two params Request
 * gives it). No service of this app names one; a subclass supplies the script runner.
 */
public abstract class PatchLuaConductor extends CrossConductor {
    private final NetworkParam networkParam;

    public PatchLuaConductor(TaskCallback callback, NetworkParam param) {
        super(callback);
        this.networkParam = param;
        if (param != null) {
            param.conductor = this;
        }
    }

    public NetworkParam getNetworkParam() {
        return networkParam;
    }
}
