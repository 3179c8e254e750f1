package com.lantalio.atomenv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.log.QLog;

/**
 * Holds the platform "config" and "switch" JSON that SpiderPlatfromInfo hands over at start-up
 * (by reflection: setConfig(String), setSwitch(String)). GlobalEnv reads its environment values
 * from the config, SwitchEnv its feature switches from the switch JSON.
 */
public class PlatformSetting {

    private static volatile JSONObject config = new JSONObject();
    private static volatile JSONObject switches = new JSONObject();

    private PlatformSetting() {
    }

    public static void setConfig(String json) {
        config = parse(json);
    }

    public static void setSwitch(String json) {
        switches = parse(json);
    }

    /** The platform config; empty until set. */
    public static JSONObject getConfig() {
        return config;
    }

    static JSONObject getSwitch() {
        return switches;
    }

    private static JSONObject parse(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj != null) {
                return obj;
            }
        } catch (Exception e) {
            QLog.e("PlatformSetting", "bad platform json", e);
        }
        return new JSONObject();
    }
}
