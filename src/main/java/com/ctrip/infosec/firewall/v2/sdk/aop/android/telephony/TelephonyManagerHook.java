package com.ctrip.infosec.firewall.v2.sdk.aop.android.telephony;

import android.os.PersistableBundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.emergency.EmergencyNumber;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Weaver
public class TelephonyManagerHook {

    private static final String TAG = "TelephonyManagerHook";

    /**
     * These strings are used both as annotation arguments, which must be compile-time constants,
     * and as the names passed to checkPrivacy. Each must spell the target method exactly; a
     * misspelt name leaves that call unhooked.
     */
    private static final String className = "android.telephony.TelephonyManager";
    private static final String getDeviceId = "getDeviceId";
    private static final String getImei = "getImei";
    private static final String getLine1Number = "getLine1Number";
    private static final String getMeid = "getMeid";
    private static final String getSimSerialNumber = "getSimSerialNumber";
    private static final String getSubscriberId = "getSubscriberId";
    private static final String getSubscriptionId = "getSubscriptionId";
    private static final String getAllCellInfo = "getAllCellInfo";
    private static final String getCarrierConfig = "getCarrierConfig";
    private static final String getCellLocation = "getCellLocation";
    private static final String getDataNetworkType = "getDataNetworkType";
    private static final String getDeviceSoftwareVersion = "getDeviceSoftwareVersion";
    private static final String getEmergencyNumberList = "getEmergencyNumberList";
    private static final String getForbiddenPlmns = "getForbiddenPlmns";
    private static final String getGroupIdLevel1 = "getGroupIdLevel1";
    private static final String getNeighboringCellInfo = "getNeighboringCellInfo";
    private static final String getNetworkSelectionMode = "getNetworkSelectionMode";
    private static final String getNetworkType = "getNetworkType";
    private static final String getPhoneCount = "getPhoneCount";
    private static final String getPreferredOpportunisticDataSubscription = "getPreferredOpportunisticDataSubscription";
    private static final String getServiceState = "getServiceState";
    private static final String getVisualVoicemailPackageName = "getVisualVoicemailPackageName";
    private static final String getVoiceMailAlphaTag = "getVoiceMailAlphaTag";
    private static final String getVoiceNetworkType = "getVoiceNetworkType";
    private static final String listen = "listen";

    /**
     * Proxy for {@code TelephonyManager.getDeviceId()}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getDeviceId)
    @TargetClass(className)
    public String getDeviceId() {

        ActionType privacyResp = null;
        // The cache key joins the class name and method name with a colon, giving
        // "android.telephony.TelephonyManager:getDeviceId".
        String privacyDescription = className + ":" + getDeviceId;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDeviceId);
        // Comparing from the constant side means a null decision makes both equals tests false. A
        // null therefore falls through to the deny branch and never throws.
        if (ActionType.listen.equals(privacyResp)){
            // The listen branch has no try/catch, so exceptions from the platform call reach the
            // caller. Only the inject branch logs and swallows them.
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            // load returns null on a miss, and only a miss reaches the platform. A hit returns the
            // stored string without calling the platform.
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // This is the value cached and returned if Origin.call() throws, including a
                // ClassCastException from the cast below.
                String tempInfo = "";

                try {
                    // A null result is not replaced by "": it is passed to store and returned as
                    // it is.
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                // A failed platform call is also stored. The "" fallback is then served for the
                // full 15 * 60 = 900 seconds, and the platform is not asked again until the entry
                // lapses.
                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getImei()}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getImei)
    @TargetClass(className)
    public String getImei() {

        ActionType privacyResp = null;
        // getImei(int) adds the slot index to this key, so its entries are kept apart.
        String privacyDescription = className + ":" + getImei;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getImei);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                // Failures cache "" for 900 seconds here as well, so an IMEI that was briefly
                // unavailable reads as empty until the entry lapses.
                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getLine1Number()}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getLine1Number)
    @TargetClass(className)
    public String getLine1Number() {

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getLine1Number);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getMeid()}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getMeid)
    @TargetClass(className)
    public String getMeid() {

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getMeid);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSimSerialNumber()}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getSimSerialNumber)
    @TargetClass(className)
    public String getSimSerialNumber() {

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSimSerialNumber);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSubscriberId()}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getSubscriberId)
    @TargetClass(className)
    public String getSubscriberId() {

        ActionType privacyResp = null;
        // getSubscriberId(int) adds the subId to this key, so its entries are kept apart.
        String privacyDescription = className + ":" + getSubscriberId;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSubscriberId);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                // As with getDeviceId, the "" fallback from a failed call is cached for the full
                // 900 seconds.
                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSubscriptionId()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getSubscriptionId)
    @TargetClass(className)
    public int getSubscriptionId() {

        // The key is shared with the getSubscriptionId(PhoneAccountHandle) overload.
        String privacyDescription = className + ":" + getSubscriptionId;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSubscriptionId);
        if (ActionType.listen.equals(privacyResp)){
            // The result is unboxed straight to int, so a null from Origin.call() would throw a
            // NullPointerException here. The inject branch guards the same unboxing with its
            // catch.
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // This value is returned and cached as "0" when the platform call throws,
                // including a ClassCastException or a NullPointerException from the unboxing.
                String tempInfo = "0";

                try {
                    // The cache holds strings, so the int goes through String.valueOf here and
                    // comes back through Integer.parseInt below.
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                // The TTL is 1 * 60 = 60 seconds, shorter than the 900 seconds used for the
                // identifiers. The "0" fallback is also kept for those 60 seconds.
                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            // info is either read from the cache or built by String.valueOf on an int. A cached
            // "3" yields 3, and the "0" fallback yields 0.
            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getLine1Number(int)}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getLine1Number)
    @TargetClass(className)
    public String getLine1Number(int subId) {

        ActionType privacyResp = null;

        // The policy is checked under the plain method name, so one decision covers both
        // getLine1Number() and getLine1Number(int). The policy cannot tell these overloads apart.
        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getLine1Number);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getMeid(int)}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getMeid)
    @TargetClass(className)
    public String getMeid(int slotIndex) {

        ActionType privacyResp = null;

        // The decision is shared with getMeid(); slotIndex plays no part in it.
        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getMeid);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSimSerialNumber(int)}. Passes the call through only when
     * listening; otherwise returns an empty string.
     */
    @Proxy(getSimSerialNumber)
    @TargetClass(className)
    public String getSimSerialNumber(int subId) {

        ActionType privacyResp = null;

        // The decision is shared with getSimSerialNumber(); subId plays no part in it.
        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSimSerialNumber);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getDeviceId(int)}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getDeviceId)
    @TargetClass(className)
    public String getDeviceId(int slotIndex) {

        ActionType privacyResp = null;
        // The cache key is built from the method name alone, so it is the same key that
        // getDeviceId() uses. Whichever overload fills the entry first decides what both overloads
        // return until it expires, whatever slotIndex is passed.
        String privacyDescription = className + ":" + getDeviceId;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDeviceId);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getImei(int)}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getImei)
    @TargetClass(className)
    public String getImei(int slotIndex) {

        ActionType privacyResp = null;
        // The key includes slotIndex, so each slot has its own entry, separate from the one used
        // by getImei().
        String privacyDescription = className + ":" + getImei + ":" + slotIndex;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getImei);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSubscriberId(int)}. Passes the call through when listening,
     * serves a value cached for 15 minutes when injecting, and returns an empty string otherwise.
     */
    @Proxy(getSubscriberId)
    @TargetClass(className)
    public String getSubscriberId(int subId) {

        ActionType privacyResp = null;
        // The key includes subId, so each subscription has its own entry, separate from the one
        // used by getSubscriberId().
        String privacyDescription = className + ":" + getSubscriberId + ":" + subId;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSubscriberId);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 15 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getSubscriptionId(PhoneAccountHandle)}. Passes the call
     * through when listening, serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getSubscriptionId)
    @TargetClass(className)
    public int getSubscriptionId(PhoneAccountHandle phoneAccountHandle) {

        // The key "android.telephony.TelephonyManager:getSubscriptionId" is shared with
        // getSubscriptionId(). For up to 60 seconds, any handle gets the number cached by either
        // overload.
        String privacyDescription = className + ":" + getSubscriptionId;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSubscriptionId);
        if (ActionType.listen.equals(privacyResp)){
            // The unboxing happens outside any try, so a null from the platform throws a
            // NullPointerException to the caller.
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            // The string parsed here may have been written by the no-argument overload.
            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getAllCellInfo()}. Passes the call through only when
     * listening; otherwise returns an empty list.
     */
    @Proxy(getAllCellInfo)
    @TargetClass(className)
    public List<CellInfo> getAllCellInfo() {

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getAllCellInfo);
        if (ActionType.listen.equals(privacyResp)){
            return (List<CellInfo>) Origin.call();
        } else {
            // Each denied call returns a new mutable ArrayList, so a caller that adds to it
            // changes nothing shared.
            return new ArrayList<>();
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getCarrierConfig()}. Passes the call through when listening;
     * when injecting, the bundle is cached in serialized form for one minute and a deserialized
     * copy is returned. Returns null otherwise.
     */
    @Proxy(getCarrierConfig)
    @TargetClass(className)
    public PersistableBundle getCarrierConfig() throws Exception {

        String privacyDescription = className + ":" + getCarrierConfig;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getCarrierConfig);
        if (ActionType.listen.equals(privacyResp)){
            return (PersistableBundle) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            // Objects are cached as Base64 text because the cache stores strings.
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {

                try {
                    // If fetching or serializing fails, the method returns null before anything is
                    // stored. Unlike the scalar proxies, a failure is not cached, so the next call
                    // tries the platform again.
                    info = Serializer.serializeToBase64((PersistableBundle) Origin.call());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                    return null;
                }

                // Only a successful serialization reaches this store, with a TTL of 60 seconds.
                PrivacyCache.getInstance().store(privacyDescription, info, 1 * 60);
            }

            // This line is outside the try, so a decode failure propagates to the caller. The
            // method declares throws Exception for that reason. Each call decodes anew, so every
            // caller gets its own object, even right after a store.
            return (PersistableBundle) Serializer.deserializeFromBase64(info);
        } else {
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getCellLocation()}. Passes the call through only when
     * listening; otherwise returns null.
     */
    @Proxy(getCellLocation)
    @TargetClass(className)
    public CellLocation getCellLocation() {

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getCellLocation);
        if (ActionType.listen.equals(privacyResp)){
            return (CellLocation) Origin.call();
        } else {
            // Callers get null whenever the decision is not listen, so they must handle a null
            // location.
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getDataNetworkType()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getDataNetworkType)
    @TargetClass(className)
    public int getDataNetworkType() {

        String privacyDescription = className + ":" + getDataNetworkType;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDataNetworkType);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // This fallback is cached and parsed exactly like a real network type of 0.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getDeviceSoftwareVersion()}. Passes the call through when
     * listening, serves a value cached for one minute when injecting, and returns an empty string otherwise.
     */
    @Proxy(getDeviceSoftwareVersion)
    @TargetClass(className)
    public String getDeviceSoftwareVersion() {

        ActionType privacyResp = null;
        String privacyDescription = className + ":" + getDeviceSoftwareVersion;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getDeviceSoftwareVersion);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "" fallback from a failed call is cached for 60 seconds, not 900.
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getEmergencyNumberList()}. Passes the call through when
     * listening; when injecting, the map is cached in serialized form for one minute and a
     * deserialized copy is returned. Returns null otherwise.
     */
    @Proxy(getEmergencyNumberList)
    @TargetClass(className)
    public Map<Integer, List<EmergencyNumber>> getEmergencyNumberList() throws Exception {

        String privacyDescription = className + ":" + getEmergencyNumberList;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getEmergencyNumberList);
        if (ActionType.listen.equals(privacyResp)){
            return (Map<Integer, List<EmergencyNumber>>) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {

                try {
                    // The map is cast to a raw type for the serializer. The generic type is
                    // restored only by the unchecked cast on return.
                    info = Serializer.serializeToBase64((Map) Origin.call());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                    // Returning here skips the store, so the next call retries the platform.
                    return null;
                }

                PrivacyCache.getInstance().store(privacyDescription, info, 1 * 60);
            }

            // The cast is unchecked, so a cached value of another type would only fail when the
            // caller uses its entries.
            return (Map<Integer, List<EmergencyNumber>>) Serializer.deserializeFromBase64(info);
        } else {
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getForbiddenPlmns()}. Passes the call through when
     * listening; when injecting, the array is cached in serialized form for one minute and a
     * deserialized copy is returned. Returns null otherwise.
     */
    @Proxy(getForbiddenPlmns)
    @TargetClass(className)
    public String[] getForbiddenPlmns() throws Exception {

        String privacyDescription = className + ":" + getForbiddenPlmns;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getForbiddenPlmns);
        if (ActionType.listen.equals(privacyResp)){
            return (String[]) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {

                try {
                    // Nothing is stored on failure, so each denied-by-error call retries.
                    info = Serializer.serializeToBase64((String[]) Origin.call());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(privacyDescription, info, 1 * 60);
            }

            // Each call returns a fresh array, so a caller that edits it does not alter the cached
            // copy.
            return (String[]) Serializer.deserializeFromBase64(info);
        } else {
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getGroupIdLevel1()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns an empty string otherwise.
     */
    @Proxy(getGroupIdLevel1)
    @TargetClass(className)
    public String getGroupIdLevel1() {

        ActionType privacyResp = null;
        String privacyDescription = className + ":" + getGroupIdLevel1;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getGroupIdLevel1);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "" fallback is cached for 60 seconds after a failed call.
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getNeighboringCellInfo()}. Passes the call through when
     * listening; when injecting, the list is cached in serialized form for one minute and a
     * deserialized copy is returned. Returns null otherwise.
     */
    @Proxy(getNeighboringCellInfo)
    @TargetClass(className)
    public List<NeighboringCellInfo> getNeighboringCellInfo() throws Exception {

        String privacyDescription = className + ":" + getNeighboringCellInfo;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getNeighboringCellInfo);
        if (ActionType.listen.equals(privacyResp)){
            return (List<NeighboringCellInfo>) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {

                try {
                    // The list is cast to a raw type for the serializer. The element type is
                    // restored only by the unchecked cast on return.
                    info = Serializer.serializeToBase64((List) Origin.call());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(privacyDescription, info, 1 * 60);
            }

            // This line is outside the try, like the other decode steps, so decode errors
            // propagate to the caller.
            return (List<NeighboringCellInfo>) Serializer.deserializeFromBase64(info);
        } else {
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getNetworkSelectionMode()}. Passes the call through when
     * listening, serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getNetworkSelectionMode)
    @TargetClass(className)
    public int getNetworkSelectionMode() {

        String privacyDescription = className + ":" + getNetworkSelectionMode;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getNetworkSelectionMode);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "0" fallback is indistinguishable from a real 0 returned by the platform.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getNetworkType()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getNetworkType)
    @TargetClass(className)
    public int getNetworkType() {

        String privacyDescription = className + ":" + getNetworkType;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getNetworkType);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "0" fallback is indistinguishable from a real 0 returned by the platform.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getPhoneCount()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getPhoneCount)
    @TargetClass(className)
    public int getPhoneCount() {

        String privacyDescription = className + ":" + getPhoneCount;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getPhoneCount);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // After a failed platform call, this reports 0 phones for the next 60 seconds.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getPreferredOpportunisticDataSubscription()}. Passes the call
     * through when listening, serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getPreferredOpportunisticDataSubscription)
    @TargetClass(className)
    public int getPreferredOpportunisticDataSubscription() {

        String privacyDescription = className + ":" + getPreferredOpportunisticDataSubscription;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getPreferredOpportunisticDataSubscription);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "0" fallback is cached for 60 seconds, like the other scalar proxies.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getServiceState()}. Passes the call through when
     * listening; when injecting, the state is cached in serialized form for one minute and a
     * deserialized copy is returned. Returns null otherwise.
     */
    @Proxy(getServiceState)
    @TargetClass(className)
    public ServiceState getServiceState() throws Exception {

        String privacyDescription = className + ":" + getServiceState;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getServiceState);
        if (ActionType.listen.equals(privacyResp)){
            return (ServiceState) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {

                try {
                    // A serialization failure returns null below without caching, so the next call
                    // asks the platform again.
                    info = Serializer.serializeToBase64((ServiceState) Origin.call());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(privacyDescription, info, 1 * 60);
            }

            // Each call decodes a separate ServiceState, so the caller never holds the cached
            // instance.
            return (ServiceState) Serializer.deserializeFromBase64(info);
        } else {
            return null;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getVisualVoicemailPackageName()}. Passes the call through when
     * listening, serves a value cached for one minute when injecting, and returns an empty string otherwise.
     */
    @Proxy(getVisualVoicemailPackageName)
    @TargetClass(className)
    public String getVisualVoicemailPackageName() {

        ActionType privacyResp = null;
        String privacyDescription = className + ":" + getVisualVoicemailPackageName;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getVisualVoicemailPackageName);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "" fallback is cached for 60 seconds after a failed call.
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getVoiceMailAlphaTag()}. Passes the call through when
     * listening, serves a value cached for one minute when injecting, and returns an empty string otherwise.
     */
    @Proxy(getVoiceMailAlphaTag)
    @TargetClass(className)
    public String getVoiceMailAlphaTag() {

        ActionType privacyResp = null;
        String privacyDescription = className + ":" + getVoiceMailAlphaTag;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getVoiceMailAlphaTag);
        if (ActionType.listen.equals(privacyResp)){
            return (String) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "" fallback is cached for 60 seconds after a failed call.
                String tempInfo = "";

                try {
                    tempInfo = (String) Origin.call();
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return info;
        } else {
            return "";
        }
    }

    /**
     * Proxy for {@code TelephonyManager.getVoiceNetworkType()}. Passes the call through when listening,
     * serves a value cached for one minute when injecting, and returns 0 otherwise.
     */
    @Proxy(getVoiceNetworkType)
    @TargetClass(className)
    public int getVoiceNetworkType() {

        String privacyDescription = className + ":" + getVoiceNetworkType;
        ActionType privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getVoiceNetworkType);
        if (ActionType.listen.equals(privacyResp)){
            return (Integer) Origin.call();
        } else if (ActionType.inject.equals(privacyResp)) {
            String info = PrivacyCache.getInstance().load(privacyDescription);
            if (info == null) {
                // The "0" fallback is cached for 60 seconds, like the other scalar proxies.
                String tempInfo = "0";

                try {
                    tempInfo = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {

                    Log.e(TAG, e.toString());
                }

                PrivacyCache.getInstance().store(privacyDescription, tempInfo, 1 * 60);
                info = tempInfo;
            }

            return Integer.parseInt(info);
        } else {
            return 0;
        }
    }

    /**
     * Proxy for {@code TelephonyManager.listen(PhoneStateListener, int)}. The listener is only
     * registered when the privacy check allows the call through.
     */
    @Proxy(listen)
    @TargetClass(className)
    public void listen(PhoneStateListener listener, int events){

        ActionType privacyResp = null;

        privacyResp = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, listen);
        // The inject decision has no cached form here, so it is treated like a deny. The listener
        // is silently not registered, no error is raised, and it never receives callbacks for any
        // of the requested events.
        if (ActionType.listen.equals(privacyResp)){
            // callVoid passes the caller's listener and events on unchanged. Because the call is
            // not wrapped, platform exceptions reach the caller.
            Origin.callVoid();
        }

        return;
    }

}
