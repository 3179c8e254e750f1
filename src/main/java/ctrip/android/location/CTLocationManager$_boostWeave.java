/*
 * Wraps LocationManager.getLastKnownLocation so the system is asked only when the privacy
 * firewall's checkPrivacy returns ActionType.listen for this app context, class and method name;
 * in every other case the caller gets null. CTLocationManager calls this static helper in place of
 * the system method when it reads the last known gps fix.
 */
package ctrip.android.location;

import android.location.Location;
import android.location.LocationManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class CTLocationManager$_boostWeave {
    private CTLocationManager$_boostWeave() {
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @TargetClass("android.location.LocationManager")
    @Proxy("getLastKnownLocation")
    static Location com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getLastKnownLocation(LocationManager locationManager, String provider) {
        // When changeQuickRedirect routes this call elsewhere, PatchProxy reports isSupported and
        // that result is returned without the privacy check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationManager, provider}, null, changeQuickRedirect, true, 10856, new Class[]{LocationManager.class, String.class});
        if (result.isSupported) {
            return (Location) result.result;
        }
        // only hand out the last known location when the privacy firewall allows it
        if (ActionType.listen
                .equals(PrivacyManager.getInstance()
                        .checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager",
                                "getLastKnownLocation")))
            return locationManager.getLastKnownLocation(provider);
        return null;
    }
}
