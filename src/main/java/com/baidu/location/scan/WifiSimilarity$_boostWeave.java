/*
 * Privacy-gated replacements for WifiInfo.getBSSID and getSSID and for
 * WifiManager.getConnectionInfo and getScanResults, each a Lancet proxy for the named method. Each
 * checks PrivacyManager with the app context, the class name and the method name. It calls through
 * only when the result equals ActionType.listen, and otherwise returns a fallback value.
 */
package com.baidu.location.scan;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class WifiSimilarity$_boostWeave {
    private WifiSimilarity$_boostWeave() {
    }

    @com.knightboost.lancet.api.annotations.Proxy("getBSSID")
    @com.knightboost.lancet.api.annotations.TargetClass("android.net.wifi.WifiInfo")
    
    static java.lang.String com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiInfoHook_getBSSID(
            android.net.wifi.WifiInfo wifiManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getBSSID");
        // A denied call yields an empty string rather than null, so string operations on the
        // result do not throw, but callers cannot tell a denial from a blank identifier.
        if (ActionType.listen.equals(actionType)) {
            return wifiManager.getBSSID();
        }else return "";
    }
    @com.knightboost.lancet.api.annotations.Proxy("getSSID")
    @com.knightboost.lancet.api.annotations.TargetClass("android.net.wifi.WifiInfo")
    
    static java.lang.String com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiInfoHook_getSSID(
            android.net.wifi.WifiInfo wifiManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getSSID");
        // The same empty-string fallback as getBSSID applies to the SSID.
        if (ActionType.listen.equals(actionType)) {
            return wifiManager.getSSID();
        }else return "";
    }

    @com.knightboost.lancet.api.annotations.Proxy("getConnectionInfo")
    @com.knightboost.lancet.api.annotations.TargetClass("android.net.wifi.WifiManager")
    
    static android.net.wifi.WifiInfo com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiManagerHook_getConnectionInfo(
            android.net.wifi.WifiManager wifiManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiManager", "getConnectionInfo");
        // Unlike the string getters, denial returns null here, so code that calls getBSSID or
        // getSSID on the result must check for null first.
        if (ActionType.listen.equals(actionType)) {
            return wifiManager.getConnectionInfo();
        }else return null;

    }

    @com.knightboost.lancet.api.annotations.Proxy("getScanResults")
    @com.knightboost.lancet.api.annotations.TargetClass("android.net.wifi.WifiManager")
    
    static java.util.List com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiManagerHook_getScanResults(
            android.net.wifi.WifiManager wifiManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiManager", "getScanResults");
        // A denied check gives a new empty ArrayList, which callers see as a scan that found no
        // access points.
        if (ActionType.listen.equals(actionType)) {
            return wifiManager.getScanResults();
        }else return new java.util.ArrayList<>();

    }
}
