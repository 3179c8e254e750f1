/*
 * Lancet replaces three WifiManager methods with these proxies, each gated by the ActionType from
 * PrivacyManager. On listen the real method runs. getWifiState alone serves inject from
 * PrivacyCache: it stores the state as decimal text under
 * "android.net.wifi.WifiManager:getWifiState" with a lifetime argument of 60. The other actions
 * return fallbacks: null for the connection info, an empty list for scan results and -1 for the
 * state.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.net.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

import java.util.ArrayList;
import java.util.List;

@Weaver
public class WifiManagerHook {

    private static final String getConnectionInfo = "getConnectionInfo";

    private static final String getScanResults = "getScanResults";

    private static final String getWifiState = "getWifiState";

    private static final String className = "android.net.wifi.WifiManager";

    private static final String TAG = "WifiManagerHook";


    @Proxy("getConnectionInfo")
    @TargetClass("android.net.wifi.WifiManager")
    public WifiInfo getConnectionInfo() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getConnectionInfo);
        if (ActionType.listen.equals(action)) {
            return (WifiInfo) Origin.call();
        }
        // Callers get null instead of a WifiInfo for every non-listen action, inject included, so
        // they must null-check the result.
        return null;
    }

    @Proxy("getScanResults")
    @TargetClass("android.net.wifi.WifiManager")
    public List<ScanResult> getScanResults() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getScanResults);
        if (ActionType.listen.equals(action)) {
            return (List<ScanResult>) Origin.call();
        }
        // A new empty mutable list is returned on each call, so callers can iterate it or add to
        // it without a null check.
        return new ArrayList<ScanResult>();
    }

    @Proxy("getWifiState")
    @TargetClass("android.net.wifi.WifiManager")
    public int getWifiState() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getWifiState);
        if (ActionType.listen.equals(action)) {
            return (int) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            String key = className + ":" + getWifiState;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try {
                    Object result = Origin.call();
                    // The Integer from the real call is stored as text, for example 3 becomes "3".
                    value = String.valueOf(((Integer) result).intValue());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // "-1" is cached on failure, so inject returns -1 until the entry expires
                    // rather than retrying.
                    value = "-1";
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            int result = Integer.parseInt(value);
            return result;
        }
        return -1;
    }

}
