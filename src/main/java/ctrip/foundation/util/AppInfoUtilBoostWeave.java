/*
 * Wraps ActivityManager.getRunningAppProcesses in a privacy check. The Lancet annotations mark
 * this method as the proxy for that call. The real process list is returned only when the firewall
 * answers listen; in every other case the result is an empty list. Callers in AppInfoUtil then
 * find no matching pid and take their not-found branch.
 */
package ctrip.foundation.util;

import android.app.ActivityManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtilBoostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private AppInfoUtilBoostWeave() {
    }

    /**
     * The regex's negative lookahead matches every class name that does not start with the
     * firewall's own package path.
     */
    @TargetClass("android.app.ActivityManager")
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @Proxy(value = "getRunningAppProcesses")
    static List getRunningAppProcesses(ActivityManager activityManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityManager}, null,
                changeQuickRedirect, true, 42962,
                new Class[]{ActivityManager.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // only query the running processes when the privacy firewall allows it
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.app.ActivityManager",
                "getRunningAppProcesses");
        // Any other action, including null, fails this equals check.
        if (ActionType.listen.equals(actionType)) {
            return activityManager.getRunningAppProcesses();
        }
        // A new mutable empty list, so callers can iterate it without a null check.
        return new ArrayList();
    }
}
