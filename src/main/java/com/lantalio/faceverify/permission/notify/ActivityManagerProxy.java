/*
 * Routes calls to ActivityManager.getRunningTasks through a lancet proxy that first asks
 * PrivacyManager for a verdict on the call. Only a listen verdict reaches the real method. Any
 * other verdict yields an empty list.
 */
package com.lantalio.faceverify.permission.notify;

import android.app.ActivityManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerProxy {
    private ActivityManagerProxy() {

    }

    /**
     * The name regex's negative lookahead leaves classes under com/ctrip/infosec/firewall/ out of
     * the hook, so only calls from other classes are redirected here.
     */
    @Proxy("getRunningTasks")
    @TargetClass(value = "android.app.ActivityManager")
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    static List getRunningTasks(ActivityManager activityManager, int maxNum) throws SecurityException {
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningTasks");
        // Comparing from the constant side means a null verdict takes the empty-list branch
        // instead of throwing.
        if (ActionType.listen.equals(type)) {
            return activityManager.getRunningTasks(maxNum);
        } else {
            return new ArrayList();
        }
    }


}
