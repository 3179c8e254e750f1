/*
 * Wraps three platform calls behind PrivacyManager: the real call runs only when the privacy check
 * answers ActionType.listen, otherwise a neutral value is returned (an empty list, an empty string
 * or null). The @TargetClass and @Proxy annotations pair each method with the platform class and
 * method it stands in for, and SystemUtil calls these wrappers directly.
 */
package com.ctrip.ubt.mobile.util;

import android.app.ActivityManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class SystemUtilHooks {

    private SystemUtilHooks() {

    }


    @TargetClass("android.app.ActivityManager")
    @Proxy("getRunningAppProcesses")
    @NameRegex(("(?!com/ctrip/infosec/firewall/).*"))
    static List getRunningAppProcesses(ActivityManager am) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager",  "getRunningAppProcesses");
        if (ActionType.listen.equals(actionType)) {
            return am.getRunningAppProcesses();
        } else {
            return new ArrayList<>();
        }
    }


    @TargetClass("android.location.LocationManager")
    @Proxy("getBestProvider")
    static String getBestProvider(LocationManager lm, Criteria c, boolean z) {
        // Checked on every call, with no caching of the decision; a denied check returns ""
        // instead of a provider name.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager",  "getBestProvider");
        if (ActionType.listen.equals(actionType)) {
            return lm.getBestProvider(c, z);
        } else {
            return "";
        }
    }

    @TargetClass("android.location.LocationManager")
    @Proxy("getLastKnownLocation")
    static Location getLastKnownLocation(LocationManager lm, String provider) {
        // Null is returned both when access is denied and when the platform has no cached location
        // for the provider.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager",  "getLastKnownLocation");
        if (ActionType.listen.equals(actionType)) {
            return lm.getLastKnownLocation(provider);
        } else {
            return null;
        }
    }
}
