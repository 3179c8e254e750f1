package com.lantalio.hy.util;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.event.EventListenerPlugin;

/**
 * Native side of the hybrid event channel: a broadcast reaches every web view that listens for its
 * name (event.addListener).
 */
public class EventHandler {

    public static void sendBroadcast(String name, JSONObject data) {
        EventListenerPlugin.dispatch(name, data);
    }
}
