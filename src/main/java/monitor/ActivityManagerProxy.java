/*
 * Wraps the ActivityManager queries for running tasks and running app processes behind the same
 * privacy check. Each method first lets PatchProxy supply a replacement result. Failing that, it
 * forwards to the real call only when checkPrivacy returns ActionType.listen, and otherwise
 * returns a new empty ArrayList, so the blocked path never yields null.
 */
package monitor;

import android.app.ActivityManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerProxy {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The negative lookahead in NameRegex limits the redirect to callers whose internal class name
     * does not start with the firewall package path, so the firewall's own calls reach
     * ActivityManager directly.
     */
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @Proxy("getRunningTasks")
    @TargetClass("android.app.ActivityManager")
    static List guardRunningTasks(ActivityManager activityManager, int maxNum) throws SecurityException {
        // When PatchProxy reports isSupported, its result is returned as is, and neither the
        // privacy check nor the system call runs. maxNum is boxed to match the declared
        // Integer.TYPE parameter.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityManager, new Integer(maxNum)}, null, changeQuickRedirect, true, 186, new Class[]{ActivityManager.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ActionType checkResult = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningTasks");
        if (ActionType.listen.equals(checkResult)) {
            return activityManager.getRunningTasks(maxNum);
        } else {
            // A fresh empty list lets callers loop over the result without a null check and simply
            // see no tasks.
            return new ArrayList<>();
        }
    }

    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @Proxy("getRunningAppProcesses")
    @TargetClass("android.app.ActivityManager")
    static List guardRunningAppProcesses(ActivityManager activityManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityManager}, null, changeQuickRedirect, true, 187, new Class[]{ActivityManager.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ActionType checkResult = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningAppProcesses");
        if (ActionType.listen.equals(checkResult)) {
            return activityManager.getRunningAppProcesses();
        } else {
            return new ArrayList<>();
        }
    }
}
