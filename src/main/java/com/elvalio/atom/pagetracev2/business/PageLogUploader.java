/*
 * Sends cached page-trace log files to the trace URL and acts on the server's reply. enqueueLog
 * wraps a path in a LogState, and sendLogFile checks the file, the network and the uploading set
 * before sending. The HTTP reply comes back through onResponse to handleResponse. That step clears
 * the uploading mark and deletes the file for statuses 1, 2 and 3; for any other status it resends
 * once while the app is in the foreground. Deleting a file calls onSendComplete, which does
 * nothing here and lets a subclass chain further uploads.
 */
package com.elvalio.atom.pagetracev2.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.elvalio.atom.pagetracev2.net.LogState;
import com.elvalio.atom.pagetracev2.net.UploadLogsResult;
import com.elvalio.atom.pagetracev2.net.http.HttpCallback;
import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.torremex.DeviceInfo2;
import app.torremex.FileUtils2;
import app.torremex.TraceLogger;
import talnelio.cache.LocalFileManager;
import talnelio.cache.TraceFileHelper;
import request.HttpTaskSender;
import net.rentarex.ApiRequest;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 页面跟踪v2.0 接口上传
 *
 */
public class PageLogUploader implements HttpCallback {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read once when the uploader is built, then set as each request's tag.
     */
    private String hostPath = TalneLioConfig.getTraceUrl();

    PageLogUploader() {

    }

    /**
     * Wraps a JSON array text as ctx in an object, together with reqClient and a batchKey made of
     * the current millis, an underscore and the first 8 characters of a random UUID. Returns null
     * for null or empty input.
     */
    public String buildBody(String logs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{logs}, this, changeQuickRedirect, false, 1160, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        /**
         * create ctx, batch key
         */
        if (TextUtils.isEmpty(logs)) {
            return null;
        }
        org.json.JSONObject jsonData = null;
        // If the text is not a JSON array, the exception is printed and the still-empty object,
        // "{}", is returned.
        try {
            jsonData = new org.json.JSONObject();
            JSONArray ctxArray = null;
            ctxArray = new JSONArray(logs);
            String batchKey = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
            jsonData.put("batchKey", batchKey);
            jsonData.put("ctx", ctxArray);
            jsonData.put("reqClient", "Native");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonData == null) {
            return "";
        }
        return jsonData.toString();
    }

    private void handleResponse(ApiRequest request, BaseResult base) {
        if (PatchProxy.proxy(new Object[]{request, base}, this, changeQuickRedirect, false, 1162, new Class[]{ApiRequest.class, BaseResult.class}).isSupported) {
            return;
        }
        if (null != request) {
            UploadLogsResult res = (UploadLogsResult) base;
            LogState state = (LogState) request.extraData;
            // A missing result or an empty status becomes "null", which falls through to the retry
            // branch.
            String status = (res != null && !TextUtils.isEmpty(res.status)) ? res.status : "null";
            TraceLogger.logError("PageTraceLogV2", "send log res status:" + status);
            // Cleared before the status check so that sendLogFile no longer skips this path as
            // uploading; the retry below relies on this.
            LocalFileManager.getInstance().removeUploadingFile(state.getLogPath());
            if ("1".equals(status)) {
                //done,remove file
                TraceLogger.logInfo("PageTraceLogV2", "send success, del log file " + state.getLogPath());
                removeLogFile(state.getLogPath());

            } else if ("2".equals(status)) {
                TraceLogger.logError("PageTraceLogV2", "send fail. param error, del log file " + state.getLogPath());
                removeLogFile(state.getLogPath());
                // Statuses 2 and 3 delete the file as success does, but also report the status and
                // file name as o_pgv2_SendLogError.
                reportSendError(status, state);

            } else if ("3".equals(status)) {
                //done, remove the file
                TraceLogger.logError("PageTraceLogV2", "send fail. json error, del log file " + state.getLogPath());
                removeLogFile(state.getLogPath());
                reportSendError(status, state);

            } else {
                // A retryNum below 1 allows one resend per LogState. The same state goes back to
                // sendLogFile with its count raised, so a second failure stops. In the background
                // the file stays on disk and is not resent here.
                if (state.getRetryNum() < 1) {
                    if (!TalneLioConfig.isAppBackground()) {
                        TraceLogger.logInfo("PageTraceLogV2", "发送日志失败，重试" + state.getLogPath());
                        state.addRetryNum();//增加重试次数
                        sendLogFile(state);
                    } else {
                        TraceLogger.logInfo("PageTraceLogV2", "发送日志失败，app 处于后台，不再重试" + state.getLogPath());
                    }
                } else {
                    TraceLogger.logInfo("PageTraceLogV2", "发送日志失败，超过重试次数");
                }

            }

        }
    }

    private void reportSendError(String errorReason, LogState state) {
        if (PatchProxy.proxy(new Object[]{errorReason, state}, this, changeQuickRedirect, false, 1164, new Class[]{String.class, LogState.class}).isSupported) {
            return;
        }
        JSONObject ext = new JSONObject();
        ext.put("status", errorReason);
        ext.put("filename", FileUtils2.getFileName(state.getLogPath()));
        TalneLioLogV2.logCustom("o_pgv2_SendLogError", ext);
    }

    /**
     * Synchronized like enqueueLog, so the uploading check and addUploadingFile for a path happen
     * under one lock per uploader.
     */
    private synchronized void sendLogFile(LogState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 1158, new Class[]{LogState.class}).isSupported) {
            return;
        }
        if (null == state) return;
        try {
            String filePath = state.getLogPath();
            if (TextUtils.isEmpty(filePath)) return;
            File file = new File(filePath);
            // A missing file is reported, and its path is dropped through removeLocalFile.
            if (!file.exists()) {
                TraceLogger.logError("PageTraceLogV2", "文件不存在:" + filePath);
                reportSendError("file not exists", state);
                LocalFileManager.getInstance().removeLocalFile(filePath);
            } else if (!DeviceInfo2.isNetworkConnected(TalneLioConfig.getContext())) {
                TraceLogger.logError("PageTraceLogV2", "没有网络，不上传日志:" + filePath);
                reportSendError("network not available", state);
            } else if (LocalFileManager.getInstance().getUploadingFiles().contains(filePath)) {
                //正在上传，跳过
                TraceLogger.logError("PageTraceLogV2", "该日志 上传中，不再处理:" + filePath);
            } else {
                org.json.JSONObject talneLioParam = TraceFileHelper.readCacheFile(file);
                if (talneLioParam == null) {
                    TraceLogger.logError("PageTraceLogV2", "talneLioParam == null");
                    return;
                }

                // The LogState rides on extraData so handleResponse can find the path and retry
                // count; setting the callback to this routes the reply to onResponse.
                ApiRequest apiRequest = HttpTaskSender.newTask(talneLioParam, UploadLogsResult.class);
                apiRequest.extraData = state;
                apiRequest.tag = hostPath;
                apiRequest.callback = this;
                TraceLogger.logError("PageTraceLogV2", "startRequest hostPath=" + apiRequest.tag);

                HttpTaskSender.send(apiRequest);

                TraceLogger.logError("PageTraceLogV2", "send filePath=" + filePath);
                //add to uploading files
                LocalFileManager.getInstance().addUploadingFile(filePath);
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
    }

    /**
     * Hook called after each deletion in removeLogFile; PageLogFileUploader overrides it to start
     * the next pending-file run.
     */
    public void onSendComplete(String logPath) {
        //do nothing
    }

    public synchronized void enqueueLog(String logPath) {
        if (PatchProxy.proxy(new Object[]{logPath}, this, changeQuickRedirect, false, 1159, new Class[]{String.class}).isSupported) {
            return;
        }
        // Each call starts a new LogState, so the one-retry limit in handleResponse applies per
        // call, not per file.
        sendLogFile(new LogState(logPath));
    }

    public void removeLogFile(String logPath) {
        if (PatchProxy.proxy(new Object[]{logPath}, this, changeQuickRedirect, false, 1163, new Class[]{String.class}).isSupported) {
            return;
        }
        LocalFileManager.getInstance().removeLocalFile(logPath);
        onSendComplete(logPath);
    }


    @Override
    public void onResponse(ApiRequest request, BaseResult base) {
        if (PatchProxy.proxy(new Object[]{request, base}, this, changeQuickRedirect, false, 1161, new Class[]{ApiRequest.class, BaseResult.class}).isSupported) {
            return;
        }
        handleResponse(request, base);
    }

}
