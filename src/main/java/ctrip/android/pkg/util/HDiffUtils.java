/*
 * Chooses between the "hdiff" and "bsdiff" patch types for a module, based on the mobile config
 * category "HDiffConfig". At class load, the static block applies the config available at that
 * moment and then registers a callback that reapplies it when the config manager reports it ready.
 * Both paths go through handleConfig, which updates the enable, enableALL and hdiffWhiteList
 * fields that getPatchTypeByModuleName reads. If no usable config ever arrives, those fields keep
 * their defaults of false and null, and every module gets bsdiff.
 */
package ctrip.android.pkg.util;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDiffUtils {
    private static final String KEY_BSDIFF = "bsdiff";
    private static final String KEY_HDIFF = "hdiff";
    /**
     * Master switch; when it is false, both enableALL and the whitelist are ignored.
     */
    private static boolean enable;
    /**
     * Replaced only by a non-empty whitelist array, so it stays null until one arrives.
     */
    private static Set<String> hdiffWhiteList;
    /**
     * When enable is also true, every module whose name starts with "rn_" gets hdiff.
     */
    private static boolean enableALL;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        try {
            LogUtil.e("HDIFF", "init");
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HDiffConfig");
            //先用当前已有的配置初始化一下。
            handleConfig(model);
            CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("HDiffConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 24995, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                        return;
                    }
                    handleConfig(model);

                }
            }, false);
        } catch (Exception e) {
        }
    }

    /**
     * Example: with enable true, enableALL false and whitelist ["rn_a"], the name "rn_a" gives
     * hdiff, "rn_b" gives bsdiff, and an empty name always gives bsdiff.
     */
    public static String getPatchTypeByModuleName(String moduleName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 24993, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtil.isEmpty(moduleName)) {
            return KEY_BSDIFF;
        }
        if (enable && enableALL && moduleName.startsWith("rn_")) {
            return KEY_HDIFF;
        }
        if (enable && hdiffWhiteList != null && hdiffWhiteList.contains(moduleName)) {
            return KEY_HDIFF;
        }
        return KEY_BSDIFF;
    }

    private static void handleConfig(CtripMobileConfigManager.CtripMobileConfigModel model) {
        if (PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 24992, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
            return;
        }
        try {
            if (model != null && model.configContent != null) {
                JSONObject configJson = model.configJSON();
                // A config lacking either the "enable" key or the "whiteList" key changes nothing,
                // not even enableALL.
                if (configJson != null && configJson.has("enable") && configJson.has("whiteList")) {
                    enable = configJson.optBoolean("enable", false);
                    enableALL = configJson.optBoolean("enableALL", false);
                    JSONArray whiteListJson = configJson.optJSONArray("whiteList");
                    // An empty or missing array leaves the previous whitelist in place instead of
                    // clearing it.
                    if (whiteListJson != null && whiteListJson.length() > 0) {
                        hdiffWhiteList = new HashSet<>();
                        for (int i = 0; i < whiteListJson.length(); i++) {
                            hdiffWhiteList.add(whiteListJson.optString(i));
                        }
                    }
                }
            }
            LogUtil.d("HDIFF", "enable:" + enable + " hdiffWhiteList:" + hdiffWhiteList + " enableALL:" + enableALL);
        } catch (Exception e) {
            LogUtil.e("HDIFF", e);
        }

    }
}
