/*
 * Holds the app's launch configuration from the init request and answers config questions from it,
 * falling back first to the copy saved in preferences and then to built-in defaults.
 * requestInitInfo sends the request and arms a 1.5 s timeout. A response with code 200 is cached
 * and saved, a response with any other code is retried once, and errors are reported. Each outcome
 * goes through notifyInitFinished as a status (0 success, 1 timeout, 2 failure), which fires the
 * one-shot ResponseListener and cancels the pending timeout. Status tracking and the timeout run
 * only on a fresh install or update, and one process-wide instance holds all of this state.
 */
package com.elvalio.atom.uc.init;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.util.DataUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app2.AppFlavor;

/**
 * 初始化数据管理类
 * 包含初始化接口请求，数据缓存
 */
public class InitDataManager {

    // 金融版协议地址
    public final static String privacyPolicyUrl = EnvConfig.getBaseServerUrl() + "/m/plat/page/agreement?cs=finance&productNo=FINAPP&type=static&protocolName=PRIVACYPOLICY";
    public final static String protocolListUrl = EnvConfig.getBaseServerUrl() + "/m/finweb/page/protocolList?clientSource=FINANCE&from=about";
    // 借款版协议地址
    public final static String loanPrivacyUrl = EnvConfig.getBaseServerUrl() + "/m/plat/page/agreement?cs=finance&productNo=FINAPP&type=static&protocolName=LOANPRIVACYPOLICY";
    public final static String loanProtocolListUrl = EnvConfig.getBaseServerUrl() + "/m/finweb/page/protocolList?clientSource=FINANCE&scene=LOAN_APP&from=about";

    /**
     * Each flavor has its own pair of agreement pages; AppFlavor picks one at call time, while the
     * URLs themselves are fixed from the base server URL when the class loads.
     */
    public static String getPrivacyPolicyUrl() {
        if (AppFlavor.isLoanApp()) {
            return loanPrivacyUrl;
        }
        return privacyPolicyUrl;
    }

    public static String getProtocolListUrl() {
        if (AppFlavor.isLoanApp()) {
            return loanProtocolListUrl;
        }
        return protocolListUrl;
    }

    /** The link of the second privacy text: the user agreement list of the flavor. */
    public static String getAltAgreementUrl() {
        return getProtocolListUrl();
    }

    /**
     * Unlike the agreement URLs, these are complete fixed URLs not built from the environment's
     * base server URL, so every environment gets the same page for a given flavor.
     */
    public static String getThirdPartyInfoUrl() {
        if (AppFlavor.isLoanApp()) {
            return "https://contents.appsite.example/activitysetupapp/mkt/index/thirdinfolistloan?isHideNavBar=NO&title=%E7%AC%AC%E4%B8%89%E6%96%B9%E5%85%B1%E4%BA%AB%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%E6%B8%85%E5%8D%95";
        }
        return "https://contents.appsite.example/activitysetupapp/mkt/index/thirdinfolist?isHideNavBar=NO&title=%E7%AC%AC%E4%B8%89%E6%96%B9%E5%85%B1%E4%BA%AB%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%E6%B8%85%E5%8D%95";
    }

    /**
     * Retries already made after a non-200 response; handleInitResponse allows one.
     */
    private int retryCount = 0;
    /**
     * Last outcome passed to notifyInitFinished: -1 until one is recorded, then 0 success, 1
     * timeout or 2 failure.
     */
    private int initStatus = -1;
    /**
     * Created lazily on the main looper by scheduleDelayedRequest and dropped by
     * notifyInitFinished, so a non-null value means a timeout may still be pending.
     */
    private DelayedMessageHandler retryHandler;
    /**
     * One-shot: notifyInitFinished calls it once and then clears it.
     */
    private ResponseListener responseListener;

    /**
     * Filled by getInitInfo or cacheInitInfo; after any getInitInfo call it is non-null.
     */
    private InitInfoResponse cachedInitInfo;
    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialized, on
     * the first getInstance call, and class initialization runs only once.
     */
    public static class InstanceHolder {
        private static final InitDataManager instance = new InitDataManager();
        static InitDataManager getInstance() {
            return instance;
        }
    }
    public static InitDataManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private InitDataManager() {}

    /**
     * 未命中网络&内存&缓存数据时,给个默认数据
     */

    private InitInfoResponse buildDefaultInitInfo(){
        // Used when neither memory nor preferences hold data, and code 200 makes it read as a
        // success to callers that check it. Product and non-product environments differ in their
        // auth redirect hosts, and non-product adds a third cookie domain.
        InitInfoResponse initInfoResponse = new InitInfoResponse();
        initInfoResponse.errorCode = 200;
        initInfoResponse.errorMsg = "成功";
        initInfoResponse.data = new InitInfoResponse.InitData();
        InitInfoResponse.AuthConfig[] authConfigs;
        String[] cookieDomains;
        if (Env.isProductEnv()) {
            authConfigs = new InitInfoResponse.AuthConfig[]{
                    new InitInfoResponse.AuthConfig("QUNAR", "APP_ID_PLACEHOLDER_1", "https://jr.partnersite.example/app/authRedirect.do"),
                    new InitInfoResponse.AuthConfig("CTRIP", "APP_ID_PLACEHOLDER_2", "https://jr.partnersite.example/app/authRedirect.do")
            };
            cookieDomains = new String[] {".partnersite.example", ".appsite.example"};
        }else {
            authConfigs = new InitInfoResponse.AuthConfig[]{
                    new InitInfoResponse.AuthConfig("QUNAR", "APP_ID_PLACEHOLDER_1", "https://jrbetaz.partnersite.example/app/authRedirect.do"),
                    new InitInfoResponse.AuthConfig("CTRIP", "APP_ID_PLACEHOLDER_2", "https://jrbetaz.partnersite.example/app/authRedirect.do")
            };
            cookieDomains = new String[] {".partnersite.example", ".appsite.example", ".appcorp.example"};
        }
        initInfoResponse.data.authConfig = Arrays.asList(authConfigs);
        initInfoResponse.data.cookieDomains = Arrays.asList(cookieDomains);

        // The protocol list follows the current flavor, and the tabs come from TabInfo's own
        // defaults.
        initInfoResponse.data.protocolConfig = buildProtocolConfig();
        initInfoResponse.data.tabInfo = TabInfo.getDefaultData();

        return initInfoResponse;
    }

    public interface ResponseListener {
        void onResponse();
    }

    public void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }
    /**
     * The listener is notified after the new response is stored, so a listener calling
     * getInitInfo reads the new value.
     */
    public void cacheInitInfo(InitInfoResponse response) {
        // A null response is ignored: the old cache and status stay as they are and nobody is
        // notified.
        if (response != null) {
            this.cachedInitInfo = response;
            // Persisted so a later launch can answer from getInitInfoFromPreferences before a new
            // request returns.
            DataUtils.putPreferences("initInfo", cachedInitInfo);
            notifyInitFinished(0);
        }
    }

    public String getOaid() {
        // getInitInfo never returns null, so only data needs a check; an empty oaid is reported as
        // null.
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null && !TextUtils.isEmpty(data.oaid)) {
            return data.oaid;
        }

        return null;
    }

    /**
     * 从配置文件中获取配置信息
     */
    public InitInfoResponse getInitInfoFromPreferences() {
        // A response without data, whether read from storage or the passed default, counts as
        // missing and yields null, which sends getInitInfo on to the built-in default.
        InitInfoResponse initInfoResponse = DataUtils.getPreferences("initInfo", new InitInfoResponse());
        if (initInfoResponse.data != null) {
            return initInfoResponse;
        }else {
            return null;
        }
    }

    public List<String> getCookieDomains() {
        InitInfoResponse info = getInitInfo();
        // The cached list itself is returned, not a copy; with no domains the caller gets a fresh
        // empty list each time.
        if (info != null && info.hasCookieDomains()) {
            return info.data.cookieDomains;
        } else {
            return new ArrayList<>();
        }
    }

    public InitInfoResponse.ProtocolConfig buildProtocolConfig(){
        // Always two entries in this order, service agreement then privacy policy, with names and
        // URLs chosen by flavor.
        InitInfoResponse.ProtocolConfig protocolConfig = new InitInfoResponse.ProtocolConfig();
        List<InitInfoResponse.ProtocolInfo> protocolInfoList = new ArrayList<>();
        if (AppFlavor.isLoanApp()) {
            InitInfoResponse.ProtocolInfo interactiveInfo = new InitInfoResponse.ProtocolInfo();
            interactiveInfo.protocolName = "《示例借款用户服务协议》";
            interactiveInfo.protocolUrl = getProtocolListUrl();
            protocolInfoList.add(interactiveInfo);

            InitInfoResponse.ProtocolInfo privacyInfo = new InitInfoResponse.ProtocolInfo();
            privacyInfo.protocolName = "《示例借款隐私政策》";
            privacyInfo.protocolUrl = getPrivacyPolicyUrl();
            protocolInfoList.add(privacyInfo);
        }else {
            InitInfoResponse.ProtocolInfo interactiveInfo = new InitInfoResponse.ProtocolInfo();
            interactiveInfo.protocolName = "《示例金融用户服务协议》";
            interactiveInfo.protocolUrl = getProtocolListUrl();
            protocolInfoList.add(interactiveInfo);

            InitInfoResponse.ProtocolInfo privacyInfo = new InitInfoResponse.ProtocolInfo();
            privacyInfo.protocolName = "《示例金融隐私政策》";
            privacyInfo.protocolUrl = getPrivacyPolicyUrl();
            protocolInfoList.add(privacyInfo);
        }
        protocolConfig.protocolInfoList = protocolInfoList;
        return protocolConfig;
    }

    public List<CFHyFilterConfigResponse.ConfigInfo> getJumpFilterConfigs() {
        // Copied into a new list so that sorting does not reorder the cached config.
        List<CFHyFilterConfigResponse.ConfigInfo> configList = new ArrayList<>();

        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null && !ArrayUtils.isEmpty(data.jumpFilterConfigs)) {
            configList.addAll(data.jumpFilterConfigs);
        }

        if (configList.size() > 0) {
            // Ascending priority: priorities 3, 1, 2 come out as 1, 2, 3, and because
            // Collections.sort is stable, equal priorities keep their cached order.
            Collections.sort(configList, new Comparator() {
                public int compareByPriority(CFHyFilterConfigResponse.ConfigInfo c1, CFHyFilterConfigResponse.ConfigInfo c2) {
                    return c1.priority - c2.priority;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPriority((CFHyFilterConfigResponse.ConfigInfo) o1, (CFHyFilterConfigResponse.ConfigInfo) o2);
                }
            });
        }

        return configList;
    }

    public String getFlogincUrl() {
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null && !TextUtils.isEmpty(data.flogincUrl)) {
            return data.flogincUrl;
        }
        return "https://m.appsite.example/restapi/finance/cuser/fLoginCPay.do?authScope=FQ ";
    }

    public InitInfoResponse getInitInfo() {
        if(cachedInitInfo != null ){
            return cachedInitInfo;
        }else {
            cachedInitInfo = getInitInfoFromPreferences();
            if(cachedInitInfo == null){
                cachedInitInfo = buildDefaultInitInfo();
            }
            return cachedInitInfo;
        }
    }

    /**
     * 解析协议文字，并返回超链接信息
     */
    public List<TextViewUtils.LinkText> getProtocolLinkTexts(int colorResId) {
        // Cached protocol entries are used when present, otherwise the flavor defaults from
        // buildProtocolConfig. Null entries are skipped, so two entries with one null give one
        // link, and every link gets the given color resource.
        InitInfoResponse initInfoResponse = getInitInfo();
        InitInfoResponse.ProtocolConfig protocolConfig;
        if (initInfoResponse != null && initInfoResponse.hasProtocolInfoList()){
            protocolConfig = initInfoResponse.getProtocolConfig();
        }else {
            protocolConfig = buildProtocolConfig();
        }
        List<InitInfoResponse.ProtocolInfo> protocolInfoList = protocolConfig.protocolInfoList;
        List<TextViewUtils.LinkText> linkTextList = new ArrayList<>();
        for (int i = 0; i < protocolInfoList.size(); i++) {
            InitInfoResponse.ProtocolInfo protocol = protocolInfoList.get(i);
            if (protocol != null) {
                linkTextList.add(TextViewUtils.LinkText.createLinkText(protocol.protocolName, colorResId, protocol.protocolUrl));
            }
        }
        return linkTextList;
    }

    public TabInfo getTabInfo() {
        InitInfoResponse.InitData data = getInitInfo().data;
        // An empty tab list falls back to the TabInfo defaults, the same as a missing one.
        if (data != null && data.tabInfo != null && !ArrayUtils.isEmpty(data.tabInfo.infoList)) {
            return data.tabInfo;
        }
        return TabInfo.getDefaultData();
    }

    public boolean shouldUploadAppList() {
        InitInfoResponse.InitData data = getInitInfo().data;
        // Upload stays off unless the init data enables it.
        boolean uploadAppList = (data != null && data.uploadAppList);
        return uploadAppList;
    }

    public InitInfoResponse.UserSettingsConfig getUserSettingsConfig() {
        InitInfoResponse.InitData data = getInitInfo().data;
        // Returns null both when data is missing and when data carries no user settings.
        if (data != null) {
            return data.userSettingsConfig;
        }
        return null;
    }

    public boolean isInitPending() {
        // On a fresh install or update this stays false until notifyInitFinished records any
        // outcome, including timeout or failure; on other launches it is always true because no
        // status is tracked.
        if (HomeConfig.isAppNewUpdate() || HomeConfig.isAppNewInstall()) {
            return this.initStatus != -1;
        }

        return true;
    }

    public boolean shouldInitOaidSdk() {
        // The fallbacks for missing data differ per flag: true here, for the upgrade prompt and
        // for simple risk, but false for the opening-screen ad.
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null) {
            return data.initOaidSDK;
        }
        return true;
    }

    public boolean shouldShowAppUpgrade() {
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null) {
            return data.showAppUpgrade;
        }
        return true;
    }

    // 是否展示开屏广告
    public boolean shouldShowOpenScreenAd() {
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null) {
            return data.showOpenScreenAd;
        }
        return false;
    }


    /**
     * 是否使用risk镜像sdk
     */
    public boolean shouldUseSimpleRisk(){
        InitInfoResponse.InitData data = getInitInfo().data;
        if (data != null) {
            return data.useSimpleRisk;
        }
        return true;
    }

    /**
     * Runs on the main looper. Message 0 is the timeout armed by scheduleDelayedRequest, and if it
     * fires before any response it records status 1 and notifies the listener.
     */
    public static class DelayedMessageHandler extends Handler {

        public DelayedMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            if (msg.what == 0) {
                getInstance().notifyInitFinished(1);
            }
        }
    }

    public void reportInitFailure(CTHTTPError error) {
        // Status 2 is recorded before logging, so the listener hears of the failure without
        // waiting for the timeout.
        notifyInitFinished(2);
        // 监控初始化请求情况
        JSONObject params = new JSONObject();
        params.put("isNewUpdate", HomeConfig.isAppNewUpdate());
        params.put("isNewInstall", HomeConfig.isAppNewInstall());
        // hasOA reads the oaid from whatever init info is cached now, which after a failure is the
        // saved or default copy.
        params.put("hasOA", !TextUtils.isEmpty(InitDataManager.getInstance().getOaid()));
        params.put("brand", android.os.Build.BRAND);
        LogEngine.getInstance().logCustom("CFAppInitLaunchResult", params, "finapp_restore");
    }

    public void handleInitResponse(InitInfoResponse response) {
        // Only code 200 counts as success; a null response reaching here is handled as a failed
        // one.
        boolean success = response != null && response.errorCode == 200;
        if (success) {
            ToastMaker.showDebugToast("获取初始信息成功");
            LogEngine.getInstance().logCustom("GetInitInfoSucc", null, "finapp_launch");
            // Cached before the cookie update runs; cacheInitInfo also records status 0 and fires
            // the listener.
            InitDataManager.getInstance().cacheInitInfo(response);
            UCCookieManager.getInstance().updateUCCookieFromInit();

            // 监控初始化请求情况
            JSONObject params = new JSONObject();
            params.put("isNewUpdate", HomeConfig.isAppNewUpdate());
            params.put("isNewInstall", HomeConfig.isAppNewInstall());
            params.put("hasOA", !TextUtils.isEmpty(InitDataManager.getInstance().getOaid()));
            params.put("brand", android.os.Build.BRAND);
            LogEngine.getInstance().logCustom("CFAppInitLaunchResult", params, "finapp_restore");
        } else {
            // The first failed response sends one new request, which queues another 1.5 s timeout
            // message beside any earlier one; whichever fires first records status 1 and removes
            // the rest. A second failure ends the attempt with status 2.
            if (retryCount < 1) {
                retryCount += 1;
                requestInitInfo();
            } else {
                notifyInitFinished(2);

                InitInfoResponse cachedResponse = InitDataManager.getInstance().getInitInfoFromPreferences();
                // The toast appears only when no saved config exists. It shows the server's
                // message if one is given, otherwise the local error text.
                if (cachedResponse == null) {
                    String errorMsg = FoundationContextHolder.getContext().getString(R.string.atom_uc_init_error_tips);
                    ToastMaker.showToast(response != null && !TextUtils.isEmpty(response.errorMsg) ? response.errorMsg : errorMsg);
                }

                // 监控初始化请求情况
                JSONObject params = new JSONObject();
                params.put("isNewUpdate", HomeConfig.isAppNewUpdate());
                params.put("isNewInstall", HomeConfig.isAppNewInstall());
                params.put("hasOA", !TextUtils.isEmpty(InitDataManager.getInstance().getOaid()));
                params.put("brand", android.os.Build.BRAND);
                LogEngine.getInstance().logCustom("CFAppInitLaunchResult", params, "finapp_restore");
            }
        }
    }

    public void scheduleDelayedRequest() {
        // Logged on every launch, before the check that skips the timeout when this is neither a
        // fresh install nor an update.
        LogEngine.getInstance().logCustom("GetInitInfoEnter", null, "finapp_launch");

        if (!HomeConfig.isAppNewUpdate() && !HomeConfig.isAppNewInstall()) {
            return;
        }
        // Reused while a timeout is pending, so repeated calls add messages to one handler that
        // notifyInitFinished clears in one step.
        if (retryHandler == null) {
            retryHandler = new DelayedMessageHandler(Looper.getMainLooper());
        }
        // Unless a response clears it first, message 0 becomes status 1 in DelayedMessageHandler
        // after 1500 ms.
        retryHandler.sendEmptyMessageDelayed(0, 1500);
        LogEngine.getInstance().logCustom("Init_Data_Request", null, "finapp_launch");
    }

    public void notifyInitFinished(int status) {
        // Outside a fresh install or update, nothing is recorded and the listener is never called,
        // which is why isInitPending returns true on those launches.
        if (!HomeConfig.isAppNewUpdate() && !HomeConfig.isAppNewInstall()) {
            return;
        }
        this.initStatus = status;
        // Clearing all messages cancels any pending timeout, so a response and a timeout never
        // both notify.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
        // Notify, then clear. A later outcome, such as a success arriving after the timeout, still
        // updates the status and the cache but neither calls a listener again nor logs here.
        if (responseListener != null) {
            responseListener.onResponse();
            responseListener = null;

            JSONObject params = new JSONObject();
            params.put("type", status);
            LogEngine.getInstance().logCustom("Init_Data_Response", params, "finapp_launch");
        }
    }

    /**
     * The timeout is armed before sending, so a slow server still releases the listener after 1.5
     * s; a late success is still cached.
     */
    public void requestInitInfo() {
        // 发起schedule
        scheduleDelayedRequest();
        // 发起请求
        InitInfoRequest initInfoRequest = new InitInfoRequest();
        CTHTTPRequest request = CFHTTPRequestUtil.buildHTTPRequest(initInfoRequest.getUrl(), initInfoRequest, InitInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<InitInfoResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<InitInfoResponse> response) {
                // A reply without a body goes to reportInitFailure and is not retried, unlike a
                // body with a non-200 code.
                if (response != null && response.responseBean != null) {
                    handleInitResponse((InitInfoResponse) response.responseBean);
                } else {
                    reportInitFailure(null);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                reportInitFailure(error);
            }
        });
    }
}
