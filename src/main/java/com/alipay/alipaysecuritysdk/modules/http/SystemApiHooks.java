/*
 * Replaces calls to privacy-sensitive Android APIs (sensor list, external storage directory,
 * secure settings, network type) with static proxies that first ask PrivacyManager which action
 * applies to that class and method. A listen action passes the call through to the real API. An
 * inject action, where handled, serves a value from PrivacyCache under a class:method key and
 * fills the cache from the real API on a miss. Any other action returns a fixed fallback: an empty
 * list, null, an empty string, -1 or NETWORK_TYPE_UNKNOWN.
 */
package com.alipay.alipaysecuritysdk.modules.http;

import android.content.ContentResolver;
import android.hardware.SensorManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

/**
 * Lancet proxies that route privacy-sensitive system API calls through the firewall policy.
 */
public class SystemApiHooks {

    /**
     * Only static hooks are offered, so no instance is created.
     */
    private SystemApiHooks() {

    }

    @Proxy("getSensorList")
    @TargetClass("android.hardware.SensorManager")
    static List getSensorListHook(SensorManager sensorManager, int type) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getSensorList");
        if (ActionType.listen.equals(actionType)) {
            return sensorManager.getSensorList(type);
        }
        return new ArrayList();
    }

    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    @NameRegex("(?!ctrip/foundation/util/).*")
    static File getExternalStorageDirectoryHook() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        if (ActionType.listen.equals(actionType)) {
            return SystemAccess.getExternalStorageDirectory();
        }
        // Callers must cope with null whenever access is not allowed.
        return null;
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String getStringHook(ContentResolver contentResolver, String name) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.provider.Settings$Secure", "getString");
        if (ActionType.listen.equals(actionType)) {
            return SystemAccess.getSecureString(contentResolver, name);
        } else if (ActionType.inject.equals(actionType)) {
            // Under inject only android_id is served; any other setting name falls through to the
            // empty-string return.
            if ("android_id".equals(name)) {
                String result = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
                if (result == null) {
                    try {
                        result = SystemAccess.getSecureString(contentResolver, name);
                    }catch (Exception e){
                        Log.e("SettingsHook", e.toString());
                        result = "";
                    }
                    // The value is kept under a class:method key with a lifetime argument of 60.
                    PrivacyCache.getInstance().store("android.provider.Settings$Secure:getString", result, 60);
                }
                return result;
            }
        }
        return "";
    }

    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int getTypeHook(NetworkInfo networkInfo) {

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(actionType)) {
            return networkInfo.getType();
        } else if (ActionType.inject.equals(actionType)) {
            String result = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
            if (result == null) {
                try {
                    result = String.valueOf(networkInfo.getType());
                }catch (Exception e){
                    Log.e("NetworkInfoHook", e.toString());
                    result = "-1";
                }
                PrivacyCache.getInstance().store("android.net.NetworkInfo:getType",result,60);
            }
            // The int is cached as text and parsed back; for example, type 1 is stored as "1" and
            // returned as 1, and a failed read caches "-1".
            return Integer.parseInt(result);
        }
        return -1;
    }

    @Proxy("getNetworkType")
    @TargetClass("android.telephony.TelephonyManager")
    static int getNetworkTypeHook(TelephonyManager telephonyManager) {

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType");
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getNetworkType();
        } else if (ActionType.inject.equals(actionType)) {
            String result = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType");
            if (result == null) {
                try {
                    result = String.valueOf(telephonyManager.getNetworkType());
                }catch (Exception e){
                    Log.e("TelephonyManagerHook", e.toString());
                    // A failed read caches "0", the same value as the NETWORK_TYPE_UNKNOWN
                    // returned when access is blocked.
                    result = "0";
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType",result,60);
            }
            return Integer.parseInt(result);
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
}
