package com.elvalio.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.business.util.ThirdAppJumpUtils;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL工具
 */

public class CFURLUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    // HY_URL browser类型
    public static final String BROWSER_NAVBAR = "isHideNavBar=BROWSER";
    // HY_URL navibar(yes)类型
    public static final String DONT_HIDE_NAVBAR = "isHideNavBar=NO";

    /**
     * Separator used by obtainJumpUrl for URLs that do not start with http. The three hy prefixes
     * below are picked there from the navbar markers in the URL.
     */
    private static final String PARAM_SLANT = "://";
    public static final String PARAM_HY_URL_NAVBAR = "://hy?url=";
    public static final String PARAM_HY_URL_BROWSER = "://hy?type=browser&url=";
    public static final String PARAM_HY_URL = "://hy?type=navibar-none&url=";

    /**
     * 默认带前缀的构建
     *
     * @param url
     * @return
     */
    public static String obtainJumpUrl(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 4527, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // An empty prefix makes the two-argument version choose the prefix from the markers in the
        // URL.
        return obtainJumpUrl(url, "");
    }

    @Deprecated
    public static void openUrl(Context context, String url) {
        // Passes an empty appName and drops the boolean result of the three-argument openUrl.
        openUrl(context, url, "");
    }

    /**
     * 根据URL构建标准ctripfinance地址
     *
     * @param url
     * @param prefix
     * @return
     */
    public static String obtainJumpUrl(String url, String prefix) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, prefix}, null, changeQuickRedirect, true, 4528, new Class[]{String.class, String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Null and empty input is returned as is, with no scheme added.
        if (TextUtils.isEmpty(url)) return url;
        if (isCFSchemeUrl(url)) {
            return url;
        }
        // A prefix from the caller skips marker detection. DONT_HIDE_NAVBAR is tested first, so a
        // URL that holds both markers gets the navbar prefix.
        if (TextUtils.isEmpty(prefix)) {
            if (url.contains(DONT_HIDE_NAVBAR)) {
                prefix = PARAM_HY_URL_NAVBAR;
            } else if (url.contains(BROWSER_NAVBAR)) {
                prefix = PARAM_HY_URL_BROWSER;
            } else {
                prefix = PARAM_HY_URL;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(DispatcherLogic.SCHEME);
        if (url.toLowerCase().startsWith("http")) {
            sb.append(prefix);
            try {
                sb.append(URLEncoder.encode(url, "utf-8"));
            } catch (Exception e) {
            }
        } else {
            sb.append(PARAM_SLANT);
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * 可正常跳转返回true，异常返回false
     *
     * @param context
     * @param url
     */
    public static boolean openUrl(Context context, String url, String appName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, url, appName}, null, changeQuickRedirect, true, 4524, new Class[]{Context.class, String.class, String.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isGo = true;
        // URLs that CtripURLUtil.isCRNURL accepts are refused here: nothing is opened and the
        // method returns false.
        if (CtripURLUtil.isCRNURL(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // Routed inside the app when the URL has no scheme, starts with "http" (case matters here,
        // unlike in obtainJumpUrl), or already uses this app's scheme. For example, "tel:123" has
        // the scheme "tel" and goes to the outer branch.
        if (TextUtils.isEmpty(scheme) || url.startsWith("http") || isCFSchemeUrl(url)) {
            String schemeURL = obtainJumpUrl(url);
            try {
                SchemeDispatcher.sendScheme(context, schemeURL, appName);
            } catch (Exception e) {
                // False means only that sendScheme threw; a normal return counts as success.
                isGo = false;
            }
        } else {
            // The caller's appName is not passed on here, so the ijaakey entry sent to
            // ThirdAppJumpUtils is always empty on this path.
            isGo = toOpenUrlOuter(context, url, "");
        }
        return isGo;
    }

    /**
     * 判断是否为ctripfinance跳转
     *
     * @param url
     * @return
     */
    public static boolean isCFSchemeUrl(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 4523, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // Both prefix tests are case-sensitive startsWith checks, and a URL is recognized if it
        // begins with either of them.
        if (!TextUtils.isEmpty(url)) {

            // 檢測是否以ctripfinancephone或SCHEME开头
            boolean isrecog = false;
            if (url.startsWith("ctripfinancephone")) {
                isrecog = true;
            } else if (url.startsWith(DispatcherLogic.SCHEME)) {
                isrecog = true;
            } else {
                isrecog = false;
            }
            return isrecog;
        }
        return false;
    }

    /**
     * H5V2
     * 内部交给头端
     *
     * @param activity
     * @param url
     */
    public static void openCFHyUrl(Context activity, String url, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{activity, url, params}, null, changeQuickRedirect, true, 4529, new Class[]{Context.class, String.class, Map.class}).isSupported) {
            return;
        }
        // A missing URL or context ends the call silently; nothing is started.
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        // The intent comes from whatever is registered on Bus under this key; this method only
        // adds flags and extras to it.
        Intent intent = (Intent) Bus.callData(activity, "userCenter/GET_CF_HY_INTENT_V2");
        // The base-page HTML is preloaded with the from flag added to the URL, but the intent
        // below carries the URL without it.
        if (H5V2UrlUtil.isOpenNew(url)) {
            CacheManager.getInstance().preLoadBasePageHTMLResource(CtripURLUtil.addFromFlagForURL(url));
        }
        String param = JSON.toJSONString(params);
        // NEW_TASK is added to the existing flags because the context may not be an Activity.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", param);
        intent.putExtra("load url", url);
        intent.putExtra("show_loading", true);
        activity.startActivity(intent);
    }

    /**
     * 用于 URL 跳转需要返回结果的场景
     *
     * @param activity
     * @param url
     * @param requestCode
     */
    public static boolean openUrlForResult(Activity activity, String url, int requestCode) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity, url, requestCode}, null, changeQuickRedirect, true, 4526, new Class[]{Activity.class, String.class, int.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isGo = true;
        String schemeURL = url;
        if (!CFURLUtil.isCFSchemeUrl(url)) {
            schemeURL = CFURLUtil.obtainJumpUrl(url);
        }
        try {
            SchemeDispatcher.sendSchemeForResult(activity, schemeURL, requestCode);
        } catch (Exception e) {
            isGo = false;
        }
        return isGo;
    }


    /**
     * 跳出到三方应用
     *
     * @param context
     * @param url
     */
    public static boolean toOpenUrlOuter(Context context, String url, String appName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, url, appName}, null, changeQuickRedirect, true, 4525, new Class[]{Context.class, String.class, String.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // Logging runs before the empty check, so empty and null URLs are logged too.
        LogUtil.d("CFURLUtil", "toOpenUrlOuter url = " + url);
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent(
                    "android.intent.action.VIEW", Uri.parse(url));
            // setFlags replaces any flags with NEW_TASK alone, which is needed when the context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Map<String, String> params = new HashMap<>();
            params.put("ijaakey", appName);
            // The label is 浏览器 (browser) for http and https addresses and 第三方应用 (third-party app)
            // for any other scheme.
            if (url.startsWith("http")) {
                params.put("appName", "浏览器");
            } else {
                params.put("appName", "第三方应用");
            }
            ThirdAppJumpUtils.openThirdApp(context, intent, params);
            // True means only that ThirdAppJumpUtils returned without throwing, not that any app
            // was confirmed to open.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
