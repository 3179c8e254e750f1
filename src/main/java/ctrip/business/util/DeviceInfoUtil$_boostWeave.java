/*
 * Gates reads of the device's cell location behind a privacy check: the annotations mark the
 * static method as the replacement for calls to TelephonyManager.getCellLocation, and
 * DeviceInfoUtil calls it directly. The method first lets the patch redirect supply a result.
 * Otherwise it asks PrivacyManager which action is configured for this class and method name. It
 * calls the real API only when that action is listen; every other outcome returns null.
 */
package ctrip.business.util;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class DeviceInfoUtil$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DeviceInfoUtil$_boostWeave() {
    }

    @Proxy("getCellLocation")
    @TargetClass("android.telephony.TelephonyManager")
    static CellLocation com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(
            TelephonyManager telephonyManager) {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[]{telephonyManager}, null, changeQuickRedirect, true, 42188,
                new Class[]{TelephonyManager.class}
        );
        if (proxy.isSupported) {
            return (CellLocation) proxy.result;
        }

        ActionType actionType = PrivacyManager.getInstance()
                .checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getCellLocation");
        if (ActionType.listen.equals(actionType)) {
            return telephonyManager.getCellLocation();
        }
        return null;
    }
}
