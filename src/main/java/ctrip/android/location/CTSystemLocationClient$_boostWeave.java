/*
 * Static wrappers around four LocationManager calls, which CTSystemLocationClient uses in place of
 * the direct platform methods. Each wrapper first lets a loaded Robust patch supply the result and
 * skip the body. It then asks the privacy manager about the class and method name. When the answer
 * is not listen, it returns a neutral value instead: an empty list, an empty string or null, or
 * for the void call nothing is registered.
 */
package ctrip.android.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

// Each hook forwards to LocationManager only when the privacy check allows the call.
public class CTSystemLocationClient$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTSystemLocationClient$_boostWeave() {
    }

    @Proxy("getAllProviders")
    @TargetClass("android.location.LocationManager")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getAllProviders(LocationManager locationManager) {
        // When a patch reports isSupported, its result is cast and returned, and the privacy check
        // never runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationManager}, null, changeQuickRedirect, true, 10954, new Class[]{LocationManager.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "getAllProviders");
        // Only the listen action lets the real call through; any other action, including a null
        // return from checkPrivacy, falls to the empty list.
        if (ActionType.listen.equals(checkPrivacy)) {
            return locationManager.getAllProviders();
        }
        // An empty list means the client's contains checks for gps and network both fail, so
        // nothing is registered and only its timeout ends the run.
        return new ArrayList<>();
    }

    @Proxy("getBestProvider")
    @TargetClass("android.location.LocationManager")
    static String com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getBestProvider(LocationManager locationManager, Criteria criteria, boolean enabledOnly) {
        // The boolean argument is boxed as a Byte holding 1 or 0 for the patch argument array,
        // while the class list still declares boolean.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationManager, criteria, new Byte(enabledOnly ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 10952, new Class[]{LocationManager.class, Criteria.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "getBestProvider");
        if (ActionType.listen.equals(checkPrivacy)) {
            return locationManager.getBestProvider(criteria, enabledOnly);
        }
        // A blocked call yields an empty provider name, not null, and the caller passes that name
        // straight on to the getLastKnownLocation hook.
        return "";
    }

    @Proxy("getLastKnownLocation")
    @TargetClass("android.location.LocationManager")
    static Location com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getLastKnownLocation(LocationManager locationManager, String provider) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationManager, provider}, null, changeQuickRedirect, true, 10953, new Class[]{LocationManager.class, String.class});
        if (result.isSupported) {
            return (Location) result.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "getLastKnownLocation");
        // The same privacy query is made afresh here, so an allowed getBestProvider does not imply
        // an allowed read of the cached fix.
        if (ActionType.listen.equals(checkPrivacy)) {
            return locationManager.getLastKnownLocation(provider);
        }
        // The caller reads null as no cached fix and returns null itself.
        return null;
    }

    @Proxy("requestLocationUpdates")
    @TargetClass("android.location.LocationManager")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener locationListener) {
        // A void hook has no result to take from the patch, so only isSupported is checked.
        if (PatchProxy.proxy(new Object[]{locationManager, provider, new Long(minTime), new Float(minDistance), locationListener}, null, changeQuickRedirect, true, 10955, new Class[]{LocationManager.class, String.class, long.class, float.class, LocationListener.class}).isSupported) {
            return;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "requestLocationUpdates");
        if (ActionType.listen.equals(checkPrivacy)) {
            // When blocked, the listener is never registered, so the client's MSG_STOP timeout is
            // the only thing that will report back.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
        }
    }
}
