/*
 * Answers, for a page URL, whether two H5 workarounds apply, using the "H5FixConfig" mobile-config
 * category. Both methods follow the same path. A Robust patch may answer first. Otherwise the
 * category must exist, the URL must be non-empty, a boolean switch must be on, and the URL must
 * then contain one entry of that switch's whitelist. A failed step at any point yields false, and
 * nothing is kept between calls.
 */
package ctrip.android.view.h5v2.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5FixConfig {
    // Robust hotfix hook; a loaded patch may supply the result of each method
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true only when "needFixCleanCallback" is true and the URL contains an entry of
     * "fixCleanCallbackWhiteList". For example, with the switch on and the list ["/pay/"], a URL
     * ".../pay/index" gives true. With the switch off, the result is false whatever the list
     * holds.
     */
    public static boolean fixCleanCallback(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean matched = true;
        // When a patch handles this method, isSupported is set and its Boolean result is returned
        // as is, skipping the config lookup below.
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29541, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("H5FixConfig");
            if (configModel != null && StringUtil.isNotEmpty(url)) {
                JSONObject configJSON = configModel.configJSON();
                // optBoolean yields false when the key is missing or not a boolean, so the fix
                // stays off unless the config turns it on.
                if (configJSON.optBoolean("needFixCleanCallback")) {
                    JSONArray whiteList = configJSON.optJSONArray("fixCleanCallbackWhiteList");
                    if (whiteList != null) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i, null);
                            // The null check on item guards the contains call, so a null list
                            // element is passed over and the next element is tried.
                            if (item != null && url.contains(item)) {
                                return matched;
                            }
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Applies the same checks as fixCleanCallback, but is gated by the "fixRender" switch and
     * matched against "fixRenderWhiteList". An empty or null URL, a missing category, the switch
     * off, or no contained entry each give false.
     */
    public static boolean fixRender(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean matched = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29542, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("H5FixConfig");
            if (configModel != null && StringUtil.isNotEmpty(url)) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON.optBoolean("fixRender")) {
                    JSONArray whiteList = configJSON.optJSONArray("fixRenderWhiteList");
                    if (whiteList != null) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i, null);
                            if (item != null && url.contains(item)) {
                                return matched;
                            }
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
