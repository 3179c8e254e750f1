/*
 * Wraps one call's context and bridge. success and error build the same four-key envelope,
 * differing only in ret, errcode and errmsg, and both pass it to send, the only method that
 * touches the bridge.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.util.LogUtil;

/**
 * The answer channel of one JS call. success/error send {ret, errcode, errmsg, data} back to the
 * page's callback through the project's bridge.
 */
public class JSResponse {
    private final ContextParam contextParam;
    private final IBridge bridge;

    public JSResponse(ContextParam contextParam, IBridge bridge) {
        this.contextParam = contextParam;
        this.bridge = bridge;
    }

    public ContextParam getContextParam() {
        return contextParam;
    }

    public void success(JSONObject data) {
        JSONObject result = new JSONObject();
        // The success envelope sets ret true and errcode 0; data is passed on as given, null
        // included.
        result.put("ret", true);
        result.put("errcode", 0);
        result.put("errmsg", "");
        result.put("data", data);
        send(result);
    }

    public void error(int code, String message, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("ret", false);
        result.put("errcode", code);
        result.put("errmsg", message);
        result.put("data", data);
        send(result);
    }

    private void send(JSONObject result) {
        // Without a bridge, context or web view, the answer is logged under the handler name and
        // dropped, so the page's callback is never called.
        if (bridge == null || contextParam == null || contextParam.hyView == null) {
            LogUtil.e("JSResponse", "no bridge for " + (contextParam == null ? null : contextParam.handlerName));
            return;
        }
        // The callbackId routes the envelope to the callback waiting in the page of that web view.
        bridge.callback(contextParam.hyView, contextParam.callbackId, result);
    }
}
