/*
 * Reads on/off switches from the remote mobile config category VideoEditorConfig. Each public
 * getter fetches and parses the config content again on every call, with no caching. A switch is
 * off only when the config parses and holds an explicit false for its key; missing config, a parse
 * failure or an absent key all read as true.
 */
package ctrip.base.ui.videoeditorv2.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class MultipleVideoEditorMCDConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Any exception while fetching or parsing the config is swallowed and turns into null, which
     * the getters treat as "use the default".
     */
    private static JSONObject getMobileConfigJSONObject() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35634, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("VideoEditorConfig").configContent);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isOpenSetVideoBitrate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35635, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        JSONObject mobileConfigJSONObject = getMobileConfigJSONObject();
        Boolean bool = mobileConfigJSONObject != null ? mobileConfigJSONObject.getBoolean("OpenSetVideoBitrate") : null;
        // A null result, whether the key is absent or there is no config at all, counts as
        // enabled.
        return bool == null || bool.booleanValue();
    }

    public static boolean isCloseTXVideoEditIfEmptyOperationFromMCDConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35636, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        JSONObject mobileConfigJSONObject = getMobileConfigJSONObject();
        Boolean bool = mobileConfigJSONObject != null ? mobileConfigJSONObject.getBoolean("closeTXVideoEdit") : null;
        // Defaults to true just like isOpenSetVideoBitrate; only an explicit false in
        // closeTXVideoEdit turns this off.
        return bool == null || bool.booleanValue();
    }
}
