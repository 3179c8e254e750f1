/*
 * Privacy-gated replacements for three TelephonyManager calls, each marked as a Lancet proxy for
 * the named method. Each asks PrivacyManager whether the app context may make that call. It passes
 * through to the real TelephonyManager only when the answer equals ActionType.listen. Otherwise it
 * returns an empty result or does nothing, so callers receive no cell data.
 */
package com.baidu.location.scan;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CellWifiScanner$_boostWeave {
    private CellWifiScanner$_boostWeave() {
    }

    @com.knightboost.lancet.api.annotations.Proxy("getAllCellInfo")
    @com.knightboost.lancet.api.annotations.TargetClass("android.telephony.TelephonyManager")
    
    static java.util.List com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getAllCellInfo(
            android.telephony.TelephonyManager telephonyManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getAllCellInfo");
        // Any other action, including a null one, yields a new empty ArrayList, so callers can
        // iterate without a null check.
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getAllCellInfo();
        }else return new java.util.ArrayList<>();
    }

    @com.knightboost.lancet.api.annotations.Proxy("getCellLocation")
    @com.knightboost.lancet.api.annotations.TargetClass("android.telephony.TelephonyManager")
    
    static android.telephony.CellLocation com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(
            android.telephony.TelephonyManager telephonyManager
    ){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getCellLocation");
        // A denied check returns null, so callers must treat a null location as unavailable.
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getCellLocation();
        }else return null;
    }

    @com.knightboost.lancet.api.annotations.Proxy("listen")
    @com.knightboost.lancet.api.annotations.TargetClass("android.telephony.TelephonyManager")
    
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_listen(
            android.telephony.TelephonyManager callsManager,
            android.telephony.PhoneStateListener callsListener, int listenFlag){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "listen");
        // When the check is denied the listener is never registered, so it gets no callbacks, and
        // nothing reports the refusal.
        if (ActionType.listen.equals(actionType)) {
            callsManager.listen(callsListener, listenFlag);
        }

    }
}
