/*
 * Keeps the init-call response for the whole process and answers app configuration queries from
 * it. storeInitData puts a response in memory, writes it to preferences as JSON and pre-caches
 * JavaScript for "loadJS" jump-filter rules. Every getter reads through getInitResult, so each one
 * answers even before any response has been stored. When nothing has been stored, protocol links
 * and policy URLs come from defaults built from EnvConfig.getBaseServerUrl().
 * FlavorHelper.isLoanApp() chooses between the loan and finance variants of those defaults.
 */
package com.elvalio.atom.home.manager;

import android.text.TextUtils;

import com.elvalio.atom.uc.constants.EnvConfig;
import com.elvalio.atom.uc.model.net.cell.resp.FilterConfigResult;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.TabInfo;
import com.elvalio.atom.uc.utils.DataUtils;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.spider.base.flavor.FlavorHelper;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存储初始化接口返回的数据
 */
public class InitDataManager {
    // 金融隐私政策
    public final static String JR_PRIVACY_POLICY_URL = EnvConfig.getBaseServerUrl() + "/m/plat/page/agreement?cs=finance&productNo=FINAPP&type=static&protocolName=PRIVACYPOLICY";
    // 金融用户服务协议
    public final static String JR_USER_POLICY_URL = EnvConfig.getBaseServerUrl() + "/m/finweb/page/protocolList?clientSource=FINANCE&from=about";
    // 借款隐私政策
    public final static String JD_PRIVACY_POLICY_URL = EnvConfig.getBaseServerUrl() + "/m/plat/page/agreement?cs=finance&productNo=FINAPP&type=static&protocolName=LOANPRIVACYPOLICY";
    // 借款用户服务协议
    public final static String JD_USER_POLICY_URL = EnvConfig.getBaseServerUrl() + "/m/finweb/page/protocolList?clientSource=FINANCE&from=guide";
    /**
     * In-memory copy of the current response. storeInitData sets it, or getInitResult fills it
     * lazily. No shown code clears it, so after the first lookup it is always non-null.
     */
    private InitResult cachedInitResult;

    /**
     * Private so that the only instance is the one the holder class creates.
     */
    private InitDataManager() {
    }

    public static InitDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The URL constants are concatenated once, at class initialization, so a later change to the
     * base server URL is not reflected. The loan flavor gets the JD URL and every other flavor
     * gets the JR URL.
     */
    public static String getUserPolicyUrl() {
        if (FlavorHelper.isLoanApp()) {
            return JD_USER_POLICY_URL;
        }
        return JR_USER_POLICY_URL;
    }

    public static String getPrivacyPolicyUrl() {
        if (FlavorHelper.isLoanApp()) {
            return JD_PRIVACY_POLICY_URL;
        }

        return JR_PRIVACY_POLICY_URL;
    }

    /**
     * Builds a new config on each call with exactly two entries in a fixed order: the user
     * agreement, then the privacy policy. Only the privacy entry's display name differs between
     * flavors; both URLs come from the flavor-aware getters.
     */
    public InitResult.ProtocolConfig getDefaultProtocolConfig() {
        InitResult.ProtocolConfig config = new InitResult.ProtocolConfig();
        List<InitResult.ProtocolInfo> infoList = new ArrayList<>();
        if (FlavorHelper.isLoanApp()) {

            InitResult.ProtocolInfo protocolInfo1 = new InitResult.ProtocolInfo();
            protocolInfo1.protocolName = "用户服务协议";
            protocolInfo1.protocolUrl = getUserPolicyUrl();
            infoList.add(protocolInfo1);

            InitResult.ProtocolInfo protocolInfo2 = new InitResult.ProtocolInfo();
            protocolInfo2.protocolName = "示例借款隐私政策";
            protocolInfo2.protocolUrl = getPrivacyPolicyUrl();
            infoList.add(protocolInfo2);

        } else {
            InitResult.ProtocolInfo protocolInfo1 = new InitResult.ProtocolInfo();
            protocolInfo1.protocolName = "用户服务协议";
            protocolInfo1.protocolUrl = getUserPolicyUrl();
            infoList.add(protocolInfo1);

            InitResult.ProtocolInfo protocolInfo2 = new InitResult.ProtocolInfo();
            protocolInfo2.protocolName = "示例金融隐私政策";
            protocolInfo2.protocolUrl = getPrivacyPolicyUrl();
            infoList.add(protocolInfo2);
        }

        config.protocolInfoList = infoList;
        return config;
    }

    /**
     * A null argument is ignored, so the previously cached result stays in effect.
     */
    public void storeInitData(InitResult initInfo) {
        if (initInfo == null) {
            return;
        }
        // The memory cache must be updated first, because getFilterConfig below reads through
        // getInitResult and must see the new configs.
        cachedInitResult = initInfo;
        QLog.d("storeInitData-----");
        // Persisted under the "initInfo" key, which getCacheData reads back on a later cold start.
        DataUtils.putPreferences("initInfo", JsonUtils.toJsonString(initInfo));
        // The list is never null; with no configs it is empty and the loop does nothing.
        List<FilterConfigResult.ConfigInfo> infoList = getFilterConfig();
        for (FilterConfigResult.ConfigInfo info : infoList) {
            FilterConfigResult.InterceptAction action = info.action;
            // The type is compared case-insensitively, so "LOADJS" also triggers caching. Other
            // action types are left alone.
            if ("loadJS".equalsIgnoreCase(action.type)) {
                String jsUrl = action.jsUrl;
                info.cacheJsFile(jsUrl);
            }
        }
    }

    /**
     * Lookup order is memory, then preferences, then built-in defaults, so this never returns
     * null. The defaults mimic a success response (status code 0).
     */
    public InitResult getInitResult() {
        if (cachedInitResult != null) {
            return cachedInitResult;
        }
        // getCacheData returns null when the "initInfo" preference is empty, which sends control
        // into the default-building branch.
        cachedInitResult = getCacheData();
        if (cachedInitResult == null) {
            InitResult result = new InitResult();
            result.bstatus.code = 0;
            result.bstatus.des = "成功";
            result.data = new InitResult.InitData();
            InitResult.AuthConfig[] authConfigs;
            String[] cookieDomains;
            // A release build gets the production redirect host and two cookie domains. Any other
            // build gets the beta redirect host and a third cookie domain.
            if (GlobalEnv.getInstance().isRelease()) {
                authConfigs = new InitResult.AuthConfig[]{
                        new InitResult.AuthConfig("QUNAR", "AUTH_APP_ID_PLACEHOLDER_1", "https://jr.portal-one.example/app/authRedirect.do"),
                        new InitResult.AuthConfig("CTRIP", "AUTH_APP_ID_PLACEHOLDER_2", "https://jr.portal-one.example/app/authRedirect.do")
                };
                cookieDomains = new String[]{".portal-one.example", ".portal-two.example"};
            } else {
                authConfigs = new InitResult.AuthConfig[]{
                        new InitResult.AuthConfig("QUNAR", "AUTH_APP_ID_PLACEHOLDER_1", "https://jrbetaz.portal-one.example/app/authRedirect.do"),
                        new InitResult.AuthConfig("CTRIP", "AUTH_APP_ID_PLACEHOLDER_2", "https://jrbetaz.portal-one.example/app/authRedirect.do")
                };
                cookieDomains = new String[]{".portal-one.example", ".portal-two.example", ".portal-two-corp.example"};
            }
            result.data.authConfig = Arrays.asList(authConfigs);
            result.data.cookieDomains = Arrays.asList(cookieDomains);
            result.data.protocolConfig = getDefaultProtocolConfig();
            result.data.tabInfo = TabInfo.getDefaultData();
            // The defaults are cached only in memory. They are never written to preferences, so
            // each new process rebuilds them until storeInitData runs.
            cachedInitResult = result;
        }
        return cachedInitResult;
    }

    /**
     * Returns null both when data is missing and when the stored data has no user settings.
     */
    public InitResult.UserSettingsConfig getUserSettingConfig() {
        InitResult.InitData data = getInitResult().data;
        if (data != null) {
            return data.userSettingsConfig;
        }
        return null;
    }

    /**
     * "HOME_NEW" is used only when data itself is null. If data exists without a shuntVersion,
     * this returns null.
     */
    public String getHomeConfig() {
        InitResult.InitData data = getInitResult().data;
        if (data != null) {
            return data.shuntVersion;
        }
        return "HOME_NEW";
    }

    /**
     * When configs exist, returns the stored list itself, so changes to it alter the cached
     * result. Otherwise it returns a new empty list.
     */
    public List<FilterConfigResult.ConfigInfo> getFilterConfig() {
        InitResult.InitData data = getInitResult().data;
        if (data != null && !ArrayUtils.isEmpty(data.jumpFilterConfigs)) {
            return data.jumpFilterConfigs;
        }
        return new ArrayList<>();
    }

    /**
     * A null or empty server value falls back to the fixed login URL.
     */
    public String getFlogincUrl() {
        InitResult.InitData data = getInitResult().data;
        if (data != null && !TextUtils.isEmpty(data.flogincUrl)) {
            return data.flogincUrl;
        }

        return "https://m.portal-two.example/restapi/finance/cuser/fLoginCPay.do?authScope=FQ ";
    }

    /**
     * Returns null when the server sent no oaid or an empty one, never an empty string.
     */
    public String getAdOaid() {
        InitResult.InitData data = getInitResult().data;
        if (data != null && !TextUtils.isEmpty(data.oaid)) {
            return data.oaid;
        }

        return null;
    }

    /**
     * Returns false when data is missing; otherwise the server flag is returned as is.
     */
    public boolean isShowOpenScreenAd() {
        InitResult.InitData data = getInitResult().data;
        if (data != null) {
            return data.showOpenScreenAd;
        }

        return false;
    }

    /**
     * The server list is used whenever hasProtocolInfoList is true; otherwise the flavor default
     * applies. For example, the loan flavor with no server list yields two links, the user
     * agreement followed by the loan privacy policy, and both carry the same index. Null entries
     * are skipped.
     */
    public List<TextViewUtils.LinkText> getProtocolList(int index) {
        InitResult initResult = getInitResult();
        InitResult.ProtocolConfig protocolConfig = getDefaultProtocolConfig();
        List<InitResult.ProtocolInfo> infoList;

        if (initResult != null && initResult.hasProtocolInfoList()) {
            infoList = initResult.getProtocolConfig().protocolInfoList;
        } else {
            infoList = protocolConfig.protocolInfoList;
        }
        List<TextViewUtils.LinkText> linkTextList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            InitResult.ProtocolInfo info = infoList.get(i);
            if (info == null) {
                continue;
            }
            linkTextList.add(TextViewUtils.LinkText.createLinkText(info.protocolName, index, info.protocolUrl));
        }
        return linkTextList;
    }
    /**
     * An empty string is the preference default, so the absence of a stored response gives null,
     * not a parse attempt.
     */
    public InitResult getCacheData() {
        InitResult cacheData = null;
        String json = DataUtils.getPreferences("initInfo", "");
        if (!TextUtils.isEmpty(json)) {
            cacheData = JsonUtils.parseObject(json, InitResult.class);
        }
        return cacheData;
    }

    /**
     * Returns the stored list itself when hasCookieDomains is true; otherwise a new empty list.
     */
    public List<String> getCookieDomain() {
        if (getInitResult().hasCookieDomains()) {
            return getInitResult().data.cookieDomains;
        }
        return new ArrayList<>();
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final InitDataManager INSTANCE = new InitDataManager();
    }
}
