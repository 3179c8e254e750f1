/*
 * Reads and writes the debug settings kept by DebugData. setSettings first applies whichever keys
 * data carries, and then both handlers report the current values, so a set call echoes the
 * settings after the change.
 */
package com.lantalio.hy.plugin.debug;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.debug.DebugData;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * Debug builds only: "debug.getSettings" gives {debugOpen, cacheZip, domain};
 * "debug.setSettings" sets whichever of them data carries.
 */
public class DebugPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "debug.getSettings|debug.setSettings")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        // A new DebugData wraps the view's context on each call; the plugin caches nothing.
        DebugData debugData = new DebugData(response.getContextParam().hyView.getContext());
        JSONObject data = response.getContextParam().data;
        // A getSettings call, or a setSettings call without data, goes straight to reporting. Keys
        // absent from data are left unchanged.
        if ("debug.setSettings".equals(handlerName) && data != null) {
            if (data.containsKey("debugOpen")) {
                debugData.setDebugOpen(data.getBooleanValue("debugOpen"));
            }
            if (data.containsKey("cacheZip")) {
                debugData.setCache(data.getBooleanValue("cacheZip"));
            }
            if (data.containsKey("domain")) {
                debugData.setDomain(data.getString("domain"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("debugOpen", debugData.getDebugOpen());
        result.put("cacheZip", debugData.getCache());
        result.put("domain", debugData.getDomain());
        response.success(result);
    }
}
