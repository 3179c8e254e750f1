/*
 * Wraps telephony, NetworkInfo and NetworkInterface calls behind a privacy check that
 * PrivacyManager answers by class and method name. A listen action calls the real API. An inject
 * action returns a value from PrivacyCache under a fixed key, filling a miss from the real API and
 * storing it with a lifetime argument of 60. Any other action returns a fixed default. Integers
 * are cached as decimal strings and objects as Base64 text from Serializer, so each inject call
 * parses or deserializes again. The Proxy and TargetClass annotations name the method and class
 * each wrapper stands in for.
 */
package ctrip.foundation.util;

import android.net.NetworkInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

public class NetworkStateUtilHooks {

    /**
     * Not instantiable; every member is static.
     */
    private NetworkStateUtilHooks() {

    }

    /**
     * On the inject path a serialization failure returns null without caching, so the next call
     * tries the real API again. Actions other than listen and inject also return null.
     */
    @Proxy("getServiceState")
    @TargetClass("android.telephony.TelephonyManager")
    static ServiceState hookGetServiceState(TelephonyManager telephonyManager)
            throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getServiceState");
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getServiceState();
        } else if (ActionType.inject.equals(actionType)) {
            String serviceState = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getServiceState");
            if (serviceState == null) {
                try {
                    serviceState = Serializer.serializeToBase64(telephonyManager.getServiceState());
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getServiceState", serviceState, 60);
            }
            return (ServiceState) Serializer.deserializeFromBase64(serviceState);
        }
        return null;
    }

    /**
     * An inject miss that throws caches "0", the same value as NETWORK_TYPE_UNKNOWN, which is also
     * the default for other actions.
     */
    @Proxy("getNetworkType")
    @TargetClass("android.telephony.TelephonyManager")
    static int hookGetNetworkType(TelephonyManager telephonyManager) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType");
        if (ActionType.listen.equals(actionType)) { // 返回真实值
            return telephonyManager.getNetworkType();
        } else if (ActionType.inject.equals(actionType)) { // 返回注入值
            String networkType = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType");
            if (networkType == null) {
                try {
                    networkType = String.valueOf(telephonyManager.getNetworkType());
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                    networkType = "0";
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType", networkType, 60);
            }
            // A cached value that is not a decimal integer makes parseInt throw to the caller.
            return Integer.parseInt(networkType);
        }
        return  TelephonyManager.NETWORK_TYPE_UNKNOWN; // 返回默认值
    }

    /**
     * A failed read is cached as "-1", and other actions return -1. getNetworkTypeInfo treats -1
     * as neither mobile nor Wi-Fi, which yields None.
     */
    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int hookGetType(NetworkInfo networkInfo) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(actionType)) { // 返回真实值
            return networkInfo.getType();
        } else if (ActionType.inject.equals(actionType)) { // 返回注入值
            String type = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
            if (type == null) {
                try {
                    type = String.valueOf(networkInfo.getType());
                } catch (Exception e) {
                    Log.e("NetworkInfoHook", e.toString());
                    type = "-1";
                }
                PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", type, 60);
            }
            return Integer.parseInt(type);
        }
        return -1; // 返回默认值
    }

    /**
     * The cache key includes the interface name, so each interface is cached separately. Addresses
     * are stored as Base64 pieces, each followed by "::::". For example, two addresses A and B
     * become "A::::B::::", which splits back to A and B because split drops trailing empty pieces.
     */
    @Proxy("getInetAddresses")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration hookGetInetAddresses(NetworkInterface networkInterface) throws SocketException {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getInetAddresses");
        if (ActionType.listen.equals(actionType)) {
            return networkInterface.getInetAddresses();
        } else if (ActionType.inject.equals(actionType)) {
            String key = "java.net.NetworkInterface:getInetAddresses:" + networkInterface.getName();
            String address = PrivacyCache.getInstance().load(key);
            if (address == null) {
                try {
                    Enumeration<InetAddress> en = networkInterface.getInetAddresses();
                    StringBuilder sb = new StringBuilder();
                    while (en.hasMoreElements()) {
                        sb.append(Serializer.serializeToBase64(en.nextElement()));
                        sb.append("::::");
                    }
                    address = sb.toString();
                } catch (Exception e) {
                    Log.e("NetworkInterfaceHook", e.toString());
                    address = "";
                }
                PrivacyCache.getInstance().store(key, address, 60);
            }
            if ("".equals(address)) {
                // Returns an empty enumeration when there is nothing to return.
                return new Vector<InetAddress>().elements();
            }
            // A piece that fails to deserialize discards the whole list and yields an empty
            // enumeration.
            try {
                String[] addressArr = address.split("::::");
                if (addressArr.length == 0) return new Vector<InetAddress>().elements();
                Vector<InetAddress> tmpContent = new Vector<InetAddress>();
                for (String sAddress: addressArr) {
                    if (!"".equals(sAddress)) {
                        tmpContent.addElement((InetAddress) Serializer.deserializeFromBase64(sAddress));
                    }
                }
                return tmpContent.elements();
            } catch (Exception e) {
                Log.e("NetworkInterfaceHook", e.toString());
                return new Vector<InetAddress>().elements();
            }
        }
        // Other actions give no addresses, so getIPAddress finds nothing on this interface.
        return new Vector<InetAddress>().elements();
    }
}
