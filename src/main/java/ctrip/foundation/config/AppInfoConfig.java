/*
 * Holds process-wide app identity values in static fields: startup code sets them through the
 * setters, and any code can read them back through the getters. Plain fields such as package name,
 * version name, app id, system code and source id are returned exactly as last set, or null if
 * they were never set. User and session data (user id, client id, language, auth tokens, VIP
 * grade, UDL, DUID) are not stored here; each call fetches them from the base info provider held
 * by FoundationLibConfig. The user agent comes from DeviceUtil, and the device id falls back to
 * DeviceUtil. Each getter that computes a value first asks PatchProxy and returns its result when
 * isSupported is set.
 */
package ctrip.foundation.config;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * App's Info.
 */
@ProguardKeep
public class AppInfoConfig {
    /**
     * Static hook handed to PatchProxy.proxy with a null target and the static flag set, which
     * lets a supported redirect supply a getter's result in place of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String appId;
    private static String appTagStr;
    private static String packageName;
    /**
     * Shared by setAppInnerCode and setAppInnerVersionCode and by both matching getters, so the
     * two pairs read and write one value.
     */
    private static String appInnerCode;
    private static String userAgent;
    private static String appVersionName;
    private static String systemCode;
    private static String sourceId;

    public static void setSourceId(String id) {
        sourceId = id;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        AppInfoConfig.packageName = packageName;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppVersionName(String appVersionName) {
        AppInfoConfig.appVersionName = appVersionName;
    }

    public static String getAppTagStr() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42468, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null or blank tag, as judged by StringUtil.isBlank, yields the fixed default tag, so
        // callers get a non-blank value unless the proxy answers instead.
        return StringUtil.isBlank(appTagStr) ? "Ctrip" : appTagStr;
    }

    public static void setAppTagStr(String appTagStr) {
        AppInfoConfig.appTagStr = appTagStr;
    }

    public static String getDeviceId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42467, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prefers the provider's device id; a missing provider, or a null or empty id from it,
        // falls back to DeviceUtil.getDeviceID().
        if (FoundationLibConfig.getBaseInfoProvider() != null && !TextUtils.isEmpty(FoundationLibConfig.getBaseInfoProvider().getDeviceId())) {
            return FoundationLibConfig.getBaseInfoProvider().getDeviceId();
        }
        return DeviceUtil.getDeviceID();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppInfoConfig.appId = appId;
    }

    public static String getAppUserAgent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42469, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return DeviceUtil.getUserAgent();
    }

    public static void setAppUserAgent(String userAgent) {
        AppInfoConfig.userAgent = userAgent;
    }

    public static String getUserId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42470, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Unlike getDeviceId, this getter and the provider-backed getters below call the provider
        // without a null check, so FoundationLibConfig must have a provider set before any of them
        // runs.
        return FoundationLibConfig.getBaseInfoProvider().getUserId();
    }

    public static String getClientId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42471, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Read fresh from the provider on every call; nothing is cached in this class.
        return FoundationLibConfig.getBaseInfoProvider().getClientID();
    }

    public static String getAppLanguage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42472, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getLanguage();
    }

    public static String getUserAuth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42473, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getUserAuth();
    }

    public static String getUserSAuth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42474, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getUserSAuth();
    }

    public static String getUserVipGrade() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42475, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getUserVipGrade();
    }

    public static String getUDL() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42476, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getUDL();
    }

    public static String getDUID() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42477, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return FoundationLibConfig.getBaseInfoProvider().getDUID();
    }

    public static String getAppInnerCode() {
        return appInnerCode;
    }

    public static void setAppInnerCode(String appInnerCode) {
        AppInfoConfig.appInnerCode = appInnerCode;
    }

    public static void setSystemCode(String systemCode) {
        AppInfoConfig.systemCode = systemCode;
    }

    public static String getSystemCode() {
        return systemCode;
    }

    /**
     * Writes the same field as setAppInnerCode; the last call to either setter wins.
     */
    public static void setAppInnerVersionCode(String code) {
        appInnerCode = code;
    }

    /**
     * Returns the same value as getAppInnerCode.
     */
    public static String getAppInnerVersionCode() {
        return appInnerCode;
    }
}
