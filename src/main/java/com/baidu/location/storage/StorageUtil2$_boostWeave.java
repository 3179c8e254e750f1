/*
 * Privacy-gated replacement for Environment.getExternalStorageDirectory. The NameRegex negative
 * lookahead limits the Lancet proxy to classes whose names do not start with
 * ctrip/foundation/util/.
 */
package com.baidu.location.storage;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class StorageUtil2$_boostWeave {
    private StorageUtil2$_boostWeave() {
    }

    @com.knightboost.lancet.api.annotations.NameRegex("(?!ctrip/foundation/util/).*")
    @com.knightboost.lancet.api.annotations.Proxy("getExternalStorageDirectory")
    @com.knightboost.lancet.api.annotations.TargetClass("android.os.Environment")
    static java.io.File com_ctrip_infosec_firewall_v2_sdk_aop_android_os_EnvironmentHook_getExternalStorageDirectory() {

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(), "android.os.Environment",
                "getExternalStorageDirectory");
        // Denial returns null instead of a File; in StorageUtil2 the exception this causes at
        // getPath is caught and sdDir stays null.
        if (ActionType.listen.equals(actionType)) {
            return android.os.Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }
}
