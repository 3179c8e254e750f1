/*
 * Privacy-checked replacements for TelephonyManager.getDeviceId(int) and getImei(int), marked by
 * the annotations as proxies on that class. Each asks PrivacyManager for an ActionType for the
 * class and method name. listen calls the real method directly. inject answers from PrivacyCache,
 * filling a miss with the real value, or an empty string if the real call throws. Any other action
 * returns an empty string. DeviceIdentifier calls these first and falls back to reflection when
 * they give an empty string.
 */
package com.jd.ad.sdk.util;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class DeviceIdentifierHook {

    private DeviceIdentifierHook() {
    }

    @Proxy("getDeviceId")
    @TargetClass("android.telephony.TelephonyManager")
    static String getDeviceIdProxy(TelephonyManager _this, int slot) {
        // The decision is made on every call. In the listen branch an exception from the real call
        // is not caught, unlike in the inject branch.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getDeviceId");
        if (ActionType.listen.equals(actionType)) {
            return _this.getDeviceId(slot);
        } else if (ActionType.inject.equals(actionType)) {
            //如果是注入的行为，在 PrivacyCache 根据label将值读入。如果不存在，则取原值，再写入到对应的 label 即可
            String label = "android.telephony.TelephonyManager:getDeviceId";
            // The label carries no slot, so whichever slot fills the cache first supplies the
            // value for every slot while the entry lasts. Only null counts as a miss, so a stored
            // empty string is returned as a hit.
            String deviceId = PrivacyCache.getInstance().load(label);
            if (deviceId == null) {
                try {
                    deviceId = _this.getDeviceId(slot);
                } catch (Exception e) {
                    deviceId = "";
                    Log.e("TelephonyManagerHook", e.toString());
                }
                PrivacyCache.getInstance().store(label, deviceId, 15 * 60);
            }

            return deviceId;
        } else {
            //其余情况直接返回空
            return "";
        }


    }

    @Proxy("getImei")
    @TargetClass("android.telephony.TelephonyManager")
    static String getImeiProxy(TelephonyManager _this, int slot) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getImei");
        if (ActionType.listen.equals(actionType)) {
            return _this.getImei(slot);
        } else if (ActionType.inject.equals(actionType)) {
            //如果是注入的行为，在 PrivacyCache 根据label将值读入。如果不存在，则取原值，再写入到对应的 label 即可
            String label = "android.telephony.TelephonyManager:getImei:" + slot;
            // Unlike getDeviceIdProxy, the label ends with the slot, so slot 0 and slot 1 are
            // cached under separate labels.
            String value = PrivacyCache.getInstance().load(label);
            if (value == null) {
                try {
                    value = _this.getImei(slot);
                } catch (Exception e) {
                    value = "";
                    Log.e("TelephonyManagerHook", e.toString());
                }
                PrivacyCache.getInstance().store(label, value, 15 * 60);
            }

            return value;
        } else {
            //其余情况直接返回空
            return "";
        }


    }
}
