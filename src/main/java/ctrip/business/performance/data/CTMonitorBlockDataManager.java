/*
 * Turns block and ANR models into local metrics, listener events and HTTP reports. reportBlock and
 * reportAnr are the entry points. Both write UBT metrics, and for foreground models with the
 * matching flag enabled they call reportToApm, which serializes only @Expose fields, wraps the
 * JSON and posts it through reportContent. A system ANR is throttled by lastSystemAnrTime and
 * cached in CTMonitorStorage before it is sent; the cache is cleared only when a response arrives.
 * reportAnr also starts two background jobs: one uploads a window screenshot, the other zips and
 * uploads the ANR trace directory. Both use file names that are also stored in the model's ext
 * map.
 */
package ctrip.business.performance.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.upload.CTApmUploadManager;
import ctrip.android.service.upload.CTCrashWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageCallback;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.business.performance.CTMonitorConstants;
import ctrip.business.performance.CTMonitorContext;
import ctrip.business.performance.CTMonitorEventListener;
import ctrip.business.performance.CTMonitorUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okio.Okio;

import org.json.JSONObject;

public class CTMonitorBlockDataManager {
    private static final String TAG = "CTMonitorBlockDataManager";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Time of the last reported system ANR, read from System.currentTimeMillis. It starts at -1,
     * so the first system ANR always passes the 120000 throttle check.
     */
    private long lastSystemAnrTime = -1;
    private Gson mGson;
    /**
     * Gates only the APM upload and the trace and screenshot jobs in reportAnr. The o_anr_report
     * metric is logged either way.
     */
    private final boolean reportAnr;
    /**
     * Gates only the reportToApm call in reportBlock. Metrics and listener events are still
     * produced.
     */
    private final boolean reportBlock;

    public CTMonitorBlockDataManager(boolean reportBlock, boolean reportAnr) {
        this.reportAnr = reportAnr;
        this.reportBlock = reportBlock;
        this.mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Null becomes "" and longer text is cut to its first size chars. For example, a 300000-char
     * logcat with size 200000 keeps 200000 chars.
     */
    private static String filterBigString(String str, int size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, new Integer(size)}, null, changeQuickRedirect, true, 39368, new Class[]{String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (str == null) {
            return "";
        }
        if (str.length() > size) {
            return str.substring(0, size);
        }
        return str;
    }

    /**
     * Returns the value only if it is a non-empty String. Missing keys, other types and "" all
     * give "". The map itself must be non-null.
     */
    private static String getString(Map<String, Object> ubtInfo, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ubtInfo, name}, null, changeQuickRedirect, true, 39362, new Class[]{Map.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Object value = ubtInfo.get(name);
        if (value instanceof String) {
            String ret = (String) value;
            if (StringUtil.isNotEmpty(ret)) {
                return ret;
            }
        }
        return "";
    }

    /**
     * Logs the block duration in seconds. For example, blockTimeMillis 1500 is logged as 1.5, with
     * ubtInfo as tags.
     */
    private static void logBlock(CTMonitorBlockModel model) {
        if (PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 39361, new Class[]{CTMonitorBlockModel.class}).isSupported) {
            return;
        }
        UBTLogUtil.logMetric("o_block_report", Float.valueOf(((float) model.blockTimeMillis) / 1000.0f), model.ubtInfo);
    }

    /**
     * Reads the whole file as UTF-8 and only then truncates it to sizeLimit chars. A missing file
     * or a read error gives "", and the error is logged.
     */
    private String readAnrFile(String anrPath, int sizeLimit) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{anrPath, new Integer(sizeLimit)}, this, changeQuickRedirect, false, 39364, new Class[]{String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        File finalAnrFile = new File(anrPath);
        if (finalAnrFile.exists()) {
            try {
                String anr = Okio.buffer(Okio.source(finalAnrFile)).readString(StandardCharsets.UTF_8);
                return filterBigString(anr, sizeLimit);
            } catch (Exception e) {
                LogUtil.e("CTMonitor", "read anr file error", e);
            }
        }
        return "";
    }

    /**
     * Diagnostic only. It logs the elapsed time since startTime and the result, which is either
     * the response bean or an exception, and only when xlg logging is enabled.
     */
    private void reportEnd(long startTime, Object result) {
        if (PatchProxy.proxy(new Object[]{new Long(startTime), result}, this, changeQuickRedirect, false, 39367, new Class[]{Long.TYPE, Object.class}).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("CTMonitor", "ReportBlock total cost: " + (System.currentTimeMillis() - startTime) + "ms");
            LogUtil.e("CTMonitor", "ReportBlock result:" + result);
        }
    }

    /**
     * Passes the event to every registered listener on the calling thread. A null listener list
     * makes this a no-op.
     */
    private void reportEvent(String eventName, Map<String, Object> ubtInfo) {
        if (PatchProxy.proxy(new Object[]{eventName, ubtInfo}, this, changeQuickRedirect, false, 39360, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        List<CTMonitorEventListener> listeners = CTMonitorContext.getEventListeners();
        if (listeners == null) {
            return;
        }
        for (CTMonitorEventListener listener : listeners) {
            listener.onEvent(eventName, ubtInfo);
        }
    }

    /**
     * Builds a body such as {"key":"<model JSON>"}, with the model JSON embedded as a string
     * value. If JSON building fails, nothing is cached or sent.
     */
    private void reportToApm(CTMonitorBlockModel model, boolean isSystemAnr) {
        if (PatchProxy.proxy(new Object[]{model, new Byte(isSystemAnr ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 39365, new Class[]{CTMonitorBlockModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        long startTime = System.currentTimeMillis();
        JSONObject jsonBody = new JSONObject();
        String blockJson = this.mGson.toJson(model);
        String content;
        try {
            jsonBody.put("key", blockJson);
            content = jsonBody.toString();
        } catch (Exception e) {
            LogUtil.e("CTMonitorBlockDataManager", "json error: ", e);
            return;
        }
        // The cache is written before sending, so the payload stays in storage until onResponse in
        // reportContent clears it.
        if (isSystemAnr) {
            LogUtil.e("CTMonitor", "cache system anr");
            CTMonitorStorage.set("CTMonitorSystemAnrCache", content);
        }
        reportContent(content, startTime, isSystemAnr);
    }

    /**
     * Always logs the o_anr_report metric. Background models stop right after the stack is filled;
     * only foreground models are throttled, collected and uploaded. The model's ubtInfo must be
     * non-null and its ext map non-null, because both are used below.
     */
    public void reportAnr(final CTMonitorBlockModel model, final boolean isSystemAnr) {
        if (PatchProxy.proxy(new Object[]{model, new Byte(isSystemAnr ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 39363, new Class[]{CTMonitorBlockModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // An empty stack is replaced by the current main-thread stack; otherwise surrounding
        // whitespace is trimmed.
        if (StringUtil.isEmpty(model.stackTrace)) {
            model.stackTrace = CTMonitorUtils.getMainThreadStack();
        } else {
            model.stackTrace = model.stackTrace.trim();
        }
        UBTLogUtil.logMetric("o_anr_report", Float.valueOf(1.0f), model.ubtInfo);
        if (!model.isForeground) {
            return;
        }
        if (this.reportAnr) {
            // The names are created before any upload, so the same names go into model.ext and
            // into both upload jobs. This lets the report be matched with its files.
            final String fileName = "anr_trace_" + UUID.randomUUID().toString() + ".zip";
            final String screenImageFileName = CTCrashWindowImageManager.createFileNameWithUUID(UUID.randomUUID().toString(), "anr");
            if (isSystemAnr) {
                long currentTimeMillis = System.currentTimeMillis();
                // system ANRs within 120 seconds of the last one are not reported again
                if (currentTimeMillis - this.lastSystemAnrTime <= 120000) {
                    LogUtil.e("CTMonitorBlockDataManager", "block system anr");
                    return;
                }
                LogUtil.e("CTMonitorBlockDataManager", "report system anr");
                // Updated only when a report goes ahead, so a run of ANRs each under 120000 apart
                // from the last reported one is suppressed from the first one.
                this.lastSystemAnrTime = currentTimeMillis;
                UBTLogUtil.logDevTrace("o_anr_report_start", CTMonitorContext.createExtMap());
                AppStatusUtils.markStatus("12");
                Map<String, String> status = new HashMap<>();
                status.put("type", "anr");
                AppStatusUtils.addAnrEvent(status);
                final CTMalfunctionCenter malfunctionCenter = CTMalfunctionCenter.INSTANCE;
                if (malfunctionCenter.isEnable()) {
                    malfunctionCenter.collect("o_anr_report", Float.valueOf(1.0f), "Anr", Collections.emptyMap(), model.ubtInfo);
                }
                Map<String, String> abnormalBodyMap = new HashMap<>();
                // The abnormal record reuses the anrAbnormalId kept in the app_status KV domain,
                // or "" if none is stored.
                abnormalBodyMap.put("abnormalId", CTKVStorage.getInstance().getString("app_status", "anrAbnormalId", ""));
                abnormalBodyMap.put("pageId", model.pageId);
                abnormalBodyMap.put("screenImage", screenImageFileName);
                CTAbnormalUtils.collect("Anr", 1.0d, abnormalBodyMap);
            }
            // Logcat is capped at 200000 chars before serialization so the HTTP payload stays
            // bounded.
            model.thread = CTMonitorUtils.collect();
            model.logcat = filterBigString(CTMonitorUtils.getLogcatString(), 200000);
            model.ext.put("screenShotFileName", screenImageFileName);
            model.ext.put("traceFile", fileName);
            // Sent before the background jobs run, so the APM report never waits for the
            // screenshot or the zip.
            reportToApm(model, isSystemAnr);

            // Captures whatever activity is current when this job runs, using the file name
            // already stored in ext.screenShotFileName.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39370, new Class[0]).isSupported) {
                        return;
                    }
                    CTUploadFileImageModel ctFileImageModel = new CTUploadFileImageModel();
                    ctFileImageModel.filename = screenImageFileName;
                    ctFileImageModel.channel = "bbz_baseframework";
                    CTCrashWindowImageManager.uploadCrashCurrentWindowImage(FoundationContextHolder.getCurrentActivity(), ctFileImageModel, null);
                }
            });

            // Runs after the 2000 delay passed to runOnBackgroundThread. The trace directory is
            // zipped; only a non-empty directory whose zip is under 2097152 bytes (2 × 1024 ×
            // 1024) is uploaded.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39371, new Class[0]).isSupported) {
                        return;
                    }
                    // reason starts as the directory path and is overwritten with a failure
                    // description on each failed check. It is logged only when zipping fails.
                    String reason = CTMonitorConstants.ANR_FILE_PATH;
                    boolean zipSuccess = false;
                    File anrFile = new File(reason);
                    if (anrFile.isDirectory()) {
                        File[] subFiles = anrFile.listFiles();
                        if (subFiles == null || subFiles.length <= 0) {
                            reason = "file not exists";
                        } else {
                            String zipPath = CTMonitorConstants.ANR_ZIP_FILE_PATH;
                            if (CTMonitorUtils.zip(reason, zipPath)) {
                                long zipFileSize = new File(zipPath).length();
                                if (zipFileSize < 2097152) {
                                    zipSuccess = true;
                                } else {
                                    reason = "file too large: " + zipFileSize;
                                }
                            } else {
                                reason = "zip failed";
                            }
                        }
                    } else {
                        reason = "anr path not dir";
                    }
                    if (zipSuccess) {
                        CTUploadFileImageModel ctFileImageModel = new CTUploadFileImageModel();
                        ctFileImageModel.filename = fileName;
                        ctFileImageModel.channel = "bbz_baseframework";
                        // Failures are logged from the callback, and the ANR files are cleaned
                        // whatever the status. Cleanup waits until the upload has finished.
                        CTApmUploadManager.uploadFile(CTMonitorConstants.ANR_ZIP_FILE_PATH, "application/zip", ctFileImageModel, new CTUploadFileImageCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onResult(CTUploadFileImageCallback.ResultStatus status, JSONObject response) {
                                if (PatchProxy.proxy(new Object[]{status, response}, this, changeQuickRedirect, false, 39372, new Class[]{CTUploadFileImageCallback.ResultStatus.class, JSONObject.class}).isSupported) {
                                    return;
                                }
                                if (status != CTUploadFileImageCallback.ResultStatus.SUCCESS) {
                                    Map<String, Object> errorInfo = new HashMap<>();
                                    errorInfo.put("errorDetail", status.toString());
                                    CTMonitorUtils.logError("anr_trace", errorInfo);
                                }
                                CTMonitorUtils.cleanAnrFile();
                            }
                        });
                        // Returning here skips the failure path below, so cleanAnrFile does not
                        // run while the upload is still in progress.
                        return;
                    }
                    Map<String, Object> errorInfo = new HashMap<>();
                    errorInfo.put("errorDetail", reason);
                    CTMonitorUtils.logError("anr_trace", errorInfo);
                    CTMonitorUtils.cleanAnrFile();
                }
            }, 2000);
        }
    }

    /**
     * Only when type is "block", stackKey is empty and the package is an MCD package does the else
     * branch run; it logs an o_apm_error trace and the metric but never reports to APM. Every
     * other case logs the metric and reports foreground blocks when reportBlock is set. Listeners
     * get the event in both cases.
     */
    public void reportBlock(CTMonitorBlockModel model, String type) {
        if (PatchProxy.proxy(new Object[]{model, type}, this, changeQuickRedirect, false, 39359, new Class[]{CTMonitorBlockModel.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> ubtInfo = model.ubtInfo;
        String errorType = getString(ubtInfo, "stackKey");
        if (!"block".equals(type) || !StringUtil.isEmpty(errorType) || !Package.isMCDPackage()) {
            logBlock(model);
            if (model.isForeground && this.reportBlock) {
                reportToApm(model, false);
            }
        } else {
            // This writes into model.ubtInfo itself, so the copy below and the listener event both
            // see the filled threadStack.
            if (StringUtil.isEmpty(getString(ubtInfo, "threadStack"))) {
                ubtInfo.put("threadStack", CTMonitorUtils.getMainThreadStack());
            }
            // A copy is taken so that errorType is added only to the trace and not to the model's
            // ubtInfo.
            Map<String, Object> errorMap = new HashMap<>(model.ubtInfo);
            errorMap.put("errorType", "stackKeyEmpty");
            UBTLogUtil.logDevTrace("o_apm_error", errorMap);
            logBlock(model);
        }
        reportEvent("event_slow_method", ubtInfo);
    }

    /**
     * Posts the UTF-8 bytes of content, with the SOTP proxy disabled and callbacks kept off the
     * main thread. Exceptions while building or sending the request are caught and passed to
     * reportEnd.
     */
    public void reportContent(String content, final long startTime, final boolean isSystemAnr) {
        if (PatchProxy.proxy(new Object[]{content, new Long(startTime), new Byte(isSystemAnr ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 39366, new Class[]{String.class, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        String url = "https://m.travel-monitor.example/restapi/soa2/11600/collectAnrMsgV2";
        byte[] payload = content.getBytes(StandardCharsets.UTF_8);
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("CTMonitor", "ReportBlock encode [cost " + (System.currentTimeMillis() - startTime) + "ms], [payload " + payload.length + "]");
        }
        try {
            CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest(url, payload, JSONObject.class);
            request.disableSOTPProxy(true);
            request.setCallbackToMainThread(false);
            CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 39374, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    reportEnd(startTime, error.exception);
                }

                public void onResponse(CTHTTPResponse<JSONObject> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 39373, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    reportEnd(startTime, response.responseBean);
                    // The system-ANR cache is cleared when any response arrives, whatever the
                    // response contains. An error or exception leaves the cache in place.
                    if (isSystemAnr) {
                        LogUtil.e("CTMonitor", "clear system anr");
                        CTMonitorStorage.clear("CTMonitorSystemAnrCache");
                        UBTLogUtil.logDevTrace("o_anr_report_success", null);
                    }
                }
            });
        } catch (Exception e) {
            reportEnd(startTime, e);
        }
    }
}
