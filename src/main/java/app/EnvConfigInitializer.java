/*
 * Gives the firewall component its view of the running app by registering an anonymous
 * ClientInfoProvider with FirewallHelper, then starts the firewall service. The provider holds no
 * state of its own. Each getter reads the current value from an app-wide source when it is called,
 * so later changes, such as the app moving to the background, are seen without registering again.
 */
package app;

import android.content.Context;

import com.elvalio.base.util.PrivacyStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;

import firewall2.ClientInfoProvider;
import firewall2.FirewallHelper;

/**
 * EnvConfigInitializer 负责把当前的业务环境信息（appId、ClientID、环境、版本等）提供给防火墙，
 * 并启动防火墙服务。
 */

public class EnvConfigInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init(Context context) {
        // This is a static method, so PatchProxy receives null as the receiver and true as the
        // static flag. A patch that handles init skips both registration and startup.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 208, new Class[]{Context.class}).isSupported) {
            return;
        }
        FirewallHelper.init(context, new ClientInfoProvider() {
            // The anonymous provider carries its own patch hook, separate from the outer class's
            // field.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean isNeedShowPrivacy() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 209, new Class[0]);
                if (result.isSupported) {
                    // A patch-supplied value is cast to Boolean here, so a patch must return that
                    // type.
                    return (Boolean) result.result;
                }
                return PrivacyStateManager.getInstance().isNeedShowPrivacy();
            }

            @Override
            public Boolean isAppOnForeground() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 210, new Class[0]);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return FoundationContextHolder.isAppOnForeground();
            }

            @Override
            public String getClientId() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 211, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return ClientID.getClientID();
            }

            @Override
            public String getEnv() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 212, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // Only two values ever come back: "PROD" when Env.isProductEnv() is true, and
                // "FAT" for any other environment.
                if (Env.isProductEnv()) {
                    return "PROD";
                }
                return "FAT";
            }

            @Override
            public String getAppId() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 213, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return AppInfoConfig.getAppId();
            }

            @Override
            public String getSourceId() {
                // Unlike the other getters, this one and getInnerVersion skip the PatchProxy check
                // and return ConfigConstantsHolder constants directly.
                return ConfigConstantsHolder.SOURCEID;
            }

            @Override
            public String getInnerVersion() {
                return ConfigConstantsHolder.INNER_VERSION;
            }
        });

        //启动防火墙服务
        try {
            // Any exception from startup is caught and printed, so init still returns normally,
            // with the provider already registered by the call above.
            FirewallHelper.startFirewallService();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
