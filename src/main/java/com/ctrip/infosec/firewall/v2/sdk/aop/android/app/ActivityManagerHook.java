/*
 * Intercepts calls to ActivityManager.getRunningAppProcesses and getRunningTasks and lets them
 * through only when the privacy check returns listen. Each proxy passes the target class and
 * method name to PrivacyManager. For any other action it returns a fresh empty ArrayList instead
 * of the real list, so callers that iterate the result keep working.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.app;

import android.app.ActivityManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

@Weaver
public class ActivityManagerHook {
    private static final String className = "android.app.ActivityManager";
    private static final String getRunningAppProcesses = "getRunningAppProcesses";
    private static final String getRunningTasks = "getRunningTasks";
    
    /**
     * The negative lookahead matches every class name that does not start with
     * com/ctrip/infosec/firewall/, so calls made from inside that package are not redirected
     * through these proxies.
     */
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @Proxy(getRunningAppProcesses)
    @TargetClass(className)
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        String methodName = getRunningAppProcesses;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<ActivityManager.RunningAppProcessInfo>) Origin.call();
        }
         
        return new ArrayList<ActivityManager.RunningAppProcessInfo>();
    }
    
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @Proxy(getRunningTasks)
    @TargetClass(className)
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) throws SecurityException{
        // maxNum is not read here; on listen, Origin.call runs the original method with the
        // caller's own arguments.
        String methodName = getRunningTasks;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<ActivityManager.RunningTaskInfo>) Origin.call();
        }
         
        return new ArrayList<ActivityManager.RunningTaskInfo>();
    }
}
