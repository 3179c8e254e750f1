/*
 * Intercepts calls to Environment.getExternalStorageDirectory through a proxy annotation and first
 * asks the privacy manager for an action. Only the listen action lets the real directory through,
 * by way of SecureStorage. Every other action yields null.
 */
package com.alipay.apmobilesecuritysdk.hook;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.io.File;

import firewall2.FirewallHelper;
import firewall.PrivacyManager;

public class EnvironmentHookWeave {

    private EnvironmentHookWeave() {
    }

    /**
     * The negative lookahead in the name pattern leaves calls made from classes under the excluded
     * package path unproxied.
     */
    @NameRegex(value = "(?!ctrip/foundation/util/).*")
    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    static File hookGetExternalStorageDirectory() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.os.Environment", "getExternalStorageDirectory");
        File result = null;
        if (ActionType.listen.equals(action)) {
            result = SecureStorage.getExternalStorageDirectory();
        }
        return result;
    }
    
}
