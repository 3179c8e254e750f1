package com.lantalio.patch.task;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;

import java.util.HashMap;

/**
 * Plain http conductor bound to the NetworkParam it sends; Request fills its url, body and headers.
 */
public class PatchNetHttpConductor extends CrossConductor {
    private final NetworkParam networkParam;

    public PatchNetHttpConductor(TaskCallback callback, NetworkParam param) {
        super(callback);
        this.networkParam = param;
        if (param != null) {
            param.conductor = this;
        }
    }

    public NetworkParam getNetworkParam() {
        return networkParam;
    }

    /** Extra headers; none by default. */
    public HashMap<String, String> getHttpHeaders() {
        return null;
    }
}
