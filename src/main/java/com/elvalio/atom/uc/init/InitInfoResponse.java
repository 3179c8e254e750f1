/*
 * Holds the init payload: data groups nested serializable configs such as auth channels, protocol
 * texts, market apps, tab info, cookie rules, interception URL lists and feature flags. The helper
 * methods read that tree without throwing when data or a branch is null. hasProtocolInfoList,
 * getProtocolConfig, getAuthConfig and hasAuthConfig first ask PatchProxy.proxy and return its
 * result when a patch supports them; otherwise they run their own checks. hasProtocolConfig and
 * hasCookieDomains are plain null checks that the other methods build on.
 */
package com.elvalio.atom.uc.init;

import android.text.TextUtils;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitInfoResponse extends UCBaseHttpResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null when the payload is absent, which is why every helper below tests it before
     * reading a branch.
     */
    public InitData data;

    public static class InitData implements Serializable{
        private static final long serialVersionUID = 1L;

        public List<AuthConfig> authConfig;
        public ProtocolConfig protocolConfig;
        public ArrayList<MarketData> adrMarkets;
        public TabInfo tabInfo;
        public List<String> cookieDomains;
        public ArrayList<DeleteCookiesData> deleteCookies;
        public String oaid;
        public UserSettingsConfig userSettingsConfig;
        public List<CFHyFilterConfigResponse.ConfigInfo> jumpFilterConfigs; //业务的hy拦截规则
        public List<String> interceptUrls; // 需要拦截的登录链接
        public List<String> transFinanceLoginUrls; // 需要跳转FinanceLogin的的登录链接
        public String flogincUrl;
        public String shuntVersion;
        public static final String HOME_NATIVE = "HOME_OLD"; // 原生首页
        public static final String HOME_CRN = "HOME_NEW"; // CRN新首页
        /**
         * These initial values stay in place until something assigns the field: useSimpleRisk and
         * initOaidSDK start true, while uploadAppList and showAppUpgrade start false.
         */
        public boolean uploadAppList = false; // 是否上传已安装app列表
        public boolean useSimpleRisk = true; // 是否使用简单风控
        public boolean initOaidSDK = true;
        public boolean showOpenScreenAd; // 是否显示开屏广告
        public boolean showAppUpgrade = false; // 是否显示升级弹窗
    }

    public static class DeleteCookiesData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String domain;
        public ArrayList<String> cookieNames;
    }

    public static class MarketData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cid;
        public String mPackage;
        public String appName;
    }

    public static class AuthConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public String channel;
        public String appId;
        public String redirectUrl;
        /**
         * getAuthConfig matches these values against channel with exact, case-sensitive equals, so
         * a lower-case "ctrip" would not match.
         */
        public static final String CHANNEL_CTRIP = "CTRIP";
        public static final String CHANNEL_QUNAR = "QUNAR";

        public AuthConfig() {
        }

        /**
         * Stores the three values as given, with no null or emptiness checks.
         */
        public AuthConfig(String channel, String appId, String redirectUrl) {
            this.channel = channel;
            this.appId = appId;
            this.redirectUrl = redirectUrl;
        }
    }

    public static class ProtocolConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fullText;
        public String linkText;
        public String protocolUrl;
        public String fastLoginFullText;
        public List<ProtocolInfo> protocolInfoList;
    }

    public static class ProtocolInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String protocolName;
        public String protocolUrl;
    }

    public static class UserSettingsConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean supportSimLogin;
    }

    public static class UserAgentConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public String containsUrl;
        public String appendUserAgent;
    }

    /**
     * Returns true only when data and protocolConfig are both set and ArrayUtils.isEmpty reports
     * the list as not empty.
     */
    public boolean hasProtocolInfoList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2036, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // hasProtocolConfig runs first, so the chain to protocolInfoList is dereferenced only once
        // data and protocolConfig are known to be non-null.
        return hasProtocolConfig() && !ArrayUtils.isEmpty(data.protocolConfig.protocolInfoList);
    }

    public ProtocolConfig getProtocolConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2037, new Class[0]);
        if (result.isSupported) {
            return (ProtocolConfig) result.result;
        }
        // Returns null instead of throwing when either data or protocolConfig is missing, so
        // callers must still null-check the result.
        return hasProtocolConfig() ? data.protocolConfig : null;
    }

    public boolean hasCookieDomains() {
        // Only a null test, so an empty cookieDomains list counts as present, unlike
        // hasAuthConfig, which also rejects an empty list.
        return data != null && data.cookieDomains != null;
    }

    public boolean hasProtocolConfig() {
        return data != null && data.protocolConfig != null;
    }

    /**
     * Scans authConfig in list order and returns the first entry whose channel equals the
     * argument. With entries [CTRIP, QUNAR] and "QUNAR", the loop skips the first entry and
     * returns the second; duplicates after a match are never reached.
     */
    public AuthConfig getAuthConfig(String channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{channel}, this, changeQuickRedirect, false, 2038,
                new Class[]{String.class});
        if (result.isSupported) {
            return (AuthConfig) result.result;
        }
        // TextUtils.isEmpty rejects both null and "", so those arguments return null without
        // scanning.
        if (!TextUtils.isEmpty(channel) && data != null && data.authConfig != null) {
            for (AuthConfig authConfig : data.authConfig) {
                // Because equals is called on the argument, an entry whose channel is null simply
                // fails to match.
                if (channel.equals(authConfig.channel)) {
                    return authConfig;
                }
            }
        }
        // Also reached when no entry matches, so null means either no input, no list, or no such
        // channel.
        return null;
    }

    public boolean hasAuthConfig() {
        // The patched result comes back as an Object, so it is cast to Boolean before being
        // returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2039, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike hasCookieDomains, this requires at least one entry, as judged by
        // ArrayUtils.isEmpty.
        return data != null && !ArrayUtils.isEmpty(data.authConfig);
    }
}
