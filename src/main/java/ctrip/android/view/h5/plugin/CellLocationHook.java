/*
 * Routes TelephonyManager.getCellLocation calls through a Lancet proxy that asks the privacy
 * firewall first. A Robust patch registered in changeQuickRedirect may answer before that.
 * Otherwise the firewall's verdict decides whether the real location or null comes back.
 */
package ctrip.android.view.h5.plugin;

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

public class CellLocationHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CellLocationHook() {
    }

    // Only reads the cell location when the privacy firewall allows this call.
    @TargetClass("android.telephony.TelephonyManager")
    @Proxy("getCellLocation")
    static CellLocation hookGetCellLocation(TelephonyManager telephonyManager) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{telephonyManager}, null, changeQuickRedirect, true, 28797, new Class[]{TelephonyManager.class});
        if (proxy.isSupported) {
            return (CellLocation) proxy.result;
        }
        // Only the ActionType.listen verdict lets the real call through. Any other verdict yields
        // null, so callers must cope with a missing location.
        if (ActionType.listen.equals(PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getCellLocation"))) {
            return telephonyManager.getCellLocation();
        }
        return null;
    }
}
