/*
 * Reads the remote mobile config under the category PdfBrowserConfig, parsed as JSON, to decide
 * whether the PDF viewer is on for a URL and which quality type to use. Both package-level checks
 * call initMcdConfig(), which reloads the two static fields on every call. When the config is
 * missing or fails to parse, the fields keep their previous values, which start as false and 0.
 * The blackList array is read on demand and is consulted only after the viewer is found to be
 * switched on.
 */
package ctrip.android.basebusiness.ui.pdf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * MCD config配置
 */
public class CTPdfBrowserMCDConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values cached from the last successful config read; they are not reset when a later read
     * yields nothing.
     */
    private static boolean isOpenPdfBrowser;

    private static int qualityType;

    CTPdfBrowserMCDConfig() {}

    private static JSONObject getMCDConfigJSONObject() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7590, new Class[0]);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        try {
            // Returns null when the category is absent, has no content, or cannot be parsed;
            // exceptions are printed, not thrown.
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("PdfBrowserConfig");
            if (configModel == null || configModel.configContent == null) {
                return null;
            }
            return JSON.parseObject(configModel.configContent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回清晰度类型
     */
    static int getQualityType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7587, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        initMcdConfig();
        return qualityType;
    }

    private static JSONArray getBlackList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7589, new Class[0]);
        if (result.isSupported) {
            return (JSONArray) result.result;
        }
        try {
            JSONObject object = getMCDConfigJSONObject();
            if (object != null) {
                // A missing key gives null; any exception, such as a value that is not an array,
                // is swallowed and also ends in null.
                return object.getJSONArray("blackList");
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static void initMcdConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7588, new Class[0]).isSupported) {
            return;
        }
        try {
            JSONObject object = getMCDConfigJSONObject();
            if (object != null) {
                // fastjson's getBooleanValue and getIntValue fall back to false and 0 when a key
                // is missing, so a present config without these keys turns the viewer off.
                isOpenPdfBrowser = object.getBooleanValue("isOpenPdfBrowser");
                qualityType = object.getIntValue("qualityType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启了pdf浏览器
     */
    static boolean isOpenPdfBrowser(String pdfUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pdfUrl}, null, changeQuickRedirect, true, 7586,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        initMcdConfig();
        // When the viewer is disabled the method returns before the blacklist is fetched.
        if (!isOpenPdfBrowser) {
            return false;
        }
        JSONArray blackList = getBlackList();
        // Any blacklist string found anywhere in the URL blocks it, so an entry /private/ blocks a
        // URL whose path is /private/a.pdf; entries that are not strings are ignored, and a null
        // URL matches no entry.
        if (blackList != null && blackList.size() > 0) {
            for (int i = 0; i < blackList.size(); i++) {
                Object obj = blackList.get(i);
                if (obj instanceof String) {
                    String item = (String) obj;
                    if (pdfUrl != null && pdfUrl.contains(item)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
