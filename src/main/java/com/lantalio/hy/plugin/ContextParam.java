package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.context.IHyWebView;

/**
 * One JS call as it reached native code: the web view it came from, the handler name, the
 * page's callback id and its data object (may be null).
 */
public class ContextParam {
    public IHyWebView hyView;
    public String handlerName;
    public String callbackId;
    public JSONObject data;

    public ContextParam() {
    }

    public ContextParam(IHyWebView hyView, String handlerName, String callbackId, JSONObject data) {
        this.hyView = hyView;
        this.handlerName = handlerName;
        this.callbackId = callbackId;
        this.data = data;
    }
}
