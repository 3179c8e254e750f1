/*
 * Wraps the WebView CookieManager singleton for cookie reads and writes by URL. Both operations
 * are skipped when the base info provider reports privacy restricted mode. A CookieManager failure
 * never escapes to the caller; it is reported through UBTLogUtil.logDevTrace under one shared
 * event name, with a type field that tells get from set, plus the URL, message and stack trace.
 */
package ctrip.foundation.cookie;

import android.util.Log;
import android.webkit.CookieManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Get and Set app's cookie.
 */
public class CTCookieManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getCookie(final String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 42478, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The privacy gate applies only when a provider exists; with no provider, cookies are read
        // normally. In restricted mode an empty string is returned rather than null.
        if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return "";
        }
        // Stays empty if CookieManager throws; CookieManager.getCookie itself returns null when no
        // cookie is stored for the URL, and that null is passed through to the caller.
        String value = "";
        try {
            value = CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("type", "getCookie");
            traceMap.put("url", url);
            traceMap.put("error_info", e.getMessage());
            traceMap.put("error_stacktrace", Log.getStackTraceString(e));
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", traceMap);
            e.printStackTrace();
        }
        return value;
    }

    public static void setCookie(final String url, final String value) {
        if (PatchProxy.proxy(new Object[]{url, value}, null, changeQuickRedirect, true, 42479, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Same privacy gate as getCookie: in restricted mode the write is dropped silently.
        if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return;
        }
        try {
            CookieManager.getInstance().setCookie(url, value);
        } catch (Throwable e) {
            // Same trace shape as getCookie, distinguished only by the type field, so both
            // failures can be filtered under one event name.
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("type", "setCookie");
            traceMap.put("url", url);
            traceMap.put("error_info", e.getMessage());
            traceMap.put("error_stacktrace", Log.getStackTraceString(e));
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", traceMap);
            e.printStackTrace();
        }
    }
}
