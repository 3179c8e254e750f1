package com.ctrip.ubt.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.DispatcherContext;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The tracker and its settings (DispatcherContext) are JVM-wide singletons: a test gets fresh ones,
 * and the old ones are put back after it.
 */
public class FreshTracker extends ExternalResource {

    private Field instance;
    private Object savedAgent;
    private Field settings;
    private Object savedSettings;

    @Override
    protected void before() throws Throwable {
        instance = UBTMobileAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        savedAgent = instance.get(null);
        instance.set(null, null);
        settings = DispatcherContext.class.getDeclaredField("instance");
        settings.setAccessible(true);
        savedSettings = settings.get(null);
        settings.set(null, null);
    }

    @Override
    protected void after() {
        try {
            instance.set(null, savedAgent);
            settings.set(null, savedSettings);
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
