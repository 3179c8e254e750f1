package com.ctrip.ubt.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The tracker is a JVM-wide singleton: a test gets a fresh one, and the old one is put back after it. */
public class FreshTracker extends ExternalResource {

    private Field instance;
    private Object savedAgent;

    @Override
    protected void before() throws Throwable {
        instance = UBTMobileAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        savedAgent = instance.get(null);
        instance.set(null, null);
    }

    @Override
    protected void after() {
        try {
            instance.set(null, savedAgent);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last record of a kind the tracker wrote ("action: {...}"). */
    public static JSONObject lastRecord(String kind) {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UBTMobileAgent")) {
            if (item.msg.startsWith(kind + ": {")) {
                found = JSON.parseObject(item.msg.substring(kind.length() + 2));
            }
        }
        return found;
    }
}
