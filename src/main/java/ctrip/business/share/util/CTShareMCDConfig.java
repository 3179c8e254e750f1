/*
 * Reads the "shareConfig" category from mobile config, parses it as JSON and exposes two boolean
 * switches. Both switches default to true. The configuration is fetched and parsed again on every
 * call, with no caching.
 */
package ctrip.business.share.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import org.json.JSONObject;

/**
 * 分享SDK MCD配置
 */
public class CTShareMCDConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null when there is no model or the content is empty, or when anything thrown, such
     * as a JSONException from malformed content, is caught and printed.
     */
    private static JSONObject getConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41895, new Class[0]);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if (configModelByCategory != null && !TextUtils.isEmpty(configModelByCategory.configContent)) {
                return new JSONObject(configModelByCategory.configContent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取是否只保留一个临时文件，未配置时默认为 true
     */
    static boolean keepOneTempFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41896, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        JSONObject config = getConfig();
        if (config != null) {
            // optBoolean falls back to true when the key is missing or its value cannot be read as
            // a boolean.
            return config.optBoolean("keepOneTempFile", true);
        }
        return true;
    }

    /**
     * 获取分享Email是否使用V2，未配置时默认为 true
     */
    public static boolean userShareEmailV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41897, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        JSONObject config = getConfig();
        if (config != null) {
            // The JSON key is exactly "userShareEmailV2", the same as the method name.
            return config.optBoolean("userShareEmailV2", true);
        }
        return true;
    }
}
