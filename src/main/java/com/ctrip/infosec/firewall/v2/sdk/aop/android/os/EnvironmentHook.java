/*
 * Intercepts Environment.getExternalStorageDirectory and returns the real directory only when
 * checkPrivacy answers listen. Every other action, inject included, yields null, and the original
 * is never called.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.os;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import java.io.File;

@Weaver
public class EnvironmentHook {
    private static final String className = "android.os.Environment";

    private static final String getExternalStorageDirectory = "getExternalStorageDirectory";

    /**
     * The negative lookahead matches every name except those that begin with
     * ctrip/foundation/util/, so classes under that path are left out of the weaving.
     */
    @NameRegex(value = "(?!ctrip/foundation/util/).*")
    @Proxy(getExternalStorageDirectory)
    @TargetClass(className)
    public static File getExternalStorageDirectory(){

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className,
                getExternalStorageDirectory);

        if (ActionType.listen.equals(action)) {
            File data = (File) Origin.call();
            return data;
        }

        return null;
    }
}
