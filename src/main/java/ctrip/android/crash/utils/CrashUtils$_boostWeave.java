/*
 * Gates ActivityManager.getRunningAppProcesses behind the privacy manager. The annotations name
 * that method on that class as the proxy target, and the regex matches any class path not under
 * com/ctrip/infosec/firewall/. The real list is returned only when the check yields
 * ActionType.listen; any other result gives an empty list, which callers read as no other
 * processes.
 */
package ctrip.android.crash.utils;

import android.app.ActivityManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class CrashUtils$_boostWeave {
    private CrashUtils$_boostWeave() {
    }

    @Proxy("getRunningAppProcesses")
    @TargetClass("android.app.ActivityManager")
    @NameRegex(value = "(?!com/ctrip/infosec/firewall/).*")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_app_ActivityManagerHook_getRunningAppProcesses(ActivityManager _this) {
        if (ActionType.listen.equals(
            PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningAppProcesses"))) {
            return _this.getRunningAppProcesses();
        } else {
            return new ArrayList();

        }
    }
}
