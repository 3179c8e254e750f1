/*
 * Every log call wraps an event id and business data, together with a fresh Env snapshot of user
 * and device ids, into a LogContent. That LogContent is serialized with fastjson and passed to
 * TalneLioManager.logEvent with an action id and a page. Nothing is built or sent until the
 * privacy agreement is accepted. The convenience overloads pick action id 3 for actions and 11 for
 * custom events. Builder collects key-value pairs into a JSONObject and then logs it as the data.
 * Any exception inside log is caught and dropped, so callers are not interrupted.
 */
package com.elvalio.atom.uc.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import trace.TalneLioManager;

import java.io.Serializable;

/**
 * Builds a JSON payload of environment plus business data and passes it to TalneLioManager under
 * the financeLogContent key.
 */
public class LogEngine {

    private static LogEngine sLogEngine;

    private final static String LOG_KEY = "financeLogContent";

    private LogEngine() {

    }

    public static LogEngine getInstance() {
        if (sLogEngine == null) {
            synchronized (LogEngine.class) {
                if (sLogEngine == null) {
                    sLogEngine = new LogEngine();
                }
            }
        }
        return sLogEngine;
    }

    /**
     * Page names passed as the page argument; JumpUrlManager uses PAGE_SYSTEM.
     */
    public static final String PAGE_LOGIN = "finapp_login";
    public static final String PAGE_RESTORE = "finapp_restore";
    public static final String PAGE_HOME = "finapp_home";
    public static final String PAGE_CFHY = "finapp_cfhy";
    public static final String PAGE_LAUNCH = "finapp_launch";
    public static final String PAGE_COMMON = "finapp_common";
    public static final String PAGE_SYSTEM = "finapp_system";


    /**
     * An empty RCInfo cid falls back to the app source id.
     */
    private String getLogCid() {
        String cid = RCInfo.getInstance().getCid();
        return TextUtils.isEmpty(cid) ? AppInfoConfig.getSourceId() : cid;
    }

    /**
     * An empty RCInfo gid falls back to the RCInfo fid.
     */
    private String getLogGid() {
        String gid = RCInfo.getInstance().getGid();
        return TextUtils.isEmpty(gid) ? RCInfo.getInstance().getFid() : gid;
    }

    /**
     * An empty RCInfo vid falls back to the app version name.
     */
    private String getLogVid() {
        String vid = RCInfo.getInstance().getVid();
        return TextUtils.isEmpty(vid) ? AppInfoConfig.getAppVersionName() : vid;
    }


    //未同意隐私协议时不上报
    private boolean shouldReject() {
        return !UCDataCache.isAgreementPrivacy();
    }


    /**
     * Public fields, so fastjson writes each one as a key of the same name inside the env object
     * of the payload.
     */
    public static class Env implements Serializable {

        private static final long serialVersionUID = 1L;

        /*****用户信息*****/
        public String platOpenId;
        public String payUserId;
        public String orgChannel;
        public String accountName;
        public String loginPhoneNo;
        public String displayName;
        public String nickName;
        public boolean ifRealName;
        /********状态参数*******/
        public String did;
        public String adid;
        public String clientId;
        public String vid;
        public String gid;
        public String cid;
        public String osVersion;
        public String appVersion;
        /************时间戳********/
        public String time;
    }

    /**
     * Builds a new snapshot on each call, so every event carries the user info and ids current at
     * the time it is sent.
     */
    public Env getEnv() {
        Env env = new Env();
        UserInfo userInfo = getUserInfo();
        env.platOpenId = userInfo.platOpenId;
        env.payUserId = userInfo.payUserId;
        env.orgChannel = userInfo.orgChannel;
        env.accountName = userInfo.accountName;
        env.loginPhoneNo = userInfo.loginPhoneNo;
        env.displayName = userInfo.displayName;
        env.nickName = userInfo.nickName;
        env.ifRealName = userInfo.ifRealName;
        /********状态参数*******/
        env.did = RCInfo.getInstance().getUid();
        env.adid = RCInfo.getInstance().getADID();
        env.clientId = RCInfo.getInstance().getClientID();
        env.vid = getLogVid();
        env.gid = getLogGid();
        env.cid = getLogCid();
        env.osVersion = RCInfo.getInstance().getOsVersion();
        // Always the app version name, while vid may instead hold RCInfo's value.
        env.appVersion = AppInfoConfig.getAppVersionName();
        // Decimal string of epoch milliseconds at the time of building.
        env.time = String.valueOf(System.currentTimeMillis());
        return env;
    }

    //临时缓存中有platOpenId时优先使用，否则取本地缓存的用户信息
    private UserInfo getUserInfo() {
        // The temporary cache wins only when its user info has a platOpenId; otherwise the locally
        // cached user info is used.
        return TemporaryCache.getInstance().getUserInfo().hasPlatOpenId() ? TemporaryCache.getInstance().getUserInfo() : UCDataCache.getUserInfo();
    }


    /**
     * The serialized payload. log does not set sensitive, so it is written as false.
     */
    public static class LogContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String dataIndex;
        public boolean sensitive;
        public LogEngine.Env env;//上报logEngine所需信息
        public Object data;//上报业务数据
    }

    public static final String AID_0 = "0";
    /**
     * 11 marks custom events; 3 is the action id and the default whenever aid is empty.
     */
    public static final String AID_11 = "11";
    public static final String AID_3 = "3";
    public static final String LOG_ORGID = "87";

    public static class Builder {
        /**
         * A fastjson JSONObject, so log turns it into JSON text before nesting it in the payload.
         */
        JSONObject jsonObject = new JSONObject();

        private String actionId;
        private String page;


        public Builder aid(String logAId) {
            this.actionId = logAId;
            return this;
        }

        public Builder page(String logTalneLio) {
            this.page = logTalneLio;
            return this;
        }

        /**
         * Putting a key that already exists replaces its earlier value.
         */
        public Builder put(String key, Object value) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * A null aid or page falls back in log to AID_3 and to the current trace id.
         */
        public void log(String eventId) {
            getInstance().log(eventId, jsonObject, actionId, page);
        }
    }

    public void logAction(String eventId, String page) {
        log(eventId, null, AID_3, page);
    }

    public void logAction(String eventId, Object data, String page) {
        log(eventId, data, AID_3, page);
    }

    public void logCustom(String eventId, Object data, String page) {
        log(eventId, data, AID_11, page);
    }

    /** A custom event with no data, on the current page. */
    public void logCustom(String eventId) {
        log(eventId, null, AID_11, null);
    }

    /** An action event with no data, on the current page. */
    public void log(String eventId) {
        log(eventId, null, AID_3, null);
    }

    /** An action event with its data (JSON text or object), on the current page. */
    public void log(String eventId, Object data) {
        log(eventId, data, AID_3, null);
    }

    public void log(String eventId, Object data, String aid, String page) {
        try {
            // Checked first, so nothing is collected from the caches without consent.
            if (shouldReject()) {
                return;
            }

            LogContent logContent = new LogContent();
            logContent.env = getEnv();
            logContent.dataIndex = eventId;
            // Both JSONObject kinds are stored as their text. For example, an object {"a":1} ends
            // up as the string "{\"a\":1}" inside the payload, while any other object is nested as
            // JSON.
            if (data != null && (data instanceof JSONObject || data instanceof org.json.JSONObject)) {
                logContent.data = data.toString();
            } else {
                logContent.data = data;
            }
            String logStr = JSON.toJSONString(logContent);
            //page若为空，则默认为当前页面
            if (TextUtils.isEmpty(page)) {
                // An empty page falls back to TalneLioManager's current trace id.
                page = TalneLioManager.getTraceId();
            }
            if (TextUtils.isEmpty(aid)) {
                aid = AID_3;
            }
            //增加日志输出
            if (ctrip.android.basebusiness.env.Package.isPackageDebugable()
                    || !ctrip.android.basebusiness.env.Env.isProductEnv()) {
                // Printed only in debuggable packages or outside the production environment.
                LogUtil.d("uc_mpoint", "logContent:" + logStr + "  aid:" + aid + "  page:" + page);
            }
            // Sent under the financeLogContent key, with the event id, the action id, the
            // serialized payload and the page.
            TalneLioManager.logEvent(LOG_KEY, eventId, aid, logStr, page);
        } catch (Exception e) {
        }
    }
}
