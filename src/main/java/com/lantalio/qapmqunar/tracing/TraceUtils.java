/*
 * Turns the "deviceSwitch" string from cross-component storage into a TraceConfig covering
 * battery, cpu, memory and fps. In non-release builds the built-in default JSON replaces the
 * stored value unless a beta setting turns that off. A deprecated check also reads an A/B result
 * from the same storage.
 */
package com.lantalio.qapmqunar.tracing;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapmqunar.Qapm_Qunar;
import com.lantalio.qapmqunar.loging.AgentLogManager;
import com.lantalio.storage.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class TraceUtils {

    @Deprecated 
    public static boolean cpuAndMemorySwitch(Context context) {
        // Returns false only when the stored JSON has this key with a non-empty value other than
        // "A"; empty storage, bad JSON or a missing key (getString throws) all give true.
        String storage = Storage.newCrossComponentsStorage(context, "pp").getString("pp_predict_ab_result", "");
        if (!TextUtils.isEmpty(storage)) {
            try {
                JSONObject jObj = new JSONObject(storage);
                String newAbTest = jObj.getString("20200415_app_info_switch");
                if (!TextUtils.isEmpty(newAbTest) && !"A".equals(newAbTest)) {
                    return false;
                }
            } catch (JSONException e) {
            }
        }

        return true;
    }

    public static TraceConfig getTraceConfig(Context context) {
        String deviceSwitch = Storage.newCrossComponentsStorage(context, "pp").getString("deviceSwitch", "");
        // Short-circuit order means the reflective beta lookup only runs in non-release builds.
        if (!Qapm_Qunar.isRelease() && isBetaTraceEnabled()) {
            deviceSwitch = defaultConfigJson;
        }
        AgentLogManager.getAgentLog().info("cpu&mem config = " + deviceSwitch);
        if (!TextUtils.isEmpty(deviceSwitch)) {
            return JSON.parseObject(deviceSwitch, TraceConfig.class);
        }

        // Null when storage holds nothing and no default was substituted; callers must handle it.
        return null;
    }

    // Reads the "traceConfig" beta setting via reflection; enabled unless it is set to a non-true value.
    private static boolean isBetaTraceEnabled() { 
        boolean result = true;
        String traceConfig = null;
        // If the class is absent or any reflective step fails, traceConfig stays null and the
        // result stays true.
        try {
            Class<?> clz = Class.forName("com.lantalio.atomenv.env.debug.BetaSetting");
            Method getInstance = clz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method get = clz.getDeclaredMethod("get", String.class);
            traceConfig = (String) get.invoke(instance, "traceConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example "false" or "off" disables it, while "true" or "TRUE" keeps it on.
        if (!TextUtils.isEmpty(traceConfig) && !Boolean.parseBoolean(traceConfig)) {
            result = false;
        }
        return result; 
    }

    /**
     * Fastjson maps each of the four sections, with its delay, duration and switchValue fields,
     * onto TraceConfig.
     */
    private static String defaultConfigJson = "{\"battery\":{\"delay\":0,\"duration\":3000,\"switchValue\":true},\"cpu\":{\"delay\":8000,\"duration\":5000,\"switchValue\":true},\"memory\":{\"delay\":5000,\"duration\":3000,\"switchValue\":true},\"fps\":{\"delay\":5000,\"duration\":3000,\"switchValue\":true}}";

}
