/*
 * Lancet proxies for four LocationManager registration calls. Each asks PrivacyManager to check
 * the named API against the app context from FirewallHelper, and forwards to the real method only
 * when the action is listen. Otherwise the request is dropped, and the boolean methods return
 * false. registerGnssNavigationMessageCallback also handles inject, where the outcome of a real
 * call is kept in PrivacyCache under a fixed key so a stored false can be reused without calling
 * the platform again.
 */
package com.baidu.location.collect;

import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class LocationService$_boostWeave {

    private LocationService$_boostWeave() {}

    @Proxy(value="requestLocationUpdates")
    @TargetClass("android.location.LocationManager")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_requestLocationUpdates(final LocationManager manage, String provider,
                                                                                                                  long minTimeMs, float minDistanceM, LocationListener listener) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "requestLocationUpdates");
        // Because the method is void, any other action skips the registration silently and the
        // listener never gets updates.
        if (ActionType.listen.equals(actionType)) {
            manage.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener);
        }
    }

    @Proxy(value="addGpsStatusListener")
    @TargetClass("android.location.LocationManager")
    static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_addGpsStatusListener(final LocationManager manage, GpsStatus.Listener listener) {
        boolean result = false;

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "addGpsStatusListener");
        if (ActionType.listen.equals(actionType)) {
            result = manage.addGpsStatusListener(listener);
        }

        return result;
    }

    @Proxy(value="registerGnssNavigationMessageCallback")
    @TargetClass("android.location.LocationManager")
    static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_registerGnssNavigationMessageCallback(final LocationManager manage, GnssNavigationMessage.Callback callback) {
        boolean result = false;

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "registerGnssNavigationMessageCallback");
        if (ActionType.listen.equals(actionType)) {
            result = manage.registerGnssNavigationMessageCallback(callback);
        } else if (ActionType.inject.equals(actionType)) {
            // The inject path has its own result string, which is parsed into the returned boolean
            // at the end.
            String resultStr=null;
            final String CACHE_KEY = "android.location.LocationManager:registerGnssNavigationMessageCallback";
            String cacheValue = PrivacyCache.getInstance().load(CACHE_KEY);
            // A missing entry or a stored "true" leads to a real registration; only a stored
            // "false" is reused. For example, after a failed attempt stores "false", later calls
            // return false without touching LocationManager while that entry is returned.
            if (cacheValue == null || Boolean.parseBoolean(cacheValue)) {
                try {
                    resultStr = String.valueOf(manage.registerGnssNavigationMessageCallback(callback));
                } catch (Exception ex) {
                    // A platform exception is logged and recorded as false rather than rethrown.
                    Log.e("LocationManagerHook", ex.toString());
                    resultStr = Boolean.toString(false);
                }

                // The outcome is stored whether true or false, but only a stored false is ever
                // short-circuited on later calls.
                PrivacyCache.getInstance().store(CACHE_KEY, resultStr, 60);
            } else {
                resultStr = cacheValue;
            }

            boolean resultBool = Boolean.parseBoolean(resultStr);
            result = resultBool;
        }

        return result;
    }

    @Proxy(value="registerGnssStatusCallback")
    @TargetClass("android.location.LocationManager")
    static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_registerGnssStatusCallback(final LocationManager manage, GnssStatus.Callback callback) {
        boolean result = false;

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", "registerGnssStatusCallback");
        if (ActionType.listen.equals(actionType)) {
            result = manage.registerGnssStatusCallback(callback);
        }

        return result;
    }
}
