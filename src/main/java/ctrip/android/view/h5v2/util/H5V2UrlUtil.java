/*
 * Builds and inspects H5 page addresses: a gateway URL chosen by environment, hybrid package paths
 * delegated to PackageUtil, and a case-insensitive query lookup over a hand-split query map. It
 * also decides whether a URL opens in the new web container, flags landscape pages and shortens
 * URLs for logs. getQueryIgnoreCase relies on getQueryMap, while the other methods stand alone. As
 * in H5Util, each method returns PatchProxy's result when isSupported is true, before running its
 * own body.
 */
package ctrip.android.view.h5v2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class H5V2UrlUtil {
    /**
     * Handed to each PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getGateWayUrl(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true,
                29948, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String url = "http://m.travel-app.example/" + path;
        if (Env.isFAT()) {
            url = "http://m.fat.test-env.example/" + path;
        } else if (Env.isUAT()) {
            url = "http://m.uat.test-env.example/" + path;
        }
        return url;
    }

    //=======H5封包相关=======

    public static String getHybridModleFolderPathByUrl(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true,
                29946, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return PackageUtil.getHybridModleFolderPath(path);
    }

    public static String getHybridModuleURL(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                29947, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return PackageUtil.getHybridModuleURL(url);
    }

    public static String getHybridWebappAbsolutePath(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true,
                29945, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return PackageUtil.getHybridWebappAbsolutePathByUrl(path);
    }

    public static String getQueryIgnoreCase(String key, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, url}, null, changeQuickRedirect, true,
                29951, new Class[] {String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns "" for an empty url or when no key matches, but can return null when the
        // matching key had no value, as in "?Id=". If several keys differ only in case, HashMap
        // iteration order decides which one wins.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> map = getQueryMap(url);
        Set<String> keys = map.keySet();
        for (String k : keys) {
            if (StringUtil.equalsIgnoreCase(k, key)) {
                return map.get(k);
            }
        }
        return "";
    }

    public static Map<String, String> getQueryMap(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                29950, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        Map<String, String> map = new HashMap<>();
        try {
            // Everything after the first '?' is split on '&', including any #fragment, which stays
            // on the last value. Per item, "a=1" gives a→1, "a=" gives a→null, "=b" gives null→b
            // and "a" gives null→null. A later duplicate key overwrites an earlier one, and
            // HashMap accepts the null key.
            if (url != null && url.contains("?") && url.length() > 1) {
                String query = url.substring(url.indexOf("?") + 1, url.length());
                String[] items = query.split("&");
                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        int start = item.indexOf("=");
                        String key = null;
                        String value = null;
                        if (start > 0 && start < item.length()) {
                            key = item.substring(0, start);
                        }
                        if ((++start) > 0 && start < item.length()) {
                            value = item.substring(start, item.length());
                        }

                        if (value != null) {
                            // The one-argument URLDecoder.decode uses the platform default
                            // charset; a malformed escape throws, and the catch returns the map
                            // filled so far.
                            value = URLDecoder.decode(value);
                        }

                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("error when parse querymap", e);
        }
        return map;
    }

    public static boolean isOpenNew(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                29944, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        //在黑名单中 => 返回false
        if (H5MobileConfig.isInWebV2BlackList(url)) {
            return false;
        }

        //开关打开 => 返回true
        if (H5MobileConfig.isOpenV2()) {
            return true;
        }

        //在白名单中 => 返回true
        if (H5MobileConfig.isInWebV2WhiteList(url)) {
            return true;
        }

        //在url参数中是否带有webx=1的参数 => 返回true
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("webx=1")) {
                return true;
            }
        }

        return true;
    }

    //判断是否需要强制横屏
    public static boolean needScreenLandscape(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                29949, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A case-insensitive substring test, so orientation=Right also matches; an empty url gives
        // false.
        return StringUtil.isEmpty(url) ? false : url.toLowerCase().contains("orientation=right")
                || url.toLowerCase().contains("orientation=left");
    }

    /**
     * 获取url地址相对路径，用于打印日志信息
     *
     * @param url 当前地址
     * @return relativeURL 相对的URL，url为空时返回null
     */
    public static String relativeURLForLog(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                29952, new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(url)) {
            String relativeURL;
            boolean isFile = url.toLowerCase().startsWith("file://");
            if (isFile) {
                String baseLocalUrl = PackageFilePath.getSandboxNameByPageURL(url);
                relativeURL = baseLocalUrl;
            } else {
                Uri myUri = Uri.parse(url);
                String relativePath = myUri.getScheme()
                        + "://"
                        + myUri.getHost()
                        + myUri.getPath();
                relativeURL = relativePath;
            }
            // An empty string stands in for a null sandbox name; only empty input returns null.
            return relativeURL == null ? "" : relativeURL;
        }

        return null;
    }
}
