/*
 * Reads three boolean navigation switches from the mobile config category "NavigationConfig" and
 * exposes them through package-level getters. Each getter calls getMcdConfig and then returns its
 * static flag. getMcdConfig parses the config content as JSON and overwrites a flag only when its
 * key is present. A missing category, null content, an absent key or a caught exception leaves the
 * earlier value in place. Each method first hands its call to PatchProxy and returns the proxied
 * result when isSupported is true.
 */
package ctrip.android.map.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class CTNavigationMCDConfigUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * All three flags start true and keep that value until a parsed config holding the same key
     * overwrites them; a later config without the key does not reset them.
     */
    private static boolean useNewConvertAdapterMap = true;
    private static boolean useURLEncode = true;
    private static boolean openOverseaAmap = true;

    CTNavigationMCDConfigUtil() {
    }

    private static void getMcdConfig() {
        JSONObject jSONObject;
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12471, new Class[0]).isSupported) {
            try {
                CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("NavigationConfig");
                if (mobileConfigModelByCategory != null) {
                    String str = mobileConfigModelByCategory.configContent;
                    // Null content or a null parse result skips all three keys, so the flags keep
                    // their current values.
                    if (str != null && (jSONObject = JSON.parseObject(str)) != null) {
                        if (jSONObject.containsKey("useNewConvertAdapterMap")) {
                            useNewConvertAdapterMap = jSONObject.getBooleanValue("useNewConvertAdapterMap");
                        }
                        if (jSONObject.containsKey("useURLEncode")) {
                            useURLEncode = jSONObject.getBooleanValue("useURLEncode");
                        }
                        if (jSONObject.containsKey("openOverseaAmap")) {
                            openOverseaAmap = jSONObject.getBooleanValue("openOverseaAmap");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static boolean openOverseaAmap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12474, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Nothing is cached, so the config is fetched and parsed again on every getter call and a
        // changed config takes effect on the next call.
        getMcdConfig();
        return openOverseaAmap;
    }

    static boolean useNewConvertAdapterMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12472, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        getMcdConfig();
        return useNewConvertAdapterMap;
    }

    static boolean useURLEncode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12473, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        getMcdConfig();
        return useURLEncode;
    }
}
