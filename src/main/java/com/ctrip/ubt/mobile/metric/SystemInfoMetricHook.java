/*
 * Wraps four platform calls behind a privacy check: Wi-Fi connection info, SSID, interface
 * hardware address and the active SIM subscription list. The Proxy and TargetClass annotations
 * mark each wrapper as standing in for the named platform method. Each wrapper asks PrivacyManager
 * for an ActionType for that class and method name. listen passes the call through, and other
 * results give null or an empty string. The subscription list also handles inject, which serves a
 * cached serialized copy.
 */
package com.ctrip.ubt.mobile.metric;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

public class SystemInfoMetricHook {
    private SystemInfoMetricHook() {}

    @Proxy("getConnectionInfo")
    @TargetClass("android.net.wifi.WifiManager")
    static WifiInfo hookGetConnectionInfo(WifiManager wifiManager) {
        // for wifiManager hook
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(firewall2.FirewallHelper.getAppContext(), "android.net.wifi.WifiManager", "getConnectionInfo");
        if(ActionType.listen.equals(actionType))
        {
            return wifiManager.getConnectionInfo();
        }
        else {
            return null;
        }
    }

    @Proxy("getSSID")
    @TargetClass("android.net.wifi.WifiInfo")
    static String hookGetSSID(WifiInfo wifiInfo) {
        // for wifi hook
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(firewall2.FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getSSID");
        if(ActionType.listen.equals(actionType))
        {
            return wifiInfo.getSSID();
        }
        else {
            // Denied access gives an empty SSID rather than null, unlike the other three wrappers.
            return "";
        }
    }

    @Proxy("getHardwareAddress")
    @TargetClass("java.net.NetworkInterface")
    static byte[] hookGetHardwareAddress(NetworkInterface anInterface) throws SocketException {
        // for network hook
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(firewall2.FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getHardwareAddress");
        if(ActionType.listen.equals(actionType))
        {
            return anInterface.getHardwareAddress();
        }
        else {
            return null;
        }
    }

    @Proxy("getActiveSubscriptionInfoList")
    @TargetClass("android.telephony.SubscriptionManager")
    static List hookGetActiveSubscriptionInfoList(SubscriptionManager  manager) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(firewall2.FirewallHelper.getAppContext(), "android.telephony.SubscriptionManager", "getActiveSubscriptionInfoList");
        if(ActionType.listen.equals(actionType))
        {
            return manager.getActiveSubscriptionInfoList();
        } else if (ActionType.inject.equals(actionType)) {
            List result;
            String key = "android.telephony.SubscriptionManager:getActiveSubscriptionInfoList";
            // cached serialized result, refreshed after 60
            String data = PrivacyCache.getInstance().load(key);
            // On a cache miss the live list is fetched, serialized to Base64 and stored under the
            // class:method key with the value 60. A failure to fetch or serialize returns null
            // without storing anything.
            if (data == null) {
                try {
                    data = Serializer.serializeToBase64(manager.getActiveSubscriptionInfoList());
                } catch (Exception e) {
                    Log.e("SubscriptionManagerHook", e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, data, 60);
            }
            // Both cache hits and fresh fetches return a deserialized copy, not the live list
            // object.
            result = (List) Serializer.deserializeFromBase64(data);
            return result;
        } else {
            return null;
        }
    }
}
