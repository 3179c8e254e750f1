/*
 * Proxies Environment.getExternalStorageDirectory through a privacy check. Only a listen decision
 * returns a directory, taken from ExternalStorageChecker, and every other decision returns null.
 */
package com.alipay.sdk.m.environment;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.io.File;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class ExternalStorageHookWeave {
    private ExternalStorageHookWeave() {
    }

    @TargetClass(value = "android.os.Environment")
    @NameRegex(value = "(?!ctrip/foundation/util/).*")
    @Proxy("getExternalStorageDirectory")
    static File getExternalStorageDirectory() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.os.Environment",
                "getExternalStorageDirectory"
        );
        if (ActionType.listen.equals(actionType)) {
            return ExternalStorageChecker.getExternalStorageDir();
        }
        return null;
    }

}
