/*
 * Routes two LocationManager calls through PrivacyManager.checkPrivacy for the app context,
 * forwarding to the real method only when the decision is ActionType.listen. Otherwise
 * getBestProvider yields an empty string and requestLocationUpdates does nothing. LocationUpdater
 * calls these static methods instead of calling LocationManager directly.
 */
package com.jd.ad.sdk.location;

import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class LocationUpdater$_boostWeave {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private LocationUpdater$_boostWeave(){}

    @Proxy(value = "getBestProvider")
    @TargetClass(value = "android.location.LocationManager")
    static String getBestProviderHook(LocationManager locationManager, Criteria criteria, boolean enable){
        String className = "android.location.LocationManager";
        String methodName = "getBestProvider";
        // The class and method names passed here identify the call being checked, and the decision
        // is fetched again on every call rather than kept.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(actionType)){
            return locationManager.getBestProvider(criteria, enable);
        } else if (ActionType.block.equals(actionType)){
            // Block and every other non-listen decision both return an empty string, not null.
            return "";
        }else {
            return "";
        }
    }

    @Proxy(value = "requestLocationUpdates")
    @TargetClass(value = "android.location.LocationManager")
    static void requestLocationUpdatesHook(LocationManager locationManager, String provider,
                                         long minTime, float minDistance, LocationListener listener){
        String className = "android.location.LocationManager";
        String methodName = "requestLocationUpdates";
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        // The method returns normally either way, so a caller cannot tell a blocked request from
        // one that was registered.
        if (ActionType.listen.equals(actionType)){
            locationManager.requestLocationUpdates(provider,
                    minTime,
                    minDistance,
                    listener);
        }
    }


}
