/*
 * Static entry point for page-trace logging: callers either init explicitly with a context and
 * optional parameter set, or let any logging, flush or upload call initialize lazily through
 * checkInit. Page, action and custom helpers wrap their input into a LogData with the matching aid
 * and funnel into traceLog, which hands it to PageTraceManager. H5 event arrays skip LogData and
 * go straight to saveEvents.
 */
package com.elvalio.atom.pagetracev2.api;

import android.content.Context;
import android.text.TextUtils;

import upload.UploadTimeConfig;

import core.PageTraceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.pagetracev2.business.LogData;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.UBTLogUtil;

import app.torremex.TraceLogger;

import java.util.Map;

import org.json.JSONException;

/**
 * 规则：
 * （1）当上传页面时，aid必须为“0”
 * （2）当上传行为时，aid必须为“3”
 * （3）当上传自定义时，aid必须为“11”
 */
@ProguardKeep
public class TalneLioLogV2 {

    /**
     * 初始化PageTrace
     *
     * @param context context
     */
    public static void init(Context context) {
        init(context, null);
    }

    public static void traceLogJs(JSONArray array) {
        checkInit(null);
        org.json.JSONArray tmp = null;
        try {
            // The fastjson array is copied by serializing it to a string and parsing that as an
            // org.json array; a parse failure is rethrown unchecked, so the batch is not saved and
            // the caller sees a RuntimeException.
            tmp = new org.json.JSONArray(array.toJSONString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        PageTraceManager.getInstance().saveEvents(tmp);
    }

    /**
     * @param context context
     * @param params 公参配置
     */
    public static void init(Context context, ITalneLioParams params) {
        PageTraceManager.init(context, params);
    }

    /**
     * js接口，用于H5埋点event上传
     *
     * @param array
     */
    public static void traceLogJs(org.json.JSONArray array) {
        checkInit(null);
        PageTraceManager.getInstance().saveEvents(array);
    }

    /**
     * 未初始化时使用默认参数初始化
     *
     * @param props 随检查事件上报的参数
     */
    public static void checkInit(Map<String, Object> props) {
        // Readiness comes from PageTraceManager.isReady; when it is false, a dev trace carrying
        // props is recorded and then init runs with the application-wide context and no params.
        if (!hasBeenInitialized()) {
            TraceLogger.logInfo("PageTraceLogV2", "checkInit, hasBeenInitialized false");
            UBTLogUtil.logDevTrace("o_pgv2_check_init", props);
            init(FoundationContextHolder.getContext());
        }
    }

    /**
     * 是否禁止上传，true表示禁止
     */
    public static void forbidUpload(boolean b) {
        PageTraceManager.getInstance().setPrivacyRestricted(b);
    }

    public static void forceUpload() {
        checkInit(null);
        PageTraceManager.getInstance().flush();
    }

    /**
     * @return 是否已初始化
     */
    public static boolean hasBeenInitialized() {
        return PageTraceManager.isReady();
    }

    /**
     * All seven values pass through unchecked; in debug mode an empty aid, or an empty page and
     * action together, make LogData.Builder.create throw.
     */
    public static void log(String ts, String aid, String afp, String ext, String onload, String page, String from) {
        traceLog(ts, new LogData.Builder().setFrom(from).setOnload(onload).setPage(page).setAid(aid).setAction(afp).setExt(ext).create());
    }

    /**
     * 行为埋点上传，结构为 jsonobject
     * aid约束为："3"
     */
    public static void logAction(String action, JSONObject ext) {
        // Null or empty actions are dropped silently, which also means create's debug check on
        // page or action can never fire for these calls.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // A null ext is sent as an empty string rather than null.
        String ed = ext != null ? ext.toJSONString() : "";
        traceLog(null, new LogData.Builder().setAction(action).setExt(ed).setAid(LogData.AID_ACTION).create());
    }

    /**
     * 自定义埋点上传，结构为 jsonobject
     * aid约束为："11"
     */
    public static void logCustom(String action, JSONObject ext) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String ed = ext != null ? ext.toJSONString() : "";
        traceLog(null, new LogData.Builder().setAction(action).setExt(ed).setAid(LogData.AID_CUSTOM).create());
    }

    /**
     * 页面生命周期的埋点上传，结构为 jsonobject
     * aid约束为："0"
     */
    public static void logPage(String action, String page, JSONObject ext) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String ed = ext != null ? ext.toJSONString() : "";
        traceLog(null, new LogData.Builder().setAction(action).setPage(page).setExt(ed).setAid(LogData.AID_PAGE).create());
    }

    /**
     * @param ts      时间戳，可以为空
     * @param logData 埋点数据
     */
    public static void traceLog(String ts, LogData logData) {
        checkInit(null);
        PageTraceManager.getInstance().logEvent(ts, logData);
    }

    public static void uploadTimeTrigger() {
        checkInit(null);
        // Both the force flag and the delay are read from UploadTimeConfig at the moment of the
        // call.
        PageTraceManager.getInstance().flushStorage(UploadTimeConfig.isTimeForce(), UploadTimeConfig.getDelayTime());
    }
}
