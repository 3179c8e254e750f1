/*
 * Uploads one page trace record per call. upload serialises the whole TalneLioModel to JSON inside
 * a CustomDataModel. It copies the token, uid, did and clientId from VerifyInfo when present and
 * stamps the request with epoch millis and a formatted local time. The request is then handed to a
 * TraceLogTask on the shared pool in TraceExecutors. The pool is created with five threads on
 * first use and reused afterwards. Exceptions thrown while building the request are swallowed, so
 * a failed upload is dropped without notice. getInstance lazily creates a singleton with
 * double-checked locking.
 */
package com.lantalio.faceverify.ptrace;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.CustomDataModel;
import com.lantalio.faceverify.data.info.TalneLioModel;
import com.lantalio.faceverify.data.info.PtraceLogRequest;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.net.RequestBodyBuilder;
import com.lantalio.faceverify.net.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * 页面埋点收集器
 */
public final class TalneLioUploader {
    /**
     * Set only by getInstance on its first call and returned by later calls.
     */
    public static TalneLioUploader instance;
    public boolean initialized = false;

    public static void upload(TalneLioModel talneLioModel, VerifyInfo verifyInfo) {
        try {
            String serverUrl = "https://m.api.example/restapi/soa2/25764/writeTraceLog";

            // When AppConfig's flag is set, the default endpoint is replaced by an alternate one
            // that carries a subEnv query parameter.
            if (AppConfig.getInstance().flag){
                serverUrl = "http://m.fat.api-test.example/restapi/soa2/25764/writeTraceLog?subEnv=fat18";
            }
            CustomDataModel customData = new CustomDataModel();
            if (null != verifyInfo) {
                customData.setPayToken(verifyInfo.token);
                if (!TextUtils.isEmpty(verifyInfo.terminalInfoModel.uid)) {
                    customData.setUid(verifyInfo.terminalInfoModel.uid);
                }
            }
            customData.setKey(talneLioModel.devOriKey);
            // The full model goes in as a JSON string, and the line below wraps that record in a
            // one-element JSON array string.
            customData.setCustomData(JSON.toJSONString(talneLioModel));
            if (!TextUtils.isEmpty(talneLioModel.talneLioId)) {
                customData.setTalneLioId(talneLioModel.talneLioId);
            }
            PtraceLogRequest request = new PtraceLogRequest();
            request.customDataList = JSON.toJSONString(Collections.singletonList(customData));
            if (null != verifyInfo && !TextUtils.isEmpty(verifyInfo.terminalInfoModel.did)) {
                request.did = verifyInfo.terminalInfoModel.did;
            }
            // Two timestamps are sent: raw epoch milliseconds as a decimal string, and the
            // human-readable form from currentTimeString.
            request.time = "" + System.currentTimeMillis();
            request.logTime = currentTimeString();
            if (null != verifyInfo && !TextUtils.isEmpty(verifyInfo.terminalInfoModel.uid)) {
                request.uid = verifyInfo.terminalInfoModel.uid;
            }
            if (null != verifyInfo && !TextUtils.isEmpty(verifyInfo.terminalInfoModel.clientId)) {
                request.clientId = (verifyInfo.terminalInfoModel.clientId);
            }

            TraceNetCallback callback = new TraceNetCallback();
            AppConfig.getInstance();
            RequestParams params = new RequestParams();
            params.params = request;
            RequestBodyBuilder bodyBuilder = new RequestBodyBuilder(params);
            // The pool is created on the first upload and shared by all later ones, so at most
            // five uploads run at the same time and the rest queue.
            if (TraceExecutors.executor == null) {
                TraceExecutors.executor = Executors.newFixedThreadPool(5);
            }
            TraceExecutors.executor.execute(new TraceLogTask(callback, serverUrl, bodyBuilder, request));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss.SSS in the device's default zone and returns
     * "" if formatting fails. A new SimpleDateFormat is built per call because that class is not
     * safe to share across threads.
     */
    public static String currentTimeString() {
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return simpleDateFormat.format(now);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * The unlocked outer check skips synchronisation once the instance exists. The inner check
     * stops two threads that both saw null from each creating one.
     */
    public static TalneLioUploader getInstance() {
        if (instance == null) {
            synchronized (TalneLioUploader.class) {
                if (instance == null) {
                    instance = new TalneLioUploader();
                }
            }
        }
        return instance;
    }

    public TalneLioUploader() {
    }
}
