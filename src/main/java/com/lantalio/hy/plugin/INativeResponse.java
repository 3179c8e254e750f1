package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback for a request the native side sends to the page (IBridge.requestTo): start() when the
 * request is sent, receive() with the page's answer.
 */
public interface INativeResponse {

    void start();

    void receive(JSONObject data);
}
