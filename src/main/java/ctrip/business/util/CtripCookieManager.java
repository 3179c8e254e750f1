/*
 * Wraps the WebView CookieManager singleton for reading, writing, clearing and flushing cookies.
 * Any Throwable is reported as a dev trace named httpclientv2_cookie_error, carrying the operation
 * and message, instead of being rethrown. The lazily created singleton initializes
 * CookieSyncManager in its constructor. Domain helpers choose a production or test cookie domain
 * from the environment, and setCtripCookie pairs that domain with a key=value string. Reads return
 * an empty string while privacy-restricted mode is on.
 */
package ctrip.business.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

/**
 * CtripCookieManager 功能：
 * 各项目通用cookie接口，读取、设置、清除及同步cookie，异常时上报埋点
 */
public class CtripCookieManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static CtripCookieManager instance;
    private static String tag = "CtripCookieManager";
    private final String PRO_COOKIE_DOMAIN = ".prod.example";
    private final String FAT_COOKIE_DOMAIN = ".test.example";
    private final String TRIP_PRO_COOKIE_DOMAIN = ".intl.example";
    private final String TRIP_FAT_COOKIE_DOMAIN = ".intl-test.example";

    private CtripCookieManager() {
        // Runs once, when instance() first builds the singleton, using the context from
        // FoundationContextHolder.
        CookieSyncManager.createInstance(FoundationContextHolder.getContext());
    }


    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized CtripCookieManager instance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                42169, new Class[0]);
        if (result.isSupported) {
            return (CtripCookieManager) result.result;
        }
        if (instance == null) {
            instance = new CtripCookieManager();
        }
        return instance;
    }

    /**
     * 获取指定作用域的cookie，隐私受限模式下返回空字符串
     *
     * @param domain 作用域
     * @return cookie内容
     */
    public String getCookie(String domain) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false,
                42176, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret = "";
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // Checked before CookieManager is touched, so restricted mode never reads cookies; when
        // there is no provider, the read goes ahead.
        if (baseInfoProvider != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return ret;
        }
        try {
            // CookieManager.getCookie returns null when no cookie matches, so callers can receive
            // null here as well as the empty string.
            ret = CookieManager.getInstance().getCookie(domain);
        } catch (Throwable e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("type", tag + "_getCookie");
            data.put("url", domain);
            data.put("error_info", e.getMessage());
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", data);
        }
        return ret;
    }

    /**
     * 设置携程的域名内的cookie
     *
     * @param key   key
     * @param value value
     */
    public void setCtripCookie(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                42170, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        String selectDomain = getCookieDomain();
        // Builds one "key=value;" string; for example, key sid and value 42 give "sid=42;", which
        // is set for the domain chosen above.
        instance().setCookie(selectDomain, key + "=" + value + ";");
    }

    /**
     * 获取cookie的domain
     *
     * @return 域名
     */
    public String getCookieDomain() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                42171, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Production and the Env.isBaolei() environment share the production domain; every other
        // environment gets the test domain.
        if (Env.isProductEnv() || Env.isBaolei()) {
            return PRO_COOKIE_DOMAIN;
        }
        return FAT_COOKIE_DOMAIN;
    }

    public String getTripCommonCookieDomain() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                42172, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Inside the IBU app, the international domains are picked by the same environment rule;
        // elsewhere the choice is left to getCookieDomain.
        if(AppInfoUtil.isInIBUApp()) {
            return (Env.isProductEnv() || Env.isBaolei()) ? TRIP_PRO_COOKIE_DOMAIN : TRIP_FAT_COOKIE_DOMAIN;
        } else {
            return getCookieDomain();
        }
    }

    /**
     * 设置cookie
     *
     * @param url 包含域名等信息
     * @param cookieStr 设置cookie
     */
    public void setCookie(String url, String cookieStr) {
        if (PatchProxy.proxy(new Object[]{url, cookieStr}, this, changeQuickRedirect, false,
                42173, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        try {
            // The url sets the cookie's host scope; persisting is left to syncCookie, which forces
            // a flush.
            CookieManager.getInstance().setCookie(url, cookieStr);
        } catch (Throwable e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("type", tag + "_setCookie");
            data.put("url", url);
            data.put("error_info", e.getMessage());
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", data);
        }
    }

    /**
     * 清除cookie
     * <p>
     * 说明：清除所有的cookie，然后同步
     */
    public void clearCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                42175, new Class[0]).isSupported) {
            return;
        }
        try {
            // Clears every cookie for every domain, not only the app's own domains, and then
            // flushes so the removal is persisted.
            CookieManager.getInstance().removeAllCookie();
            // syncCookie catches its own errors, so this catch only sees failures from the
            // removal.
            instance().syncCookie();
        } catch (Throwable e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("type", tag + "_clearCookie");
            data.put("error_info", e.getMessage());
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", data);
        }
    }


    /**
     * 同步所有cookie
     */
    public void syncCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                42174, new Class[0]).isSupported) {
            return;
        }
        try {
            // Writes the cookies held in memory to persistent storage.
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("type", tag + "_syncCookie");
            data.put("error_info", e.getMessage());
            UBTLogUtil.logDevTrace("httpclientv2_cookie_error", data);
        }
    }
}
