/*
 * Routes ad SDK traces and metrics to the TripSettingConfig in ADContextHolder.config, and writes
 * errors to logcat. A trace is dropped silently when that config is null or the caller's enabled
 * flag is false; the overloads without the flag pass true. Each method first offers its arguments
 * to PatchProxy.proxy and returns early when isSupported is set.
 */
package ctrip.android.adlib.util;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.nativead.config.TripSettingConfig;

import java.util.Map;

public class AdLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Copied from ADContextHolder.isShowLog once, at class initialisation; later changes to
     * isShowLog are not seen unless DEBUG is assigned directly.
     */
    public static boolean DEBUG = ADContextHolder.isShowLog;

    public static void logUBTMetricTrace(String key, Map map, float value) {
        if (PatchProxy.proxy(new Object[]{key, map, new Float(value)}, null, changeQuickRedirect, true, 6404, new Class[]{String.class, Map.class, Float.TYPE}).isSupported) {
            return;
        }
        logUBTMetricTrace(true, key, map, value);
    }

    public static void logUBTTrace(String key, Map map) {
        if (PatchProxy.proxy(new Object[]{key, map}, null, changeQuickRedirect, true, 6401, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        logUBTTrace(true, key, map);
    }

    public static void logUBTMetricTrace(boolean enabled, String key, Map map, float value) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : 0), key, map, new Float(value)}, null, changeQuickRedirect, true, 6405, new Class[]{Boolean.TYPE, String.class, Map.class, Float.TYPE}).isSupported) {
            return;
        }
        // Reading the config into a local once makes the null check and the call use the same
        // reference.
        TripSettingConfig config = ADContextHolder.config;
        if (config != null && enabled) {
            config.logUBTMetricTrace(key, map, value);
        }
    }

    public static void logUBTTrace(boolean enabled, String key, Map map) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : 0), key, map}, null, changeQuickRedirect, true, 6403, new Class[]{Boolean.TYPE, String.class, Map.class}).isSupported) {
            return;
        }
        TripSettingConfig config = ADContextHolder.config;
        if (config != null && enabled) {
            config.logUBTTrace(key, map);
        }
    }

    public static void d(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 6399, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
    }

    public static void e(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 6400, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Errors reach logcat only while DEBUG is true.
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void logUBTProTrace(String key, Map map) {
        if (PatchProxy.proxy(new Object[]{key, map}, null, changeQuickRedirect, true, 6402, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Has no enabled flag; the key also passes through d before the config receives it.
        if (ADContextHolder.config != null) {
            d("logUBTProTrace", key);
            ADContextHolder.config.logUBTProTrace(key, map);
        }
    }
}
