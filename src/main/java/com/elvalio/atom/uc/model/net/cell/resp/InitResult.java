/*
 * Models the init response: a payload of startup settings such as cookie removal lists, cookie
 * domains, intercept URLs, per-channel auth configs, protocol texts, market entries, tab info and
 * URL filter rules. Helper methods on the outer result test for a missing payload first.
 * hasProtocolConfig gates getProtocolConfig and hasProtocolInfoList, hasCookieDomains and
 * hasAuthConfig report presence, and getAuthConfig looks up one channel's config.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.text.TextUtils;

import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.TabInfo;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public InitData data;

    public static class InitData implements BaseResult.BaseData {
        public static final String HOME_CRN="HOME_NEW"; //新的crn首页
        public static final String HOME_NATIVE="HOME_OLD";//旧版首页，使用原生实现

        private static final long serialVersionUID = 1L;
        public String flogincUrl; //携程金融I帐号登录页面配置
        public ArrayList<DeleteCookiesData> deleteCookies;
        public List<String> cookieDomains;
        public List<String> interceptUrls;
        public List<AuthConfig> authConfig; //多渠道配置
        public List<String> transFinanceLoginUrls; //forward return 登录js放行
        public UserSettingsConfig userSettingsConfig;
        public ProtocolConfig protocolConfig;
        public ArrayList<MarketData> adrMarkets;
        public String oaid;
        public boolean showOpenScreenAd;
        public TabInfo tabInfo;
        public List<FilterConfigResult.ConfigInfo> jumpFilterConfigs;
        public String shuntVersion;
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
        public static final String CHANNEL_CTRIP="CTRIP"; //携程
        public static final String CHANNEL_QUNAR="QUNAR";//去哪儿

        private static final long serialVersionUID = 1L;

        public String channel; //用户体系 如 QUNAR CTRIP
        public String appId;//三方app id
        public String redirectUrl;//一键登录回调接口地址

        /**
         * Declaring the three-argument constructor removes Java's implicit default one, so this
         * explicit no-argument constructor is what makes new AuthConfig() and reflective creation
         * possible.
         */
        public AuthConfig() {
        }

        public AuthConfig(String channel, String appId, String redirectUrl) {
            this.channel = channel;
            this.appId = appId;
            this.redirectUrl = redirectUrl;
        }
    }

    public static class UserSettingsConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean supportSimLogin;//sim登录开关
    }

    public static class ProtocolInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String protocolName;//携程金融用户服务协议
        public String protocolUrl;//url
    }

    public static class ProtocolConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<ProtocolInfo> protocolInfoList;
        public String fullText;//全文
        public String linkText;
        public String protocolUrl;
        public String fastLoginFullText;//快捷登录全文
    }

    public boolean hasProtocolConfig() {
        return data != null && data.protocolConfig != null;
    }

    public boolean hasProtocolInfoList() {
        // Also requires the protocol info list to be non-empty, as judged by ArrayUtils.isEmpty.
        return hasProtocolConfig() && !ArrayUtils.isEmpty(data.protocolConfig.protocolInfoList);
    }

    /**
     * Returns the protocol config, or null when the payload or the config is missing.
     */
    public ProtocolConfig getProtocolConfig() {
        if (hasProtocolConfig()) {
            return data.protocolConfig;
        }
        return null;
    }

    /**
     * Unlike hasAuthConfig, this checks only for a non-null list, so an empty cookie domain list
     * still gives true.
     */
    public boolean hasCookieDomains() {
        return data != null && data.cookieDomains != null;
    }

    /**
     * Returns the first config whose channel equals the argument exactly, case-sensitive, so a
     * duplicate later entry is never reached. It returns null for an empty channel, a missing
     * payload or list, or no match. For example, with configs for channels A and B, asking for B
     * returns the second entry and asking for b returns null.
     */
    public AuthConfig getAuthConfig(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        if (data != null && data.authConfig != null) {
            for (AuthConfig config : data.authConfig) {
                if (channel.equals(config.channel)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * True only when the auth config list is non-empty, as judged by ArrayUtils.isEmpty.
     */
    public boolean hasAuthConfig() {
        return data != null && !ArrayUtils.isEmpty(data.authConfig);
    }

    public static class UserAgentConfig implements Serializable{
        private static final long serialVersionUID = 1L;

        public String containsUrl;
        public String appendUserAgent;
    }
}
