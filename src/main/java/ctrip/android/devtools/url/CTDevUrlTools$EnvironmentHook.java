/*
 * Guards Environment.getExternalStorageDirectory behind the privacy firewall. The Lancet
 * annotations send matching call sites to the method here. That method first lets an installed
 * Robust patch answer, and otherwise asks PrivacyManager whether the real call may run.
 */
package ctrip.android.devtools.url;

import android.os.Environment;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

import java.io.File;

public class CTDevUrlTools$EnvironmentHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTDevUrlTools$EnvironmentHook() {
    }

    // returns null unless the privacy check allows the call
    @Proxy("getExternalStorageDirectory")
    @TargetClass(value = "android.os.Environment")
    @NameRegex("(?!ctrip/foundation/util/).*")
    static File getExternalStorageDirectory() {
        // If a hotfix patch handles this method, its File is returned and the privacy check is
        // skipped entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9614, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        // Only the listen action reaches the real Environment call; any other action, or a null
        // result, yields null.
        if (ActionType.listen.equals(type)) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }
}
