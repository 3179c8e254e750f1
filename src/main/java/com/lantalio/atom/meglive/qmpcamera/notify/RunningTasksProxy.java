/*
 * Stands in for ActivityManager.getRunningTasks in all code outside the firewall package, as the
 * name pattern selects. It first asks the privacy manager, makes the real call only when the
 * answer is listen, and otherwise returns an empty list. Callers therefore receive an empty list
 * when access is not permitted.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.app.ActivityManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class RunningTasksProxy {
    private RunningTasksProxy() {
    }

    @Proxy("getRunningTasks")
    @TargetClass("android.app.ActivityManager")
    @NameRegex(value = "(?!com/ctrip/infosec/firewall/).*")
    static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int maxNum) throws SecurityException {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.app.ActivityManager", "getRunningTasks");
        if (ActionType.listen.equals(action)) {
            return manager.getRunningTasks(maxNum);
        }
        return new ArrayList<>();
    }
}
