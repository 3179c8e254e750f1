/*
 * Reads the remote "NavigationConfig" category through CtripMobileConfigManager and exposes the
 * useURLEncode flag taken from its JSON content. useURLEncode() reloads the config on every call
 * before returning the static field. useV3Navigation returns a constant true.
 */
package ctrip.android.map.navigation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class CTMapNavigationMCDConfigUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as true and stays so until a config read finds the key; a value set once is kept when
     * a later read has no key or fails.
     */
    private static boolean useURLEncode = true;

    private static void getMcdConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12300, new Class[0]).isSupported) {
            return;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                    .getMobileConfigModelByCategory("NavigationConfig");
            // A missing model or content leaves the flag unchanged.
            if (model == null || model.configContent == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(model.configContent);
            if (jsonObject != null && jsonObject.containsKey("useURLEncode")) {
                // Only applied when the key is present, so {"useURLEncode":false} sets false,
                // while {} keeps the current value.
                useURLEncode = jsonObject.getBooleanValue("useURLEncode");
            }
        } catch (Exception e) {
            // A parse failure is printed and the flag keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Constant result: reads no config and skips the PatchProxy check.
     */
    public static boolean useV3Navigation() {
        return true;
    }

    public static boolean useURLEncode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12301, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Refreshes the static field from the config before every read.
        getMcdConfig();
        return useURLEncode;
    }
}
