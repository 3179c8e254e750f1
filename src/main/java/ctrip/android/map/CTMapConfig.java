/*
 * Serves as a static access point for map settings and user data, most of which it reads from one
 * provider installed by init. Each getter runs the redirect guard, then either asks the provider
 * or returns a default when none is installed. Those defaults are null for objects and false for
 * most booleans, true for isGoogleMapServiceEnable and isCRNUseTextureMapView, and "3.33" for
 * googleMapVersion. getCountryCode is the exception: it ignores the provider and looks up the
 * device country in a remote mobile-config JSON entry. getLocaleCode is a constant.
 */
package ctrip.android.map;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTMapConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by all callers and set only through init. Until then every getter sees null and
     * returns its default.
     */
    private static CTMapInfoProvider mInfoProvider;

    /**
     * Replaces any earlier provider. Passing null sends every getter back to its default.
     */
    public static void init(CTMapInfoProvider ta) {
        mInfoProvider = ta;
    }

    /**
     * 获取语言版本
     */
    public static String getLocaleCode() {
        // Returns a fixed value without consulting the provider or the device locale.
        return "zh_CN";
    }

    // 判断是否是国际化语言环境
    public static boolean isGoogle2Baidu() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11062, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        return mInfoProvider != null && mInfoProvider.isGoogle2Baidu();
    }

    // 获取国别码
    public static String getCountryCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11063, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        // Reads the "ibuMapRegionParam" config category instead of the provider. A missing model
        // or empty content skips straight to the null return.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager
                .getMobileConfigModelByCategory("ibuMapRegionParam");
        if (configModel != null && !TextUtils.isEmpty(configModel.configContent)) {
            try {
                // Expects {"regionParams":[{"country":...,"usecountry":...}]}. The first entry
                // whose country matches the device country, ignoring case, wins. For example, with
                // device country "JP" and entries KR->A then jp->B, the result is "B".
                String country = Locale.getDefault().getCountry();
                JSONObject json = new JSONObject(configModel.configContent);
                // getJSONArray throws when the key is absent or not an array, and a malformed JSON
                // string also throws. Both land in the catch and end with null.
                JSONArray regionArray = json.getJSONArray("regionParams");
                if (regionArray.length() > 0) {
                    for (int i = 0; i < regionArray.length(); i++) {    // 查看所有国别码，如果成功就返回
                        JSONObject regionObj = regionArray
                                .getJSONObject(i);
                        String mcountry = regionObj.optString("country");
                        // optString returns an empty string for a missing field, so a matching
                        // entry without usecountry yields an empty string rather than null.
                        String usecountry = regionObj.optString("usecountry");
                        if (country.equalsIgnoreCase(mcountry)) {
                            return usecountry;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached when the config is absent, fails to parse, or has no entry for the device
        // country.
        return null;
    }

    // 判断国际化开关是否需要默认开启
    public static boolean isOverseaDefaultGoogle2Baidu() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11061, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // False without a provider.
        return mInfoProvider != null && mInfoProvider.isOverseaDefaultGoogle2Baidu();
    }

    public static ArrayList<String> getGoogleKeys() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11060, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (ArrayList) patchProxyResult.result;
        }

        // Null without a provider, so callers must handle a missing key list.
        if (mInfoProvider == null) {
            return null;
        }
        return mInfoProvider.getGoogleKeys();
    }


    // user Info related
    public static String getUserId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11068, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        if (mInfoProvider == null) {
            return null;
        }
        return mInfoProvider.getUserId();
    }

    public static boolean isMemberLogin() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11067, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }

        // Without a provider the user counts as logged out.
        return mInfoProvider != null && mInfoProvider.isMemberLogin();
    }

    public static Map<String, String> getMultiLanguageDesMap() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11064, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Map) patchProxyResult.result;
        }

        if (mInfoProvider == null) {
            return null;
        }
        return mInfoProvider.getMultiLanguageDesMap();
    }

    /**
     * The key is passed to the provider unchanged. Without a provider the result is null.
     */
    public static String getMultiLanguageDesByKey(@NonNull String key) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 11065, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        if (mInfoProvider == null) {
            return null;
        }
        return mInfoProvider.getMultiLanguageDesByKey(key);
    }

    public static boolean isGoogleMapServiceEnable() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11066, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Unlike most boolean getters here, this one defaults to true when no provider is
        // installed.
        return mInfoProvider == null || mInfoProvider.isGoogleMapServiceEnable();
    }

    public static boolean isCRNUseTextureMapView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11071, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }

        // Also defaults to true without a provider.
        if (mInfoProvider == null) {
            return true;
        }
        return mInfoProvider.isCRNUseTextureMapView();
    }

    public static String googleMapVersion() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11072, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        String version = null;
        if (mInfoProvider != null) {
            version = mInfoProvider.googleMapVersion();
        }
        // Covers both a missing provider and a null or empty answer from it. For example, a
        // provider returning an empty string still yields "3.33".
        if (TextUtils.isEmpty(version)) {
            version = "3.33";
        }
        return version;
    }

    public static String getAppID() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11069, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        if (mInfoProvider != null) {
            return mInfoProvider.getAppId();
        }
        return null;
    }

    public static boolean isOpenNoWindowFocusDismiss(String abTestKey) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{abTestKey}, null, changeQuickRedirect, true, 11070, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }

        // The key is handed to the provider as given. Without a provider the answer is false.
        if (mInfoProvider != null) {
            return mInfoProvider.isOpenNoWindowFocusDismiss(abTestKey);
        }
        return false;
    }
}
