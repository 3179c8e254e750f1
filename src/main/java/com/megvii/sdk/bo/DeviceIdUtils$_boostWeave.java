/*
 * Stands in for calls to Settings.Secure.getString, as the Proxy and TargetClass annotations
 * direct. It asks PrivacyManager what action to take for that call. "listen" passes the call
 * straight through. "inject" serves only the android_id key, from PrivacyCache, reading the real
 * value once and caching it. Every other case returns an empty string.
 */
package com.megvii.sdk.bo;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class DeviceIdUtils$_boostWeave {
    private DeviceIdUtils$_boostWeave() {
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String com_ctrip_infosec_firewall_v2_sdk_aop_android_provider_SettingsHook_getString(ContentResolver contentResolver, String str) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.provider.Settings$Secure", "getString");
        // On listen the lookup is unchanged, so any key works and its real value is returned.
        if (ActionType.listen.equals(action)) {
            return Settings.Secure.getString(contentResolver, str);
        }
        if (ActionType.inject.equals(action)) {
            String str2 = "";
            // Under inject only android_id gets a value; any other key falls through to "".
            if ("android_id".equals(str)) {
                String cacheData = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
                // On a cache miss, the value is read once and stored with a lifetime of 60 in
                // PrivacyCache's units. If the read throws, "" is what gets stored and returned.
                if (cacheData == null) {
                    try {
                        str2 = Settings.Secure.getString(contentResolver, str);
                    } catch (Exception e) {
                        Log.e("SettingsHook", e.toString());
                    }
                    PrivacyCache.getInstance().store("android.provider.Settings$Secure:getString", str2, 60);
                    cacheData = str2;
                }
                return cacheData;
            }
        }
        // Reached for any action other than listen, and under inject for keys other than
        // android_id.
        return "";
    }
}
