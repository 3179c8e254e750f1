/*
 * Gates external-storage lookups behind a privacy check: the lancet annotations route
 * Environment.getExternalStorageDirectory calls from classes outside ctrip/foundation/util/ to
 * this method. It asks PrivacyManager, returns the real directory only on a listen answer, and
 * otherwise returns null.
 */
package ctrip.business.pic.picupload;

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

public class ImageUtilsHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * No instances are created; only the static proxy method is used.
     */
    private ImageUtilsHook(){}

    @TargetClass(value="android.os.Environment")
    @Proxy("getExternalStorageDirectory")
    @NameRegex("(?!ctrip/foundation/util/).*")
    static File getExternalStorageDirectory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40857, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        if (ActionType.listen.equals(checkPrivacy)) {
            return ImageUtils.getExternalStorageDirectory();
        }
        // Any answer other than listen returns null instead of a directory.
        return null;
    }
}
