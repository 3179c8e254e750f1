/*
 * Swaps an image URL for a per-country replacement taken from the overseaUrlTranform mobile
 * config. getReplaceOverSeaUrl reloads that config on each call into the shared
 * defaultCountryCodeEnable flag and countryCodeMap. It then gets the client country code from
 * ServerIPConfigManager and looks up the old URL in that country's map. A replacement is returned
 * only when the switch is on, a non-empty match exists and the AB experiment checked in
 * overseaUrlTransformEnableByCountryCodeByABTestEnable reports version B; every other case yields
 * an empty string.
 */
package ctrip.business.imageloader;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.network.serverip.ServerIPConfigManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 海外图片链接替换设置拦截类
 */
public class CtripImageOverSeaUrlManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "Image_OverSeaUrlManager";

    public static class CtripImageOverSeaUrlManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static CtripImageOverSeaUrlManager INSTANCE = new CtripImageOverSeaUrlManager();

        private CtripImageOverSeaUrlManagerHolder() {
        }
    }

    public static CtripImageOverSeaUrlManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38695, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripImageOverSeaUrlManager) proxyResult.result;
        }
        return CtripImageOverSeaUrlManagerHolder.INSTANCE;
    }

    /**
     * Set only by getOverSeaUrlConfig; a missing or empty config returns early and leaves the last
     * loaded value.
     */
    private boolean defaultCountryCodeEnable = false;
    /**
     * Keys are upper-cased country codes, and values map each old URL to its replacement and may
     * be null; reloading overwrites entries but never removes any.
     */
    private Map<String, Map> countryCodeMap = new HashMap<>();

    private void getOverSeaUrlConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38697, new Class[0]).isSupported) {
            return;
        }

        CtripMobileConfigManager.CtripMobileConfigModel configModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("overseaUrlTranform");
        if (configModel == null || StringUtil.emptyOrNull(configModel.configContent)) {
            return;
        }
        try {
            // If this yields null, the optBoolean call that follows throws, and the catch below
            // only logs it.
            JSONObject config = configModel.configJSON();
            //默认国家代码开关
            defaultCountryCodeEnable = config.optBoolean("countryCodeEnable", false);
            //国家代码-链接MAP
            JSONObject codeMapJson = config.optJSONObject("countryCodeMap");
            // The switch is already stored at this point, so an empty country map still updates
            // it.
            if (codeMapJson == null || codeMapJson.length() < 1) {
                return;
            }

            Iterator<String> codeMaps = codeMapJson.keys();
            while (codeMaps.hasNext()) {
                String countryCode = codeMaps.next();
                JSONObject urlMapJson = codeMapJson.optJSONObject(countryCode);
                Map<String, String> urlMap = null;
                // A country whose entry is missing or empty is stored with a null map, which the
                // lookup treats as no replacement.
                if (urlMapJson != null && urlMapJson.length() > 0) {
                    urlMap = new HashMap<>();
                    Iterator<String> urlKeys = urlMapJson.keys();
                    while (urlKeys.hasNext()) {
                        String url = urlKeys.next();
                        String realUrl = urlMapJson.optString(url, "");
                        urlMap.put(url, realUrl);
                    }
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    // Locale.US keeps the upper-casing independent of the device locale, e.g. jp
                    // becomes JP.
                    countryCode = countryCode.toUpperCase(Locale.US);
                }
                countryCodeMap.put(countryCode, urlMap);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 通过ABTest决定海外链接是否有替换
     */
    private boolean overseaUrlTransformEnableByCountryCodeByABTestEnable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38698, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Only experiment version B enables replacement; a missing result counts as disabled.
        CtripABTestingManager.CtripABTestResultModel abModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("220829_IBU_image", null);
        boolean currentAb = abModel != null && "B".equals(abModel.expVersion);
        return currentAb;
    }

    /**
     * 获取替换后的Url
     *
     * @param oldUrl 老的url
     */
    public String getReplaceOverSeaUrl(String oldUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oldUrl}, this, changeQuickRedirect, false, 38696, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The config is parsed on every call, before any other check.
        getOverSeaUrlConfig();

        String replaceUrl = "";
        if (!defaultCountryCodeEnable || TextUtils.isEmpty(oldUrl)) {
            return replaceUrl;
        }
        String countryCode = ServerIPConfigManager.getInstance().getClientCountryCodeFromServerIP();
        if (TextUtils.isEmpty(countryCode)) {
            return replaceUrl;
        }
        // Stored keys are upper case, so only an upper-case country code from the server IP config
        // finds a map.
        Map<String, String> urlMap = countryCodeMap.get(countryCode);
        if (urlMap != null && !urlMap.isEmpty()) {
            // Map.get returns null for an unknown URL, and TextUtils.isEmpty treats that like an
            // empty string.
            replaceUrl = urlMap.get(oldUrl);
            if (!TextUtils.isEmpty(replaceUrl) && overseaUrlTransformEnableByCountryCodeByABTestEnable()) {
                return replaceUrl;
            }
        }
        return "";
    }
}
