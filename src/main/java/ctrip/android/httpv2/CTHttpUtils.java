/*
 * Static helpers for the network layer. One picks a request timeout from the app type and a
 * remotely configured A/B value, one cuts a cookie header down to a few keys for logging, and one
 * reports a _udl cookie change as a dev trace event. getDefaultTimeout reads the A/B value through
 * getDefaultTimeoutABVersion, which reads config once and keeps the result in a static field.
 */
package ctrip.android.httpv2;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http 工具类，用于区别QUIC
 */
public class CTHttpUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * QUIC 超时时间配置
     * @param defaultTimeOut
     * @return
     */
    public static long getDefaultTimeout(long defaultTimeOut) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(defaultTimeOut)}, null, changeQuickRedirect, true, 10568, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Example: called with 15000, it returns 15000 unless the app is the IBU app and the A/B
        // value is exactly "B". In that case it returns 30000, whatever value was passed in.
        if (!AppInfoUtil.isInIBUApp() || !"B".equals(getDefaultTimeoutABVersion())) {
            return defaultTimeOut;
        }
        return 30000;
    }

    /**
     * null means not read yet. Once it is set, even when no value was found, the config is not
     * read again.
     */
    private static String defaultTimeoutAB = null;

    public static String getDefaultTimeoutABVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10569, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String abVersion = "";
        try {
            if (defaultTimeoutAB != null) {
                return defaultTimeoutAB;
            }
            // With no base info provider, or no QuicTestCfg2 entry, the result is the empty
            // default, and that result is cached as well.
            if (FoundationLibConfig.getBaseInfoProvider() != null) {
                JSONObject cfgModelByCategory =
                        FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("QuicTestCfg2");
                if (cfgModelByCategory != null) {
                    abVersion = cfgModelByCategory.optString("abVersion", "");
                }
            }
            defaultTimeoutAB = abVersion;
        } catch (Exception e) {
            // On an exception nothing is cached, so the next call reads the config again.
            e.printStackTrace();
        }
        return abVersion;
    }

    /**
     * 服务端友好日志打印 Cookie
     * @param cookie
     * @return
     */
    public static String getLogCookieKeys(String cookie) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cookie}, null, changeQuickRedirect, true, 10566, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Stays empty if anything throws before the joined string is assigned to it.
        String str = "";
        // Only pairs whose text starts with one of the three prefixes are kept, in their original
        // order. Example: "a=1; DUID=x; _udl=y" gives "DUID=x; _udl=y". Prefix matching also keeps
        // names such as "DUID2=...". A cticket pair keeps only its name, with "1" as its value.
        String[] split = cookie.split("; ");

        try {
            // Pairs are split only on the exact "; " separator, so "a=1;DUID=x" is one token that
            // starts with "a" and is dropped.
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    if (split[i].startsWith("cticket")) {
                        // Splitting with limit 2 keeps the name even when there is no "=", so
                        // "cticket" becomes "cticket=1".
                        builder.append(split[i].split("=", 2)[0]).append("=1");
                        builder.append("; ");
                    } else if (split[i].startsWith("DUID")) {
                        builder.append(split[i]);
                        builder.append("; ");
                    } else if (split[i].startsWith("_udl")) {
                        builder.append(split[i]);
                        builder.append("; ");
                    }
                }
            }
            str = builder.toString();
            // Removes the separator after the last kept pair. If no pair matched, str is empty and
            // stays unchanged.
            if (str.endsWith("; ")) {
                str = str.substring(0, str.length() - "; ".length());
            }
        } catch (Throwable region) {
            region.printStackTrace();
        }
        return str;
    }

    /**
     * 记录服务端cookie中_udl字段
     *
     * @param url
     * @param udl
     * @param from
     */
    public static void logUDLCookie(String url, String udl, String from) {
        if (PatchProxy.proxy(new Object[]{url, udl, from}, null, changeQuickRedirect, true, 10567, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // A null argument is stored as a null value, which HashMap allows.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("url", url);
        hashMap.put("udl", udl);
        hashMap.put("from", from);
        UBTLogUtil.logDevTrace("o_network_udl_cookie_update", hashMap);
    }
}
