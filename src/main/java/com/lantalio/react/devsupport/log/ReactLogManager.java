/*
 * Buffers log lines in memory and uploads them as JSON arrays from one background thread. postLog
 * drops lines whose tag the filter does not care about, formats the rest and queues them.
 * startTrace starts the upload loop at most once while the loop flag is set; stopTrace clears the
 * flag so the loop ends after its current pass. Every 500 ms the loop drains the queue into one
 * batch; a batch that fails to send is kept and retried before newer lines are taken.
 */
package com.lantalio.react.devsupport.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.facebook.infer.annotation.Assertions;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Log上传服务(内部使用)
 */
public class ReactLogManager {

    /**
     * Priority values match android.util.Log, from VERBOSE 2 to ASSERT 7.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    private static final int LOOP_INTERVAL = 500;
    /**
     * Priority letter, tag, device, message, e.g. "D/TIMER [device] hello".
     */
    private static final String TEMPLATE_LOG = "%s/%s [%s] %s";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static ReactLogManager INSTANCE;
    /**
     * Guards both singleton creation and the start and stop of tracing.
     */
    private static final Object mLock = new Object();

    private String mDevice = "unknown";
    private Queue<LogBean> mQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean mLoop = false;
    private LogFilter mFilter = new LogFilter();
    private String mUrl = "http://0.0.0.0/log";
    private OkHttpClient okHttpClient;
    /**
     * Serialized batch waiting to be sent; null means the next pass drains the queue afresh.
     */
    private String mPendingLogs = null;

    private ReactLogManager() {
        okHttpClient = QOkHttpUtils.getOkHttpClientBuilder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static ReactLogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (mLock) {
                if (INSTANCE == null) {
                    INSTANCE = new ReactLogManager();
                }
            }
        }

        return INSTANCE;
    }

    public void setServerUrl(String url) {
        mUrl = Assertions.assertNotNull(url);
    }

    public void startTrace() {
        startTrace(null);
    }

    public void startTrace(String device) {
        synchronized (mLock) {

            // An empty or null name keeps the previous label, which is updated even while the
            // worker already runs.
            mDevice = TextUtils.isEmpty(device) ? mDevice : device;

            if (isWork()) {
                return;
            }

            invokeWorker();
        }
    }

    private boolean isWork() {
        return mLoop;
    }

    private void invokeWorker() {
        // Set before the thread starts so a second startTrace sees it and starts no second worker.
        mLoop = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (mLoop) {
                        sendLogToNet();
                        Thread.sleep(LOOP_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    // interruption ends the upload loop
                }
            }
        }).start();
    }

    private void sendLogToNet() {
        if (mQueue.isEmpty()) {
            return;
        }
        if (mPendingLogs == null) {
            JSONArray jsonArray = new JSONArray();
            // The whole queue goes into one batch, and each line is checked against the filter
            // again so tags switched off after posting are dropped.
            while (!mQueue.isEmpty()) {
                LogBean logBean = mQueue.poll();
                if (logBean != null && mFilter.careThisTag(logBean.tag)) {
                    jsonArray.add(logBean);
                }
            }
            mPendingLogs = jsonArray.toJSONString();
        }
        if (!TextUtils.isEmpty(mPendingLogs)) {
            // Cleared only on success; otherwise the same text is posted again on the next pass
            // while new lines wait in the queue.
            mPendingLogs = sendJsonToServer(mPendingLogs) ? null : mPendingLogs;
        }
    }

    private boolean sendJsonToServer(String jsonString) {

        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder().url(mUrl).post(body).build();

        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // True only for a 2xx status; an IOException counts as failure.
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        } finally {
            if (response != null) {
                // Closing the response releases its connection even when the body is never read.
                response.close();
            }
        }
    }

    public void stopTrace() {
        synchronized (mLock) {
            mLoop = false;
        }
    }

    public void postLog(int priority, String tag, String msg) {

        // Checked before formatting, so ignored tags cost no String.format.
        if (!mFilter.careThisTag(tag)) {
            return;
        }

        mQueue.add(new LogBean(tag,
                String.format(Locale.US, TEMPLATE_LOG, parsePriority(priority), tag, mDevice, msg)));
    }

    public void apply(LogFilter logFilter) {
        // Copies the filter's map into the manager's own filter rather than keeping the caller's
        // object.
        mFilter.apply(logFilter);
    }

    public LogFilter getLogFilter() {
        return mFilter;
    }

    private String parsePriority(int priority) {
        switch (priority) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            case ASSERT:
                return "A";
            default:
                // Any value outside 2 to 7 is shown as "U".
                return "U";
        }
    }

    /**
     * fastjson serializes its public fields into each element of the uploaded array; time is taken
     * when the line is posted.
     */
    public class LogBean implements Serializable {

        public long time = System.currentTimeMillis();
        public String tag;
        public String message;

        public LogBean(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }
    }
}
