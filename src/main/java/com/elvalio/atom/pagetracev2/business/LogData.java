/*
 * Serializable record of one trace event, filled through the nested Builder; the aid constants
 * label page, action and custom events. The timestamp is stamped when the object is constructed,
 * and create adds network type and OS and, in debug mode, rejects incomplete events.
 */
package com.elvalio.atom.pagetracev2.business;

import android.text.TextUtils;

import ctrip.foundation.ProguardKeep;

import app.torremex.DeviceInfo2;

import java.io.Serializable;

@ProguardKeep
public final class LogData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The aid values match the rules in the TalneLioLogV2 header. logPage, logAction and
     * logCustom each set one of them.
     */
    public static final String AID_PAGE = "0";
    public static final String AID_ACTION = "3";
    public static final String AID_CUSTOM = "11";
    /**
     * 采集时间
     */
    public String ts;
    /**
     * 页面标识
     */
    public String page;
    /**
     * 标识是页面、行为或者自定义事件
     */
    public String aid;
    /**
     * 扩展信息，JSON字符串
     */
    public String ext;
    /**
     * 用户行为类型
     */
    public String action;

    public String orgChannel;
    /**
     * 来源
     */
    public String from;
    /**
     * 页面加载耗时
     */
    public String onload;
    /**
     * 网络
     */
    public String net;
    /**
     * 操作系统信息
     */
    public String os;

    /**
     * 用户userid
     */
    public String uid;

    public LogData() {
        // Because Builder creates its LogData in a field initializer, ts is the time the builder
        // was made, as epoch milliseconds in a decimal string, not the time create runs.
        this.ts = String.valueOf(System.currentTimeMillis());
    }

    public static class Builder {
        /**
         * One builder owns exactly one LogData; create returns that same object, so setters called
         * after create change the event already returned.
         */
        private LogData logData = new LogData();

        public Builder setAid(String aid) {
            logData.aid = aid;
            return this;
        }

        public Builder setPage(String page) {
            logData.page = page;
            return this;
        }

        public Builder setAction(String action) {
            logData.action = action;
            return this;
        }

        public Builder setExt(String ext) {
            logData.ext = ext;
            return this;
        }

        public Builder setFrom(String from) {
            logData.from = from;
            return this;
        }

        public Builder setOnload(String onload) {
            logData.onload = onload;
            return this;
        }

        public Builder setOrgChannel(String orgChannel) {
            logData.orgChannel = orgChannel;
            return this;
        }

        public Builder setUid(String uid) {
            logData.uid = uid;
            return this;
        }

        public LogData create() {
            // Validation runs only once TalneLioConfig holds both context and params and the
            // params report debug; in release, or before init, an event with no aid passes
            // through.
            if (TalneLioConfig.isInitialized() && TalneLioConfig.isDebugMode()) {
                if (TextUtils.isEmpty(this.logData.aid)) {
                    throw new RuntimeException("aid cont be null");
                }
                // An event needs at least one of page or action; for example page "home" with a
                // null action passes.
                if (TextUtils.isEmpty(this.logData.page) && TextUtils.isEmpty(this.logData.action)) {
                    throw new RuntimeException("page or action must be assigned one");
                }
            }
            // net stays null when TalneLioConfig has no context yet.
            if (TalneLioConfig.getContext() != null) {
                logData.net = DeviceInfo2.getNetworkType(TalneLioConfig.getContext());
            }
            // Every event built here gets this fixed os value, whatever the caller set.
            logData.os = "android";
            return logData;
        }
    }
}
