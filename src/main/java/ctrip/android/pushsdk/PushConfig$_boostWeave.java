/*
 * Intercepts requests for the external storage directory and routes them through the privacy
 * firewall. It returns the real directory from PushConfig only when the firewall's verdict is the
 * listen action, and null for any other verdict.
 */
package ctrip.android.pushsdk;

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

public class PushConfig$_boostWeave {

    /**
     * Redirect checked by the hot-patch call at the top of the method; when a patch reports
     * support, its result replaces the firewall check entirely.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private PushConfig$_boostWeave() {
    }

    // Asks the privacy firewall first; the real directory is only returned when the call is merely listened to.
    @NameRegex("(?!ctrip/foundation/util/).*")
    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    static File getExternalStorageDirectory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25212, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        if (ActionType.listen.equals(PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory"))) {
            return PushConfig.getExternalStorageDirectory();
        }
        return null;
    }
}
