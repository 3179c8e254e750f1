/*
 * Reads four settings from the "TalneLioConfig" category of the mobile config manager: a count
 * switch, a count threshold, a delay and a time-force flag. Each getter first offers the call to
 * the Robust patch proxy under its own method index. If a patch supports the call, its boxed
 * result is unboxed and returned. Otherwise the getter looks up the category and parses its JSON.
 */
package app.talnelio;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import org.json.JSONObject;

/**
 * Reads the "TalneLioConfig" mobile config category; every getter falls back to its own default.
 */
public class TalneLioConfig {
    /**
     * Read by every PatchProxy.proxy call here, together with the method index each getter passes.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static int defaultCount = 50;

    public static boolean isCountEnabled() {
        // No arguments and a null target, since the getter is static; index 1179 identifies this
        // method to the patch.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1179, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        JSONObject configJSON;
        // A missing model or a null configJSON leaves z at true.
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("TalneLioConfig");
        boolean z = true;
        if (mobileConfigModelByCategory != null) {
            configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON != null) {
                // optBoolean also yields true when the key is absent or its value cannot be read
                // as a boolean.
                z = configJSON.optBoolean("countEnable", true);
            }
        }
        return z;
    }

    public static int getCountThreshold() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1180, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("TalneLioConfig");
        // Default threshold 15, kept when the category, its JSON or the key is missing.
        int i = 15;
        if (mobileConfigModelByCategory != null) {
            JSONObject configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON != null) {
                // A non-numeric "countThreshold" value also falls back to 15.
                i = configJSON.optInt("countThreshold", 15);
            }
        }
        return i;
    }

    public static long getDelayTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1178, new Class[0]);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        JSONObject configJSON;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("TalneLioConfig");
        // Default delay 500, in whatever unit callers use; it is returned unchanged when no config
        // is found.
        long j = 500;
        if (mobileConfigModelByCategory != null) {
            configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON != null) {
                j = configJSON.optLong("delayTime", 500);
            }
        }
        return j;
    }

    public static boolean isTimeForce() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1177, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        JSONObject configJSON;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("TalneLioConfig");
        boolean z = true;
        if (mobileConfigModelByCategory != null) {
            configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON != null) {
                // Missing "timeForce" keeps true, matching the other boolean getter's default.
                z = configJSON.optBoolean("timeForce", true);
            }
        }
        return z;
    }
}
