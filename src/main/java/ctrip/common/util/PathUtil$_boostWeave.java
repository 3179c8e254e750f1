/*
 * Routes reads of the external storage directory through a privacy check. The proxy first lets the
 * Robust patch dispatcher supply a result. Otherwise it asks the privacy manager whether
 * Environment.getExternalStorageDirectory may be called, and returns the real directory from
 * PathUtil only when the answer is listen.
 */
package ctrip.common.util;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

import java.io.File;

public class PathUtil$_boostWeave {
    private PathUtil$_boostWeave() {
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The name regex is a negative lookahead, so it matches any class path that does not begin
     * with ctrip/foundation/util/.
     */
    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    @NameRegex("(?!ctrip/foundation/util/).*")
    static File com_ctrip_infosec_firewall_v2_sdk_aop_android_os_EnvironmentHook_getExternalStorageDirectory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42327, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        // Every other action type, including a null answer, yields null, so callers must handle a
        // missing directory.
        return ActionType.listen.equals(actionType) ? PathUtil.callGetExternalStorageDirectory() : null;
    }
}
