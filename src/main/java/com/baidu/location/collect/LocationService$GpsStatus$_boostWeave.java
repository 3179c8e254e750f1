/*
 * Lancet proxy for LocationManager.getGpsStatus. It asks the privacy manager about this API and
 * calls the real method, passing the given GpsStatus through, only when the answer is listen.
 */
package com.baidu.location.collect;

import android.location.GpsStatus;
import android.location.LocationManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class LocationService$GpsStatus$_boostWeave {

    private LocationService$GpsStatus$_boostWeave() {}

    @Proxy(value = "getGpsStatus")
    @TargetClass("android.location.LocationManager")
    static GpsStatus com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getGpsStatus(final LocationManager manage, GpsStatus gpsStatus) {
        // Every action other than listen leaves this null, so callers receive no status at all.
        GpsStatus result = null;

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "getGpsStatus");
        if (ActionType.listen.equals(action)) {
            result = manage.getGpsStatus(gpsStatus);
        }

        return result;
    }
}
