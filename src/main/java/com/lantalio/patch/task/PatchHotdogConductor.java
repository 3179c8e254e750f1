package com.lantalio.patch.task;

import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;

import java.util.HashMap;

/**
 * Hotdog conductor bound to the NetworkParam it sends; Request fills its params. Subclasses add
 * headers or extra request params.
 */
public class PatchHotdogConductor extends HotdogConductor {
    private final NetworkParam networkParam;

    public PatchHotdogConductor(TaskCallback callback, NetworkParam param) {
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

    /** Extra request params; none by default. */
    public HashMap<String, String> getExtRequestParams() {
        return null;
    }
}
