package com.lantalio.hy.bridge;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.INativeResponse;

/**
 * The JS bridge of a project: carries page calls to the plugins and native messages to the page.
 */
public interface IBridge {

    /**
     * Sends an event to the page without waiting for an answer.
     */
    void sendTo(IHyWebView webView, String type, JSONObject data);

    /**
     * Sends a request to the page; the page's answer reaches response.receive (response may be null).
     */
    void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data);

    /**
     * Answers the page call with the given callback id.
     */
    void callback(IHyWebView webView, String callbackId, JSONObject result);

    /**
     * Handles one raw message the page posted to native code.
     */
    void receive(IHyWebView webView, String message);
}
