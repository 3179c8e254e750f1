/*
 * Routes each device-data read made by NetWorkUtil through a static method that first asks
 * PrivacyManager for an ActionType, keyed by the framework class and method name. For "listen" the
 * real API is called. For the network-type, subtype, IMEI and MAC reads, "inject" loads a string
 * from PrivacyCache under the key "class:method"; on a miss it makes one real call and stores the
 * result with a per-read lifetime argument of 60, 900 or 300. Every other action returns a fixed
 * default. The @Proxy and @TargetClass annotations name, for the Lancet library, the framework
 * call each method stands in for.
 */
package ctrip.android.adlib.util;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Privacy firewall hooks: depending on the configured action a call is passed through,
 * answered from a cached value, or blocked with a default value.
 */
public class NetWorkUtilHooks {
    /**
     * Redirect handle passed to PatchProxy.proxy at the start of each hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private constructor; the class holds only static hooks.
     */
    private NetWorkUtilHooks() {
    }

    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int networkInfoGetType(NetworkInfo networkInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{networkInfo}, null, changeQuickRedirect, true, 6446, new Class[]{NetworkInfo.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(actionType)) {
            return networkInfo.getType();
        }
        if (ActionType.inject.equals(actionType)) {
            // The cache holds strings, so the type is stored as text and parsed back. Example: a
            // real type of 1 is stored as "1" and returned as 1; a failing real call stores and
            // returns -1.
            String cached = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
            if (cached == null) {
                try {
                    cached = String.valueOf(networkInfo.getType());
                } catch (Exception e) {
                    Log.e("NetworkInfoHook", e.toString());
                    cached = "-1";
                }
                PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", cached, 60);
            }
            return Integer.parseInt(cached);
        }
        // -1 matches no connection type, so NetWorkUtil.getNetworkTypeInfo() ends with
        // NETWORK_TYPE_Unknown for this result.
        return -1;
    }

    @Proxy("getNetworkType")
    @TargetClass("android.telephony.TelephonyManager")
    static int telephonyGetNetworkType(TelephonyManager telephonyManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{telephonyManager}, null, changeQuickRedirect, true, 6447, new Class[]{TelephonyManager.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType");
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getNetworkType();
        }
        if (ActionType.inject.equals(actionType)) {
            String cached = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType");
            if (cached == null) {
                try {
                    cached = String.valueOf(telephonyManager.getNetworkType());
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                    // 0 is cached when the real call fails, so the same fallback is served until
                    // the entry expires.
                    cached = "0";
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType", cached, 60);
            }
            return Integer.parseInt(cached);
        }
        // A subtype of 0 hits the default branch in NetWorkUtil and, not being above 20, yields
        // NETWORK_TYPE_Unknown.
        return 0;
    }

    @Proxy("getImei")
    @TargetClass("android.telephony.TelephonyManager")
    static String telephonyGetImei(TelephonyManager telephonyManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{telephonyManager}, null, changeQuickRedirect, true, 6445, new Class[]{TelephonyManager.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getImei");
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getImei();
        }
        boolean inject = ActionType.inject.equals(actionType);
        String value = "";
        if (inject) {
            String cached = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getImei");
            // On a miss the value is stored even when the real call failed and value is still "",
            // so that empty result is served for the whole lifetime.
            if (cached == null) {
                try {
                    value = telephonyManager.getImei();
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getImei", value, 900);
                cached = value;
            }
            return cached;
        }
        return "";
    }

    @Proxy("getConnectionInfo")
    @TargetClass("android.net.wifi.WifiManager")
    static WifiInfo wifiManagerGetConnectionInfo(WifiManager wifiManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wifiManager}, null, changeQuickRedirect, true, 6448, new Class[]{WifiManager.class});
        if (proxyResult.isSupported) {
            return (WifiInfo) proxyResult.result;
        }
        // This read has no inject branch; any action other than listen returns null, and
        // NetWorkUtil then skips all Wi-Fi fields.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiManager", "getConnectionInfo");
        if (ActionType.listen.equals(actionType)) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    @Proxy("getSSID")
    @TargetClass("android.net.wifi.WifiInfo")
    static String wifiInfoGetSsid(WifiInfo wifiInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wifiInfo}, null, changeQuickRedirect, true, 6450, new Class[]{WifiInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getSSID");
        if (ActionType.listen.equals(actionType)) {
            return wifiInfo.getSSID();
        }
        // "" is then encrypted and stored by NetWorkUtil like a real SSID.
        return "";
    }

    @Proxy("getBSSID")
    @TargetClass("android.net.wifi.WifiInfo")
    static String wifiInfoGetBssid(WifiInfo wifiInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wifiInfo}, null, changeQuickRedirect, true, 6451, new Class[]{WifiInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getBSSID");
        if (ActionType.listen.equals(actionType)) {
            return wifiInfo.getBSSID();
        }
        // Same default as the SSID hook; NetWorkUtil stores it in wifiMacAddress.
        return "";
    }

    @Proxy("getMacAddress")
    @TargetClass("android.net.wifi.WifiInfo")
    static String wifiInfoGetMacAddress(WifiInfo wifiInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wifiInfo}, null, changeQuickRedirect, true, 6449, new Class[]{WifiInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getMacAddress");
        if (ActionType.listen.equals(actionType)) {
            return wifiInfo.getMacAddress();
        }
        boolean inject = ActionType.inject.equals(actionType);
        String value = "";
        if (inject) {
            String cached = PrivacyCache.getInstance().load("android.net.wifi.WifiInfo:getMacAddress");
            // As with the IMEI hook, a failed real call caches "" for this key's lifetime.
            if (cached == null) {
                try {
                    value = wifiInfo.getMacAddress();
                } catch (Exception e) {
                    Log.e("WifiInfoHook", e.toString());
                }
                PrivacyCache.getInstance().store("android.net.wifi.WifiInfo:getMacAddress", value, 300);
                cached = value;
            }
            return cached;
        }
        // "" makes NetWorkUtil.getMacAddress() fall back to scanning network interfaces.
        return "";
    }

    @Proxy("getHardwareAddress")
    @TargetClass("java.net.NetworkInterface")
    static byte[] networkInterfaceGetHardwareAddress(NetworkInterface ni) throws SocketException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ni}, null, changeQuickRedirect, true, 6452, new Class[]{NetworkInterface.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getHardwareAddress");
        if (ActionType.listen.equals(actionType)) {
            return ni.getHardwareAddress();
        }
        // Null makes NetWorkUtil stop its interface scan at the first wlan0 or eth0 entry.
        return null;
    }
}
