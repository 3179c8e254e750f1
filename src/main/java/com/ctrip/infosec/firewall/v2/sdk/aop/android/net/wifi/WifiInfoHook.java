/*
 * Lancet replaces calls to three WifiInfo getters with these proxies, gated by the ActionType from
 * PrivacyManager. getBSSID and getSSID pass through only on listen and otherwise return an empty
 * string. getMacAddress also serves inject from PrivacyCache under
 * "android.net.wifi.WifiInfo:getMacAddress", storing the real value on a miss with a lifetime
 * argument of 300.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.net.wifi;

import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

@Weaver
public class WifiInfoHook {

    private static final String getBSSID = "getBSSID";

    private static final String getMacAddress = "getMacAddress";

    private static final String getSSID = "getSSID";

    private static final String className = "android.net.wifi.WifiInfo";

    private static final String TAG = "WifiInfoHook";


    @Proxy("getBSSID")
    @TargetClass("android.net.wifi.WifiInfo")
    public String getBSSID() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getBSSID);
        if (ActionType.listen.equals(action)) {
            return (String) Origin.call();
        }
        // Inject is not handled here, so it falls through to the empty string like any other
        // non-listen action.
        return "";
    }

    @Proxy("getMacAddress")
    @TargetClass("android.net.wifi.WifiInfo")
    public String getMacAddress() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getMacAddress);
        if (ActionType.listen.equals(action)) {
            return (String) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            String key = className + ":" + getMacAddress;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try {
                    Object result = Origin.call();
                    value = (String) result;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failed real call caches "", so inject returns an empty MAC until the entry
                    // expires.
                    value = "";
                }
                // The lifetime argument here is 300, against 60 in the other hooks, so a cached
                // MAC is reused for five times as long.
                PrivacyCache.getInstance().store(key, value, 300);
            }
            String result = (String) value;
            return result;
        }
        return "";
    }

    @Proxy("getSSID")
    @TargetClass("android.net.wifi.WifiInfo")
    public String getSSID() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getSSID);
        if (ActionType.listen.equals(action)) {
            return (String) Origin.call();
        }
        return "";
    }

}
