/*
 * Lancet proxy that replaces getAllCellInfo calls on TelephonyManager. It forwards to the real
 * method only when the privacy manager answers listen for that API; otherwise the caller receives
 * an empty list.
 */
package com.baidu.location.collect;

import android.telephony.TelephonyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationEngine$_boostWeave {

    private LocationEngine$_boostWeave() {}

    @Proxy(value="getAllCellInfo")
    @TargetClass("android.telephony.TelephonyManager")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getAllCellInfo(final TelephonyManager manage) {
        // Starts as an empty list, so a blocked call yields an empty result rather than null.
        List result = new ArrayList();

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getAllCellInfo");
        if (ActionType.listen.equals(action)) {
            result = manage.getAllCellInfo();
        }

        return result;
    }
}
