/*
 * Wraps ActivityManager.getRunningAppProcesses behind a privacy check. The real process list is
 * returned only when PrivacyManager answers ActionType.listen; any other answer yields an empty
 * list.
 */
package ctrip.android.pushsdk;

import android.app.ActivityManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerProxy {
    private ActivityManagerProxy() {

    }

    /**
     * The regex matches any class name not starting with com/ctrip/infosec/firewall/, so that
     * package is left out when calls are routed here.
     */
    @Proxy("getRunningAppProcesses")
    @TargetClass("android.app.ActivityManager")
    @NameRegex(value = "(?!com/ctrip/infosec/firewall/).*")
    static List getRunningAppProcessesHook(ActivityManager destInstance) {
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningAppProcesses");
        if (ActionType.listen.equals(type)) {
            return destInstance.getRunningAppProcesses();
        } else {
            // An empty mutable list rather than null, so callers such as
            // PushService.stopPushService can loop over it unchecked and simply find no processes.
            return new ArrayList<ActivityManager.RunningAppProcessInfo>();
        }
    }

}
