/*
 * Holds shared constants for map app package names and coordinate parameter keys, plus three small
 * static helpers. The helpers check privacy-restricted mode, check whether the network is
 * overseas, and mask a key string. Each helper first offers the call to the patch redirect and
 * returns its result if supported.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.network.NetworkConfigManager;
import ctrip.foundation.FoundationLibConfig;

public class CTMapUtil {
    public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";
    public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";
    public static final String PACKAGE_TENCENT_MAP_NAME = "com.tencent.map";
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING = "mGeoLongStr";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isPrivacyRestrictedMode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12458, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A missing provider counts as not restricted, so callers fall back to normal mode.
        if (FoundationLibConfig.getBaseInfoProvider() == null || !FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkOversea() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12459, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return NetworkConfigManager.getInstance().isNetworkOversea();
    }

    /**
     * Masks the middle of the key, keeping only its first and last quarter.
     */
    public static String encodeKey(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12460, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (str == null || str.length() < 8) {
            // Null and keys shorter than 8 characters give an empty string, so a short key is
            // never partly shown.
            return "";
        } else {
            // Example: a 10-character key gives length 2, so its first 2 and last 2 characters
            // surround "***"; a 9-character key also keeps 2 at each end, and an 8-character key
            // keeps 2 and 2.
            int length = str.length() / 4;
            return str.substring(0, length) + "***" + str.substring(str.length() - length, str.length());
        }
    }
}
