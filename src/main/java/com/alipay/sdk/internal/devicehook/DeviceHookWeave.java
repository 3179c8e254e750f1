/*
 * Proxies platform calls that expose device and network identifiers and routes each one through
 * the privacy manager's action for that class and method. A listen action passes the call through
 * to the real API or to DeviceIdentity. In hooks that have an inject branch, inject serves a
 * string from PrivacyCache that is filled once from the real API with a lifetime of 60 or 60 * 15.
 * Other actions return a neutral value: an empty list or string, -1, 0, null or an empty
 * enumeration. Because cache entries are strings, numbers are parsed back and address lists are
 * stored as Base64 pieces.
 */
package com.alipay.sdk.internal.devicehook;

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
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import firewall3.PrivacyCache;
import firewall3.Serializer;
import firewall2.FirewallHelper;
import firewall.PrivacyManager;

public class DeviceHookWeave {

    private DeviceHookWeave() {
    }

    /**
     * No inject branch here: any action but listen gets a fresh empty list rather than a cached
     * one.
     */
    @Proxy("getSensorList")
    @TargetClass("android.hardware.SensorManager")
    static List hookGetSensorList(SensorManager sensorManager, int type) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getSensorList");
        if (ActionType.listen.equals(action)) {
            return sensorManager.getSensorList(type);
        }
        return new ArrayList();
    }

    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int hookGetType(NetworkInfo networkInfo) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(action)) {
            return networkInfo.getType();
        } else if (ActionType.inject.equals(action)) {
            // On a cache miss the real type is read once and stored with a lifetime of 60; a read
            // that throws caches -1, the same value other actions get, and that value is served
            // until the entry expires.
            String cache = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
            if (cache == null) {
                try {
                    cache = String.valueOf(networkInfo.getType());
                } catch (Exception e) {
                    Log.e("NetworkInfoHook", e.toString());
                    cache = "-1";
                }
                PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", cache, 60);
            }
            // Values this method caches are decimal integers, from String.valueOf or the literal
            // -1, so they parse back to the original int.
            return Integer.parseInt(cache);
        }
        return -1;
    }

    @Proxy("getSerial")
    @TargetClass("android.os.Build")
    static String hookGetSerial() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Build", "getSerial");
        if (ActionType.listen.equals(action)) {
            return DeviceIdentity.getSerial();
        } else if (ActionType.inject.equals(action)) {
            // A failed serial read is cached as an empty string, which is also what any
            // non-listen, non-inject action returns.
            String cache = PrivacyCache.getInstance().load("android.os.Build:getSerial");
            if (cache == null) {
                try {
                    cache = DeviceIdentity.getSerial();
                } catch (Exception e) {
                    cache = "";
                    Log.e("BuildHook", e.toString());
                }
                PrivacyCache.getInstance().store("android.os.Build:getSerial", cache, 60);
            }
            return cache;
        }
        return "";
    }

    /**
     * Same proxy and lookahead exclusion as the storage hook; listen delegates to DeviceIdentity
     * and every other action returns null.
     */
    @NameRegex(value = "(?!ctrip/foundation/util/).*")
    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    static File hookGetExternalStorageDirectory() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        File result = null;
        if (ActionType.listen.equals(action)) {
            result = DeviceIdentity.getExternalStorageDirectory();
        }
        return result;
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String hookGetString(ContentResolver cr, String name) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.provider.Settings$Secure", "getString");
        if (ActionType.listen.equals(action)) {
            return DeviceIdentity.getSettingString(cr, name);
        } else if (ActionType.inject.equals(action)) {
            // Only android_id reaches the cache, so its key needs no setting name; inject for any
            // other name, like any other action, returns an empty string.
            if ("android_id".equals(name)) {
                String cache = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
                if (cache == null) {
                    try {
                        cache = DeviceIdentity.getSettingString(cr, name);
                    } catch (Exception e) {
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
                // Device IDs are cached for 60 * 15 = 900, fifteen times as long as the network
                // type and serial entries.
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getDeviceId", cache, 60 * 15);
            }
            return cache;
        }
        return "";
    }

    @Proxy("getNetworkType")
    @TargetClass("android.telephony.TelephonyManager")
    static int hookGetNetworkType(TelephonyManager tm) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType");
        if (ActionType.listen.equals(action)) {
            return tm.getNetworkType();
        } else if (ActionType.inject.equals(action)) {
            String cache = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType");
            if (cache == null) {
                try {
                    cache = String.valueOf(tm.getNetworkType());
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                    // A throwing read caches 0, which matches the value returned for actions other
                    // than listen and inject.
                    cache = "0";
                }
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType", cache, 60);
            }
            return Integer.parseInt(cache);
        }
        return 0;
    }

    @Proxy("getSimSerialNumber")
    @TargetClass("android.telephony.TelephonyManager")
    static String hookGetSimSerialNumber(TelephonyManager tm) {
        // No inject branch: only listen reads the SIM serial, and all other actions return an
        // empty string.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getSimSerialNumber");
        if (ActionType.listen.equals(action)) {
            return tm.getSimSerialNumber();
        }
        return "";
    }

    @Proxy("getSubscriberId")
    @TargetClass("android.telephony.TelephonyManager")
    static String hookGetSubscriberId(TelephonyManager tm) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getSubscriberId");
        if (ActionType.listen.equals(action)) {
            return tm.getSubscriberId();
        } else if (ActionType.inject.equals(action)) {
            String cache = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getSubscriberId");
            if (cache == null) {
                try {
                    cache = tm.getSubscriberId();
                } catch (Exception e) {
                    cache = "";
                    Log.e("TelephonyManagerHook", e.toString());
                }
                // As with the device ID, the subscriber ID lives 60 * 15 = 900, and a read that
                // throws caches an empty string.
                PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getSubscriberId", cache, 60 * 15);
            }
            return cache;
        }
        return "";
    }

    @Proxy("getInetAddresses")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration hookGetInetAddresses(NetworkInterface ni) throws SocketException {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getInetAddresses");
        if (ActionType.listen.equals(action)) {
            return ni.getInetAddresses();
        } else if (ActionType.inject.equals(action)) {
            // Unlike the other hooks, this cache key ends with the interface name, so each
            // interface has its own entry; an interface named wlan0 is stored under
            // java.net.NetworkInterface:getInetAddresses:wlan0.
            String cache = PrivacyCache.getInstance().load("java.net.NetworkInterface:getInetAddresses:" + ni.getName());
            if (cache == null) {
                try {
                    Enumeration<InetAddress> sen = ni.getInetAddresses();
                    StringBuilder sse = new StringBuilder();
                    while (sen.hasMoreElements()) {
                        // Each address becomes a Base64 piece followed by ::::, so two addresses
                        // give A::::B::::. Base64 never contains a colon, so the separator cannot
                        // collide, and split drops the trailing empty piece.
                        sse.append(Serializer.serializeToBase64(sen.nextElement()));
                        sse.append("::::");
                    }
                    cache = sse.toString();
                } catch (Exception e) {
                    cache = "";
                    Log.e("NetworkInterfaceHook", e.toString());
                }
                PrivacyCache.getInstance().store("java.net.NetworkInterface:getInetAddresses:" + ni.getName(), cache, 60);
            }
            try {
                // An empty cache, from an interface with no addresses or from a failed read, splits
                // into one empty piece, which the loop skips, so the enumeration is empty.
                String[] ssArr = cache.split("::::");
                Vector<InetAddress> vector = new Vector<InetAddress>();
                for (String s : ssArr) {
                    if (!"".equals(s)) {
                        InetAddress ia = (InetAddress) Serializer.deserializeFromBase64(s);
                        vector.addElement(ia);
                    }
                }
                return vector.elements();
            } catch (Exception e) {
                // A deserialization failure is logged and yields an empty enumeration. The cached
                // entry is not removed here.
                Log.e("NetworkInterfaceHook", e.toString());
            }
            return new Vector<InetAddress>().elements();
        }
        // Actions other than listen and inject get an empty enumeration without reading the
        // interface.
        return new Vector<InetAddress>().elements();
    }
}
