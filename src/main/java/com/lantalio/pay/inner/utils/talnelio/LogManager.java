/*
 * Process-wide coordinator for the event log. Entries are serialized to JSON and appended to a
 * LogCache, whose save callback hands content to LocalLogManager to store as a local file, while
 * LogSender uploads to the release or the beta endpoint, chosen by GlobalEnv. switchToFrontDesk
 * sends stored files when a network is available. switchToBackground stops the upload thread and
 * forces the in-memory cache out. The singleton is created lazily, and the methods that change
 * state are synchronized on it.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

class LogManager {
    public static final int NET_ERROR_RETRY_NUM = 1;//请求失败，默认重试次数n次
    private static final String TAG = "LogManager";
    private static final String URL_BETA = "http://trace-beta.example/pt/talneLioBatch.do";//测试地址
    private static final String URL_PROD_JR = "https://trace-prod.example/pt/talneLioBatch.do";//生产地址
    private static LogManager logManager;
    private LocalLogManager mLocalLogManager;
    private LogCache mLogCache;
    /**
     * LogSender reads this flag through the static isBackground() to skip retries while the app is
     * in the background.
     */
    private boolean isBackground = false;//应用是否在后台

    private LogSender mLogSender;
    private static final String SP_NAME = "sp_pg";

    public static final int MAX_UPLOAD_COUNT = 50;
    public static final int BATCH_LOG_SIZE = 10;
    static int PGLogCount = -1;

    /**
     * The cache's save callback is wired to LocalLogManager, so content the cache hands off ends
     * up in a local file, and the path string from saveLog is returned to the cache.
     */
    LogManager() {
        new PageWatcher();
        mLogSender = new LogSender(getUrl());
        mLocalLogManager = new LocalLogManager();
        mLogCache = LogCache.newStorage(QApplication.getContext(), SP_NAME);
        mLogCache.setOnLogCacheListener(new LogCache.OnLogCacheListener() {
            @Override
            public String toSaveLocalFile(String content) {
                return mLocalLogManager.saveLog(content);
            }
        });
    }

    public static LogManager getInstance() {
        // The whole check runs under the class lock, so concurrent first callers still create only
        // one instance.
        synchronized (LogManager.class) {
            if (logManager == null) {
                logManager = new LogManager();
            }
            return logManager;
        }
    }

    synchronized void add(String action, LogData logData) {
        if (logData == null) {
            return;
        }

        // With an action, ext is wrapped in a one-key JSON object: action "pay" with ext "x"
        // becomes {"pay":"x"}. The entry is changed in place before serialization; a null or empty
        // action leaves ext as it is.
        if (!TextUtils.isEmpty(action)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(action, logData.ext);
            logData.ext = jsonObject.toString();
        }

        mLogCache.append(JSON.toJSONString(logData));
    }


    synchronized void switchToFrontDesk() {
        QLog.d(TAG, "[事件-前台]捕获到应用切换到前台的事件!");
        isBackground = false;
        updateAllLocalFile();
    }

    synchronized void switchToBackground() {
        QLog.d(TAG, "[事件-后台]捕获到应用切换到后台的事件!");
        isBackground = true;
        // The upload thread is stopped before the cache is forced out, and true tells the cache
        // that the app is in the background.
        mLocalLogManager.stopUploadThread();
        forceUpdateAllLog(true);
    }

    public void updateAllLocalFile() {
        // Without a network nothing is sent, and the files stay on disk until a later call.
        if (!getLogSender().isNetworkConnected(QApplication.getContext())) {
            return;
        }
        QLog.d(TAG, "有网，上传本地LogFile", new Object[0]);
        mLocalLogManager.sendLocalFile();
    }

    /**
     * 强制上传内存中的日志
     */
    public void forceUpdateAllLog(boolean isBackground) {
        mLogCache.popAndCleanPGLog(isBackground);
    }


    /**
     * 应用是否在后台
     */
    static boolean isBackground() {
        // Calling getInstance here may create the manager on first use.
        return getInstance().isBackground;
    }

    static LogSender getLogSender() {
        return getInstance().mLogSender;
    }

    /**
     * 记录页面日志 aid=0
     *
     * @param pageName 页面
     * @param ver      扩展信息
     */
    public void activityLog(final String pageName, String ver) {
        // Goes through the singleton rather than this instance, with ver stored as ext and no
        // action key.
        LogManager.getInstance().add(null, new LogData.Builder()
                .setAid("0")
                .setPage(pageName)
                .setExt(ver)
                .create());
    }

    private String getUrl() {
        if (GlobalEnv.getInstance().isRelease()) {
            return URL_PROD_JR;
        } else {
            return URL_BETA;
        }
    }
}
