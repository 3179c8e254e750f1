/*
 * Sets up the foundation library. init stores the context in FoundationContextHolder, copies the
 * app id, channel, versions, system code and tags into AppInfoConfig, and keeps the
 * BaseInfoProvider for later reads. It also declares the two-button callback types that
 * BaseInfoProvider's dialog methods take. getBaseInfoProvider returns null until init runs.
 */
package ctrip.foundation;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.config.AppInfoConfig;

/**
 * Foundation库配置
 **/
public class FoundationLibConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static BaseInfoProvider baseInfoProvider;


    public static void init(Context context, String aid, String chId, String appVersionName, String appVersionCode, String systemCode, String appTagStr, String appSubTagStr,
                            BaseInfoProvider provider) {
        if (PatchProxy.proxy(new Object[]{context, aid, chId, appVersionName, appVersionCode, systemCode, appTagStr, appSubTagStr, provider}, null, changeQuickRedirect, true, 42420, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, BaseInfoProvider.class}).isSupported) {
            return;
        }
        FoundationContextHolder.setContext(context);
        AppInfoConfig.setAppId(aid);
        // The channel id is stored as the package name, and appSubTagStr as the source id.
        AppInfoConfig.setPackageName(chId);
        AppInfoConfig.setAppVersionName(appVersionName);
        AppInfoConfig.setAppInnerVersionCode(appVersionCode);
        AppInfoConfig.setSystemCode(systemCode);
        AppInfoConfig.setAppTagStr(appTagStr);
        AppInfoConfig.setSourceId(appSubTagStr);
        // Calling init again replaces the provider and overwrites every setting above.
        FoundationLibConfig.baseInfoProvider = provider;
    }

    public static BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public interface DialogCallback {

        void onPositiveClick();

        void onNegativeClick();
    }

    public interface PrivacyDialogCallback {

        void onPositiveClick();

        void onNegativeClick();
    }
}
