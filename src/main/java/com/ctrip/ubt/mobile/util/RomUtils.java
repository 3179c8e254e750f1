/*
 * Probes vendor system properties in a fixed order and returns the name for the first one that is
 * non-empty. If none is set, it falls back to the build display string, then the manufacturer, and
 * finally the brand.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Names the vendor ROM the app runs on, from the vendor's system properties and the build brand.
 */
public final class RomUtils {

    private RomUtils() {
    }

    /** "MIUI", "EMUI", "HarmonyOS", "ColorOS", "FuntouchOS", "Flyme", "OneUI" or the brand. */
    public static String getRomTypeString(Context context) {
        if (!isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        // HarmonyOS is tested before EMUI, so a device that sets both properties is reported as
        // HarmonyOS.
        if (!isEmpty(getSystemProperty("hw_sc.build.platform.version"))) {
            return "HarmonyOS";
        }
        if (!isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return "EMUI";
        }
        if (!isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return "ColorOS";
        }
        if (!isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            return "FuntouchOS";
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "Flyme";
        }
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return "OneUI";
        }
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * Reads a system property by reflection on the hidden SystemProperties class, with "" as the
     * default. Any failure, including a missing class or method, also yields "", which callers
     * here treat as absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
