/*
 * Static entry points: startRequest runs a cell's own doRequest, while retryRequest resubmits an
 * already built NetworkParam.
 */
package com.elvalio.atom.uc.model.net;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * 请求分发处理器
 */
public final class NetDispatcher {

    public static void startRequest(BaseNetCell netCell, PatchTaskCallback callback) {
        netCell.doRequest(callback);
    }

    /**
     * Uses the overload without features, so the cell's BLOCK and CANCELABLE flags are not passed
     * again.
     */
    public static void retryRequest(PatchTaskCallback callback, NetworkParam param) {
        Request.startRequest(callback, param);
    }

}
