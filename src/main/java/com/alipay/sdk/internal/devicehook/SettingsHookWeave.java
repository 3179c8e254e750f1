/*
 * Proxies Settings.Secure.getString and TelephonyManager.getDeviceId with one privacy flow. Listen
 * reads the real value, taking settings through SettingsAccessor. Inject serves a PrivacyCache
 * entry filled once from the real value. Any other action returns an empty string. The bodies
 * match the same-named hooks in DeviceHookWeave, except that settings are read through
 * SettingsAccessor rather than DeviceIdentity.
 */
package com.alipay.sdk.internal.devicehook;

import android.content.ContentResolver;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall3.PrivacyCache;
import firewall2.FirewallHelper;
import firewall.PrivacyManager;

public class SettingsHookWeave {

    private SettingsHookWeave() {
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String hookGetString(ContentResolver cr, String name) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.provider.Settings$Secure", "getString");
        if (ActionType.listen.equals(action)) {
            return SettingsAccessor.getSettingString(cr, name);
        } else if (ActionType.inject.equals(action)) {
            // Only android_id uses the cache, whose key carries no setting name; inject for any
            // other name falls through to the empty string.
            if ("android_id".equals(name)) {
                String cache = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
                if (cache == null) {
                    try {
                        cache = SettingsAccessor.getSettingString(cr, name);
                    } catch (Exception e) {
                        // A throwing read is cached as an empty string with a lifetime of 60, so
                        // callers get that value until the entry expires.
                        cache = "";
                        Log.e("SettingsHook", e.toString());
                    }
                    PrivacyCache.getInstance().store("android.provider.Settings$Secure:getString", cache, 60);
                }
                return cache;
            }
        }
        return "";
    }

    @Proxy("getDeviceId")
    @TargetClass("android.telephony.TelephonyManager")
    static String hookGetDeviceId(TelephonyManager tm) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getDeviceId");
        if (ActionType.listen.equals(action)) {
            return tm.getDeviceId();
        } else if (ActionType.inject.equals(action)) {
            String cache = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getDeviceId");
            if (cache == null) {
                try {
                    cache = tm.getDeviceId();
                } catch (Exception e) {
                    cache = "";
                    Log.e("TelephonyManagerHook", e.toString());
                }
                // This uses the same cache key string and the same 60 * 15 lifetime as the
                // device-ID hook in DeviceHookWeave.
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getDeviceId", cache, 60 * 15);
            }
            return cache;
        }
        return "";
    }
}
