/*
 * Gates ActivityManager.getRunningAppProcesses behind a privacy check. The static hook first lets
 * a hot patch answer, then asks PrivacyManager whether the call may run, and returns either the
 * real process list or an empty one.
 */
package ctrip.business.pic.support;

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

public class GSBaseFragment$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private GSBaseFragment$_boostWeave() {
    }

    /**
     * The negative-lookahead regex matches callers whose class path does not start with the
     * firewall package, so the firewall's own calls are not routed back into this hook.
     */
    @Proxy("getRunningAppProcesses")
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    @TargetClass("android.app.ActivityManager")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_app_ActivityManagerHook_getRunningAppProcesses(ActivityManager manager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager}, null, changeQuickRedirect, true, 41151, new Class[]{ActivityManager.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        // 仅在隐私检查允许时才真正获取运行中的进程列表
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningAppProcesses");
        // Any action other than listen, including a null result, yields an empty list, so callers
        // iterate nothing instead of receiving null.
        return ActionType.listen.equals(type) ? manager.getRunningAppProcesses() : new ArrayList();
    }
}
