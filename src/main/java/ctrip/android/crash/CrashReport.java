/*
 * Reads crash and ANR records saved on disk by the xCrash TombstoneManager, turns each into a JSON
 * payload, and posts it synchronously to a crash or ANR endpoint. A single background
 * HandlerThread does all the work. reportCrashDelay sweeps every stored tombstone, at most once
 * per 5000 ms window. reportCrashNow reports one given file and makes any sweep already running
 * stop at its next file. For each file, reportLocalCrashFile parses the record, builds the stack,
 * device and extra sections, logs metrics, then calls uploadCrash, which deletes the tombstone
 * only on success or on the fixed discard cases. Every method first asks PatchProxy for a
 * replacement result and returns that instead when it is supported.
 */
package ctrip.android.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.crash.utils.CrashUtils;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPEventManager;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

/**
 * @Title: CrashReport
 * @Description: 解析本地崩溃文件，将收集到的错误信息以及相关设备信息上报服务器
 */
public class CrashReport {
    /**
     * Redirect hook that each method passes to PatchProxy.proxy; when the proxy reports
     * isSupported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static CrashReport sCrashReport = null;
    /**
     * Message code for a full sweep of all stored tombstones, throttled by MAX_DELAY_TIME.
     */
    private static final int MSG_REPORT_DELAY = 1;
    /**
     * Message code for reporting a single file; its msg.obj carries that file's path.
     */
    private static final int MSG_REPORT_NOW = 2;
    private static final int MAX_DELAY_TIME = 5000; //两次延迟上报之间的最小间隔
    private static final int MAX_ALIVE_TIME = 5 * 60 * 60 * 1000; //5小时
    private static final String UPLOAD_CRASH_URL = "https://m.crashreport.example/restapi/soa2/11600/collectCrashV2.json";
    public static final String UPLOAD_BLOCK_URL = "https://m.crashreport.example/restapi/soa2/11600/collectAnrMsg";
    /**
     * Timeout in milliseconds for the synchronous upload, also copied into the logged request
     * metrics.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    public static final String TAG = "CrashReport";
    /**
     * Length cap for the Java stack trace; only traces longer than 3001 characters are cut, to
     * their first 3000.
     */
    private static final int MAX_STACK_TRACE_LEN = 3000;

    /**
     * Serves both as the key read from the parsed record and as the substring its value must
     * contain; without that substring, assembleExtraInfo adds the noExtraInfoAdded flag.
     */
    public static final String KEY_MARK_UPLOAD_ALLOW = "allow_upload";
    /**
     * SharedPreferences key that supplies the fallback client code when the record's own Client ID
     * is unusable.
     */
    public static final String KEY_WITH_CLIENT_ID = "crash_report_with_clientid";
    /**
     * When false, a native crash with no backtrace is still deleted, but its -3 result is returned
     * as null, so no status trace is logged; reportCrashNow sets it back to true.
     */
    public static boolean sendEmptyStackLog = true;

    /**
     * Field names looked up in the map that TombstoneParser produces; several of them are also
     * reused as output JSON keys.
     */
    public static final String KEY_USED_ID = "uID";
    public static final String KEY_SOURCE_ID = "sourceID";
    public static final String KEY_ABNORMAL_ID = "abnormalId";
    public static final String KEY_PAGE_CODE = "pageCode";
    public static final String KEY_LOCAL_ID = "localId";
    public static final String KEY_CRASH_LOCAL_ID = "crashLocalId";
    public static final String KEY_THRANS_ID = "thransactionID";

    public static final String KEY_PAGE_FLOW = "pageFlow";
    public static final String KEY_CRASH_PAGE_INFO = "crashPageInfo";
    public static final String KEY_CRN_URL = "crnURL";
    public static final String KEY_CRACK_STATUS = "crackStatus";
    public static final String KEY_HYBRID_URL = "hybridURL";
    public static final String KEY_ACTIVITY_INFO = "activityInfo";
    public static final String KEY_PAGE_META_INFO = "pageMetaInfo";
    public static final String KEY_DOZE_MODE = "dozeMode";
    public static final String KEY_SAVED_MODE = "powerSaveMode";
    public static final String KEY_DEVICE_INTERACTIVE = "deviceInteractive";
    public static final String KEY_APP_FOREGROUND_TIME = "appForegroundTime";
    public static final String KEY_WEBVIEW_VERSION = "webViewVersion";
    public static final String KEY_IS_FOREGROUND = "isForeground";
    public static final String KEY_THREAD_STACK = "threadStack";
    public static final String KEY_SCREEN_SHOT_FILE = "screenShotFileName";
    public static final String KEY_ANR_DUMP_MINOR = "dumpANRMinor";
    public static final String KEY_EXTRA_DEVICE = "extraDeviceInfo";

    /**
     * Handler bound to the background looper; every report runs on its thread, which is why
     * mTimeFormat is used by only one thread.
     */
    private Handler mBGTaskHandler = null;
    /**
     * Set by reportCrashNow and cleared after the single-file report finishes; while it is set,
     * delayed sweeps are skipped and a running sweep breaks out.
     */
    private volatile AtomicBoolean mReportCrashNow = new AtomicBoolean(false);
    /**
     * Parses "Crash time" and "Start time" strings, which take the form date 'T' time with
     * milliseconds and a numeric zone offset such as +0800.
     */
    private DateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA );
    /**
     * Maps a crash timestamp to the abnormal id of each successful upload; a second crash with the
     * same millisecond timestamp overwrites the first.
     */
    private Map<Long, String> mAbnormalIds = new ConcurrentHashMap<Long, String>();

    /**
     * Lazily creates the singleton with double-checked locking on the class, so the background
     * thread is started only once.
     */
    public static CrashReport getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9428, new Class[0]);
        if (proxyResult.isSupported) {
            return (CrashReport) proxyResult.result;
        }
        if (sCrashReport == null) {
            synchronized (CrashReport.class) {
                if (sCrashReport == null) {
                    sCrashReport = new CrashReport();
                }
            }
        }
        return sCrashReport;
    }

    /**
     * Starts the "crash-report" HandlerThread and attaches the handler to it; getLooper blocks
     * until the thread's looper exists, so the handler is ready before the constructor returns.
     */
    private CrashReport() {
        super();
        final HandlerThread thread = new HandlerThread("crash-report")  {
           public static ChangeQuickRedirect changeQuickRedirect;

            // Drops any pending sweep and single-report messages before quitting the looper, and
            // reports false instead of propagating if quitting throws.
            public boolean quit() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9443, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                if (mBGTaskHandler != null) {
                    mBGTaskHandler.removeMessages(MSG_REPORT_DELAY);
                    mBGTaskHandler.removeMessages(MSG_REPORT_NOW);
                }
                try {
                    return super.quit();
                } catch (Throwable t) {
                    return false;
                }
            }
        };
        thread.start();
        mBGTaskHandler = new Handler(thread.getLooper()) {
           // Time of the last report activity; it is set both before and after a run, so the 5000
           // ms throttle counts from when the previous report finished.
           private long mLastReportTime = 0;
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleMessage(final Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9444, new Class[]{Message.class}).isSupported) {
                    return;
                }
                switch (msg.what) {
                    // Runs a sweep only if more than 5000 ms have passed since the last report and
                    // no immediate report is pending; otherwise the message is dropped, not
                    // postponed. For example, a request 3 s after a sweep ends does nothing.
                    case MSG_REPORT_DELAY: {
                        long interval = System.currentTimeMillis() - mLastReportTime;
                        if (interval > MAX_DELAY_TIME && !mReportCrashNow.get()) {
                            mLastReportTime = System.currentTimeMillis();
                            reportLocalCrashFileDir();
                            mLastReportTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    // Reports just the given path, logs its result map as a dev trace when there
                    // is one, then clears the immediate flag so that delayed sweeps may run again.
                    case MSG_REPORT_NOW: {
                        mLastReportTime = System.currentTimeMillis();
                        String localCrashFileDir = (String) msg.obj;
                        Map<String, Object> reportPath = reportLocalCrashFile(new File(localCrashFileDir));
                        if (reportPath != null) {
                            UBTLogUtil.logDevTrace("o_report_crash_status", reportPath);
                        }
                        mLastReportTime = System.currentTimeMillis();
                        mReportCrashNow.set(false);
                        break;
                    }
                }
            }
        };
    }

    /**
     * @Title: reportCrashDelay
     * @Description: 延迟上报下相关崩溃信息
     */
    public synchronized boolean reportCrashDelay() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9429, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (mBGTaskHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_REPORT_DELAY;
            return mBGTaskHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * @Title: reportCrashNow
     * @Description: 立刻上报当前崩溃信息
     */
    public synchronized boolean reportCrashNow(String localCrashInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{localCrashInfo}, this, changeQuickRedirect, false, 9430, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (mBGTaskHandler != null) {
            mReportCrashNow.set(true);
            sendEmptyStackLog = true;
            mBGTaskHandler.removeMessages(MSG_REPORT_DELAY);
            Message msg = Message.obtain();
            msg.what = MSG_REPORT_NOW;
            msg.obj = localCrashInfo;
            return mBGTaskHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * @Title: reportLocalCrashFileDir
     * @Description: 上报本地崩溃信息
     */
    private void reportLocalCrashFileDir() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9431, new Class[0]).isSupported) {
            return;
        }
        File[] files = TombstoneManager.getAllTombstones();
        if (files != null && files.length != 0) {
            for (int i = files.length - 1; i >= 0; i--) {
                if (mReportCrashNow.get()) {
                    break;
                }
                Map<String, Object> mapArr = reportLocalCrashFile(files[i]);
                if (mapArr != null) {
                        UBTLogUtil.logDevTrace("o_report_crash_status", mapArr);
                }
            }
        }
    }

    /**
     * Wraps a status code and optional text as the result map. 0 means uploaded; negative codes
     * mark where reporting stopped: -1 no file, -2 unparsable, -3 native without backtrace, -4
     * empty payload, -5 ignored crash, -6 request build failure, -7 network exception, -8
     * unsuccessful response.
     */
    private Map<String, Object> buildReportResultMap(int resultCode, String extraInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(resultCode), extraInfo}, this, changeQuickRedirect, false, 9432, new Class[]{Integer.TYPE, String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        Map<String, Object> reportResult = new HashMap<String, Object>();
        reportResult.put("resultCode", resultCode);
        if (extraInfo != null)
            reportResult.put("extraInfo", extraInfo);

        return reportResult;
    }


    /**
     * @param file
     * @return
     * @Title: reportLocalCrashFile
     * @Description: 上报某个指定的文件
     */
    private Map<String, Object> reportLocalCrashFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 9433, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        if (file == null || !file.exists()) {
            return buildReportResultMap(-1, null);
        }

        Map<String, String> content = null;
        try {
            // Parser errors are swallowed; a null or empty map then yields code -2, and the file
            // is left on disk.
            content = TombstoneParser.parse(file.getAbsolutePath(), null);
        } catch (Throwable t) {
        }
        if (content == null || content.isEmpty()) {
            return buildReportResultMap(-2, null);
        }

        Map<String, String> reportInfo = new HashMap<String, String>();

        // upload holds whether TombstoneManager.isAnr classifies the file as an ANR; true selects
        // ANR assembly, device extras, compression and the block endpoint, and skips the "ext"
        // section.
        boolean upload = TombstoneManager.isAnr(file);

        JSONObject jsonObject = new JSONObject();

        if (upload) {
            assembleANRInfo(jsonObject, content);
        } else {
            try {
                String crashInfo = assembleStacktraceInfo(content);
                jsonObject.put("crashInfo", crashInfo);
                // The stack text is also kept for the metric tags and becomes the extraInfo of a
                // -3 result.
                reportInfo.put("stacktrace", crashInfo);
            } catch (JSONException e) {

            }
        }

        try {
            JSONObject deviceInfo = assembleDeviceInfo(FoundationContextHolder.context, content, upload);
            if (deviceInfo != null) {
                jsonObject.put("deviceInfo", deviceInfo);
            }
        } catch (JSONException e) {

        }

        String abnormalId = "";

        if (!upload) {
            try {
                JSONObject extraInfo = assembleExtraInfo(FoundationContextHolder.context, content, upload);
                // Uses the abnormal id stored in the record if there is one; otherwise it derives
                // one through CrashUtils from the record's Client ID, or from the literal text
                // "null" when the record has none.
                abnormalId = content.get(KEY_ABNORMAL_ID);
                if (StringUtil.isEmpty(abnormalId)) {
                    String clientId = content.get("Client ID");
                    abnormalId = CrashUtils.createAbnormalId(clientId != null ? clientId : "null");
                }
                try {
                    extraInfo.put(KEY_ABNORMAL_ID, abnormalId);
                    // Copies the trimmed local id into the metric tags; assembleExtraInfo always
                    // fills this key, with "unknown" as its fallback.
                    reportInfo.put(KEY_CRASH_LOCAL_ID, extraInfo.getString(KEY_CRASH_LOCAL_ID).trim());
                    jsonObject.put("ext", extraInfo);
                } catch (Throwable e) {

                }
            } catch (Throwable e) {
            }
        }

        long crashTime = 0;

        try {
            boolean isNative = "native".equals(content.get("Crash type"));

            // A native crash without a backtrace is not uploaded: its tombstone is deleted and -3
            // is returned, or null when sendEmptyStackLog is false.
            if (isNative && TextUtils.isEmpty(content.get("backtrace"))) {
                LogUtil.e(TAG, "Can't report crash infomation, no backtrace in crash content.");

                Map<String, Object> result = buildReportResultMap(-3, reportInfo.get("stacktrace"));
                TombstoneManager.deleteTombstone(file);
                return sendEmptyStackLog ? result : null;
            }

            jsonObject.put("crashSubType", isNative ? "native" : "java");
            String isForeground = content.get(KEY_IS_FOREGROUND);
            // A missing foreground value counts as foreground; otherwise any value containing
            // "true" does.
            jsonObject.put("isForeground", isForeground == null || isForeground.contains("true"));

            jsonObject.put("appId", CtripCrashManager.CRASH_APP_ID);

            String crashTimeStr = content.get("Crash time");
            try {
                // A ParseException leaves crashTime at 0, which the next check replaces with the
                // current time.
                crashTime = mTimeFormat.parse(crashTimeStr).getTime();
            } catch (ParseException ex) {
            }
            if (crashTime <= 0) {
                crashTime = System.currentTimeMillis();
            }
            jsonObject.put("timestamp", crashTime);

            // Thread dumps are capped at 300000 characters and logcat text at 15000, with null
            // becoming an empty string.
            jsonObject.put("thread", filterBigString(content.get(KEY_THREAD_STACK), 300000));

            jsonObject.put("logcat", filterBigString(content.get("logcat"), 15000));

            jsonObject.put("activity", content.get(KEY_ACTIVITY_INFO));

            long createTime = 0;
            String pageCode = content.get("PageCode");
            // Without a stored PageCode, the page id is looked up by the app crash time, or by 0
            // when AppCrashTime is missing or not a number.
            if (TextUtils.isEmpty(pageCode)) {
                try {
                    String createTimeString = content.get("AppCrashTime");
                    if (!TextUtils.isEmpty(createTimeString))
                        createTime = Long.parseLong(createTimeString);
                } catch (NumberFormatException e) {

                }
                pageCode = UBTLogPrivateUtil.getRelativePageIdByTime(createTime);
            }
            jsonObject.put("pageId", pageCode);
            reportInfo.put("pageId", pageCode);

            String transactionId = content.get(KEY_THRANS_ID);
            transactionId = transactionId != null ? transactionId.trim() : "";
            jsonObject.put("thransactionID", transactionId);
            reportInfo.put("thransactionID", transactionId);

            // Stored page metadata JSON is parsed into a string map, and its entries are merged
            // into the metric tags, where they can overwrite stacktrace, pageId or thransactionID.
            Map<String, String> pageMetaInfo = JSON.parseObject(content.get(KEY_PAGE_META_INFO), new TypeReference<Map<String, String>>(){});
            if (pageMetaInfo != null) {
                reportInfo.putAll(pageMetaInfo);
            }

            UBTLogUtil.logMetric("o_crash_report", 1, reportInfo);

            Map<String, Object> crashMeta = new HashMap<String, Object>();
            crashMeta.put("abnormalId", abnormalId);
            crashMeta.put("pageId", pageCode);
            crashMeta.put("realAppVersion", content.get("App version"));
            crashMeta.put("realBuildId", content.get("ApkBuild ID"));

            CTAbnormalUtils.collect("Crash", 1, crashMeta);

        } catch (Throwable t) {
            LogUtil.eWithUBT("error when crash report", t);
        }

        // Runs even when the metadata block above threw, so a partially filled payload is still
        // sent.
        Map<String, Object> result = uploadCrash(file, jsonObject.toString(), upload);

        try {
            // Records the abnormal id against the crash time only for code 0; a proxied result
            // without a resultCode entry is caught and ignored.
            int resultCode = (int) result.get("resultCode");
            if (resultCode == 0) {
                mAbnormalIds.put(crashTime, abnormalId);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the live concurrent map, not a copy; callers see later additions.
     */
    public Map<Long, String> getAbnormalIds() {
        return mAbnormalIds;
    }

    /**
     * Posts one serialized report and settles the tombstone's fate. The body is sent as "key" (raw
     * for crashes, compressed and base64 encoded for ANRs), together with the app id and a SOA
     * request head. It logs HTTP metrics that mirror the call and deletes the file only on a
     * successful response.
     */
    private Map<String, Object> uploadCrash(File file, String content, boolean isBlock) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, content, new Byte(isBlock ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9440, new Class[]{File.class, String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (TextUtils.isEmpty(content)) {
            return buildReportResultMap(-4, null);
        }

        // Crashes whose text has both the startForegroundService timeout message and the push
        // service component name are logged as ignored, deleted, and reported as -5 without any
        // upload.
        if (content.contains("Context.startForegroundService() did not then call Service.startForeground()")
                && content.contains("ctrip.android.view/ctrip.android.pushsdk.PushService")) {
            Map<String, Object> params = new HashMap<>();
            params.put("ignoreCrash", content);
            UBTLogUtil.logDevTrace("o_crash_happend_ignore", params);
            TombstoneManager.deleteTombstone(file);
            return buildReportResultMap(-5, null);
        }

        JSONObject json = new JSONObject();
        try {
            if(isBlock){
                // The UTF-8 bytes pass through CrashUtils.compress and then base64Encode2String
                // before being sent under the same "key" field.
                String ret = CrashUtils.base64Encode2String(CrashUtils.compress(content.getBytes(StandardCharsets.UTF_8)));
                json.put("key", ret);
            }else{
                json.put("key", content);
            }
            json.put("crashAppId", CtripCrashManager.CRASH_APP_ID);
            json.put("head", SOABodyHeadHelper.buildRequestHeadForFastjson(null));
        } catch (Throwable ex) {
            return buildReportResultMap(-6, null);
        }
        long reportTime = System.currentTimeMillis();
        //实例化HttpClient对象
        CtripHTTPClientV2 ctripHTTPClient = CtripHTTPClientV2.getInstance();
        Response response = null;
        String errMsg = null;
        String reportCrashUrl = isBlock?UPLOAD_BLOCK_URL:UPLOAD_CRASH_URL;
        try {
            //发送请求并等待响应
            response = ctripHTTPClient.syncPostWithTimeout(reportCrashUrl, json.toJSONString(), DEFAULT_TIMEOUT);
            if(response != null && response.body() != null){
                errMsg = response.body().string();
            }
        } catch (Throwable exp) {
            // An exception before any response returns -7 with the stack trace. If a response
            // already exists (for example, reading the body failed), processing continues with
            // errMsg still null.
            if (response == null) {
                return buildReportResultMap(-7, Log.getStackTraceString(exp));
            }
        }

        if (!Env.isProductEnv()) {
            try {
                LogUtil.e(TAG, "ReportCrash: " + response);
                LogUtil.e(TAG, "CrashReponse: " + errMsg);
            } catch (Throwable ex) {
            }
        }
        // Rebuilds the request as a CTHTTPClient detail so the call made through CtripHTTPClientV2
        // still appears in the shared HTTP metrics. needMetrics is false on the detail, and
        // logHTTPRequestMetrics is called explicitly below.
        CTHTTPClient.RequestDetail requestDetail = new CTHTTPClient.RequestDetail();
        requestDetail.url = reportCrashUrl;
        requestDetail.bodyBytes = json.toJSONString().getBytes();
        requestDetail.method = CTHTTPRequest.HTTPMethod.POST;
        requestDetail.timeout = DEFAULT_TIMEOUT;
        requestDetail.needMetrics = false;
        requestDetail.httpHeaders = HttpConfig.getCustomerHttpHeader();
        // -1 stands for "no response" in both the logged metrics and the response object.
        int statusCode = response != null ? response.code() : -1;
        CTHTTPResponse ctHTTPResponse = new CTHTTPResponse();
        ctHTTPResponse.statusCode = statusCode;
        if(response != null){
            if(response.headers() != null) {
                Map<String, String> headers = new HashMap<>();
                Map<String, List<String>> origHeaderMap = response.headers().toMultimap();
                if(origHeaderMap != null){
                    // Flattens multi-valued headers into single strings: a list such as a, b
                    // becomes "[a, b]", and an empty or null list becomes the text "null".
                    for(Map.Entry<String, List<String>> entry: origHeaderMap.entrySet()){
                        if(entry.getValue()==null||entry.getValue().isEmpty()){
                            headers.put(entry.getKey(), "null");
                        }else {
                            headers.put(entry.getKey(),  Arrays.toString(entry.getValue().toArray()));
                        }
                    }
                }
                ctHTTPResponse.headers = headers;
            }
            ctHTTPResponse.responseBean = errMsg;
            if(response != null && response.body() != null) {
                try {
                    // Any exception while re-reading the body as bytes leaves originData unset and
                    // does not affect the result.
                    byte[] originData = response.body().bytes();
                    ctHTTPResponse.originData = originData;
                }catch (Exception e){

                }
            }
        }
        CTHTTPEventManager.logHTTPRequestMetrics(requestDetail, ctHTTPResponse, statusCode, null, null, reportTime);

        // Only a 2xx response deletes the tombstone; other statuses keep the file for a later
        // sweep and return -8 with the body text.
        if (response != null && response.isSuccessful()) {
            TombstoneManager.deleteTombstone(file);
            return buildReportResultMap(0, errMsg);
        } else {
            return buildReportResultMap(-8, errMsg);
        }
    }
    /**
     * <p>格式化内存大小，内存小于1G用M表示，大于1G用G表示</p>
     *
     * @param bytes 待格式化的整数值
     * @return 格式化后的字符串
     */
    private static String formatMemorySize(long bytes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(bytes)}, null, changeQuickRedirect, true, 9439, new Class[]{Long.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        float size = bytes / 1024.0f / 1024.0f;
        if (size >= 1024) {
            return String.format("%.1fG", size / 1024);
        } else {
            return String.format("%.1fM", size);
        }
    }
    /**
     * Builds the deviceInfo object from the parsed record plus live Build, DeviceUtil and
     * NetworkStateUtil values. Record-supplied extraDeviceInfo keys are copied last, so they
     * override the standard fields. For ANRs, the extra-info object is nested under "extras" at
     * the end.
     */
    private JSONObject assembleDeviceInfo(Context context, Map<String, String> content, boolean isBlock)
            throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, content, new Byte(isBlock ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9438, new Class[]{Context.class, Map.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject deviceInfo = new JSONObject();
        // An empty or null record yields an empty object, not null, so the caller still adds a
        // deviceInfo key.
        if (content == null || content.isEmpty()) {
            return deviceInfo;
        }

        deviceInfo.put("buildId", content.get("ApkBuild ID"));
        deviceInfo.put("platform", "android");
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        deviceInfo.put("androidPackage", content.get("App ID"));
        deviceInfo.put("sdkVersion", Build.VERSION.SDK_INT);

        String deviceName = Build.MODEL;
        deviceInfo.put("deviceName", deviceName);
        // The model string is written under three keys: deviceName, deviceType and model.
        deviceInfo.put("deviceType", deviceName);
        deviceInfo.put("model", deviceName);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);

        deviceInfo.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        try {
            deviceInfo.put("lang", context.getResources().getConfiguration().locale.getLanguage());
        } catch (Throwable t) {
        }
        deviceInfo.put("mac", DeviceUtil.getMacAddress());
        deviceInfo.put("root", DeviceUtil.isRoot() + "");
        deviceInfo.put("carrier", NetworkStateUtil.getCarrierName());
        String screenSize = DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight();
        deviceInfo.put("screen", screenSize);
        deviceInfo.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        deviceInfo.put("deviceId", AppInfoConfig.getDeviceId());

        try {
            String pPName = content.get("pname");
            // Prefers the process name stored in the record and falls back to the current process.
            // The process counts as main when that name equals the package name, ignoring case.
            if (TextUtils.isEmpty(pPName)) {
                pPName = DeviceUtil.getCurrentProcessName(context);
            }
            deviceInfo.put("isMainProcess", StringUtil.equalsIgnoreCase(pPName, AppInfoConfig.getPackageName()));
            deviceInfo.put("processName", pPName);
        } catch (Throwable t) {

        }
        try {
            long sdCard = DeviceUtil.getSDAvailableSize();
            long totalSdCard = DeviceUtil.getSDTotalSize();
            // Formats as size(ratio), for example 1073741824 free of 4294967296 total gives
            // "1.0G(0.2500)". A zero total does not throw, because float division yields Infinity
            // or NaN, which is printed as such.
            deviceInfo.put("sdCard", String.format("%s(%s)", formatMemorySize(sdCard), String.format("%.4f", (float) sdCard / totalSdCard)));
        } catch (Exception e) {
        }

        try {
            long disk = DeviceUtil.getDiskAvailableSize();
            long totalDisk = DeviceUtil.getDiskTotalSize();
            deviceInfo.put("disk", String.format("%s(%s)", formatMemorySize(disk), String.format("%.4f", (float) disk / totalDisk)));
        } catch (Exception e) {
        }

        try {
            long ram = DeviceUtil.getAvailableMemory();
            long totalRam = DeviceUtil.getTotalMemorySize();
            deviceInfo.put("memory", String.format("%s(%s)", formatMemorySize(ram), String.format("%.4f", (float) ram / totalRam)));
        } catch (Exception e) {
        }

        String uid = content.get("uID");
        deviceInfo.put("uID", uid != null ? uid : "");

        String cientCode = content.get("Client ID");
        // The record's Client ID is used unless it is empty or equals the fixed default string;
        // otherwise the saved preference is used, with that same string as its default.
        if (!TextUtils.isEmpty(cientCode) && !"00000000000000000000".equals(cientCode)) {
            deviceInfo.put("clientCode", cientCode);
        } else {
            deviceInfo.put("clientCode", SharedPreferenceUtil.getString(KEY_WITH_CLIENT_ID, "00000000000000000000"));
        }

        deviceInfo.put("sourceID", content.get("sourceID"));
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads versionCode from the installed package; if the package is not found,
            // appVersionCode is left out.
            int versionCode = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            deviceInfo.put("appVersionCode", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String appVersion = content.get("App version");
        deviceInfo.put("appVersion", appVersion);
        String abi = Build.CPU_ABI;
        deviceInfo.put("cpu_abi", abi);
        abi = Build.CPU_ABI2;
        deviceInfo.put("cpu_abi2", abi);
        abi = Build.BRAND;
        deviceInfo.put("rom", abi);

        // The abi variable is reused to hold the record's extra device JSON. Parse errors are
        // swallowed and empty keys are skipped.
        abi = content.get(KEY_EXTRA_DEVICE);
        if (!TextUtils.isEmpty(abi)) {
            try {
                JSONObject _tmp = JSON.parseObject(abi);
                Iterator<String> keys = _tmp.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        deviceInfo.put(key, _tmp.get(key));
                    }
                }
            } catch (Throwable t) {
            }
        }

        if (!Env.isProductEnv()) {
            LogUtil.e(TAG, "DeviceInfo:\n" + deviceInfo.toJSONString());
        }

        if (isBlock) {
            try {
                deviceInfo.put("extras", assembleExtraInfo(context, content, isBlock));
            } catch (JSONException ex) {

            }
        }
        return deviceInfo;
    }

    /**
     * Collects page, WebView, power-state and crash-context fields from the record into a JSON
     * object. For crashes it goes under "ext"; for ANRs it goes under deviceInfo "extras". It
     * always sets crashLocalId and aliveTime, and adds processName unless resolving the name
     * throws.
     */
    private JSONObject assembleExtraInfo(Context context, Map<String, String> content, boolean block)
            throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, content, new Byte(block ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9437, new Class[]{Context.class, Map.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject extraInfo = new JSONObject();

        if (content == null || content.isEmpty()) {
            return extraInfo;
        }

        String pageFlow = content.get(KEY_PAGE_FLOW);
        if (!TextUtils.isEmpty(pageFlow)) {
            try {
                // The page flow is stored as a parsed JSON array; text that fails to parse is
                // dropped instead of being stored raw.
                extraInfo.put(KEY_PAGE_FLOW, JSON.parseArray(pageFlow));
            } catch (Throwable t) {
            }
        }

        extraInfo.put(KEY_CRASH_PAGE_INFO, content.get(KEY_CRASH_PAGE_INFO));
        extraInfo.put(KEY_CRN_URL, content.get(KEY_CRN_URL));
        extraInfo.put(KEY_CRACK_STATUS, content.get(KEY_CRACK_STATUS));
        extraInfo.put(KEY_HYBRID_URL, content.get(KEY_HYBRID_URL));
        extraInfo.put(KEY_DOZE_MODE, content.get(KEY_DOZE_MODE));
        extraInfo.put(KEY_SAVED_MODE, content.get(KEY_SAVED_MODE));
        extraInfo.put(KEY_DEVICE_INTERACTIVE, content.get(KEY_DEVICE_INTERACTIVE));
        extraInfo.put(KEY_APP_FOREGROUND_TIME, content.get(KEY_APP_FOREGROUND_TIME));
        extraInfo.put(KEY_WEBVIEW_VERSION, content.get(KEY_WEBVIEW_VERSION));
        extraInfo.put(KEY_SCREEN_SHOT_FILE, content.get(KEY_SCREEN_SHOT_FILE));

        boolean isNative = "native".equals(content.get("Crash type"));
        // Register and stack dumps exist only in native records, so they are copied only for
        // native crashes and only when non-empty.
        if (isNative) {
            String registers = content.get("registers");
            if (!TextUtils.isEmpty(registers)) {
                extraInfo.put("registers", registers);
            }
            String stackInfo = content.get("stack");
            if (!TextUtils.isEmpty(stackInfo)) {
                extraInfo.put("stack", stackInfo);
            }
        }

        String memoryInfo = content.get("memory info");
        if (!TextUtils.isEmpty(memoryInfo)) {
            extraInfo.put("memoryInfo", memoryInfo);
        }

        try {
            String pName = content.get("pname");
            String tName = content.get("tname");
            if (TextUtils.isEmpty(pName)) {
                pName = DeviceUtil.getCurrentProcessName(context);
            }
            // A missing thread name becomes "unknown", giving a value such as "proc:unknown"; a
            // present one is trimmed before joining.
            if (tName == null) {
                tName = "unknown";
            } else {
                tName = tName.trim();
            }
            extraInfo.put("processName", pName + ":" + tName);
        } catch (Throwable t) {
        }

        long crashTime = 0;
        long startTime = 0;
        // Both times are parsed in one try block, so a bad AppStartTime also leaves crashTime at
        // 0.
        try {
            String startTimeString = content.get("AppStartTime");
            if (!TextUtils.isEmpty(startTimeString))
                startTime = Long.parseLong(startTimeString);
            String crashTimeString = content.get("AppCrashTime");
            if (!TextUtils.isEmpty(crashTimeString))
                crashTime = Long.parseLong(crashTimeString);
        } catch (NumberFormatException e) {

        }
        // aliveTime is the crash time minus the start time, floored at 0: a start of 1000 and a
        // crash at 61000 give 60000, while a missing crash time gives max(0, -1000) = 0.
        extraInfo.put("aliveTime", Math.max(0, crashTime - startTime));

        String localID = content.get(KEY_LOCAL_ID);
        // Falls back from localId to CrashLocalID, and then to "unknown".
        if (StringUtil.isEmpty(localID)) {
            localID = content.get("CrashLocalID");
        }
        extraInfo.put(KEY_CRASH_LOCAL_ID, localID != null ? localID : "unknown");

        String allowUpload = content.get(KEY_MARK_UPLOAD_ALLOW);
        if (allowUpload == null || (!allowUpload.contains(KEY_MARK_UPLOAD_ALLOW))) {
            extraInfo.put("noExtraInfoAdded", Boolean.TRUE);
        }
        return extraInfo;
    }

    /**
     * Builds the crashInfo text. Native crashes get a header with the signal line, the pid/tid
     * line, an optional abort message and the backtrace, followed by a "java:" section. Every
     * crash then gets the Java stack trace, cut to MAX_STACK_TRACE_LEN, or a failure marker.
     */
    private String assembleStacktraceInfo(Map<String, String> content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 9436, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder builder = new StringBuilder();
        if (content == null || content.isEmpty()) {
            return builder.toString();
        }

        boolean isNative = "native".equals(content.get("Crash type"));
        if (isNative) {
            builder.append("Native Crash:").append('\n');

            String signal = content.get("signal");
            // When the record has no signal, fixed default signal, code and fault address values
            // are written so the line keeps the same layout.
            if (!TextUtils.isEmpty(signal)) {
                builder.append("signal ")
                        .append(signal).append(", code ")
                        .append(content.get("code")).append(", fault addr ")
                        .append(content.get("fault addr")).append("\n");
            } else {
                builder.append("signal ")
                        .append("11 (SIGSEGV)").append(", code ")
                        .append("1 (SEGV_MAPERR)").append(", fault addr ")
                        .append("0x0").append("\n");
            }

            // The pid is the only field checked; if it is present, tid and the names are appended
            // as stored, even when they are null.
            if (!TextUtils.isEmpty(content.get("pid"))) {
                builder.append("pid: ").append(content.get("pid"))
                        .append(", tid: ").append(content.get("tid"))
                        .append(", name: ").append(content.get("tname"))
                        .append(" >>> ").append(content.get("pname"))
                        .append(" <<<<\n");
            } else {
                builder.append("pid: ").append("00000")
                        .append(", tid: ").append("000000")
                        .append(", name: ").append("unknown")
                        .append(" ").append(" >>> ").append("unknown")
                        .append(" <<<<\n");
            }

            String abort = content.get("Abort message");
            if (!TextUtils.isEmpty(abort)) {
                builder.append("Abort message")
                        .append(": ")
                        .append(abort).append("\n");
            }

            String backtrace = content.get("backtrace");
            builder.append("backtrace").append(":").append('\n');
            if (!TextUtils.isEmpty(backtrace)) {
                builder.append(backtrace).append('\n');
            } else {
                builder.append("[Failed to get Native stacktrace]").append('\n');
            }
            builder.append("java:").append('\n');
        }

        String javaStackTrace = content.get("java stacktrace");
        if (!TextUtils.isEmpty(javaStackTrace)) {
            if (javaStackTrace.length() > MAX_STACK_TRACE_LEN + 1) {
                javaStackTrace = javaStackTrace.substring(0, MAX_STACK_TRACE_LEN);
            }
            builder.append(javaStackTrace).append('\n');
        } else {
            builder.append("[Failed to get Java stacktrace]").append('\n');
        }

        String stacktrace = builder.toString();

        if (!Env.isProductEnv()) {
            LogUtil.e(TAG, "CrashInfo:\n" + stacktrace);
        }

        return stacktrace;
    }


    /**
     * Fills the ANR fields of the payload: the start and end times parsed from the record, the
     * crashSubType "anr", fixed zero block durations, an empty cpuRatio, and the "other threads"
     * dump as stackTrace.
     */
    private void assembleANRInfo(JSONObject jsonObject, Map<String, String> content) {
        if (PatchProxy.proxy(new Object[]{jsonObject, content}, this, changeQuickRedirect, false, 9435, new Class[]{JSONObject.class, Map.class}).isSupported) {
            return;
        }
        long start = 0, end = 0;
        try {
            String startString = content.get("Start time");
            String endString = content.get("Crash time");

            // If parsing the start time fails, the end time is not parsed either, and both stay 0;
            // if only the end time fails, the start time is kept.
            start = mTimeFormat.parse(startString).getTime();

            end = mTimeFormat.parse(endString).getTime();
        } catch (ParseException ex) {
        }

        jsonObject.put("timeStartMillis", start);
        jsonObject.put("timeEndMillis", end);
        jsonObject.put("crashSubType", "anr");
        jsonObject.put("blockTimeMillis", 0);
        jsonObject.put("blockThreadTimeMillis", 0);
        jsonObject.put("cpuRatio", "");

        String stack = content.get("other threads");
        if (!TextUtils.isEmpty(stack)) {
            jsonObject.put("stackTrace", stack);
        } else {
            jsonObject.put("stackTrace", "[Failed to get Java stacktrace]\n");
        }
    }

    /**
     * Truncates to at most maxLength characters and maps null to an empty string; for example, a
     * 20000-character logcat with a limit of 15000 keeps its first 15000.
     */
    private String filterBigString(String str, int maxLength) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, new Integer(maxLength)}, this, changeQuickRedirect, false, 9434, new Class[]{String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (str == null) {
            return "";
        }

        if (str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }
}
