/*
 * Buffers single log entries in a SharedPreferences file and turns them into batches for upload.
 * append stores each value under a key made of the current millis plus a rolling id and raises the
 * shared LogManager.PGLogCount; once ten entries are counted, popAndCleanPGLog asks updateLog to
 * drain the store. updateLog reads every entry in key order and removes it, gives the batch as a
 * serialized TalneLioParam to the OnLogCacheListener to save as a file, and sends that file
 * through LogManager's sender. Writes and drains are all posted to one static PGStorage handler
 * thread, so they run in the order posted.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lantalio.pay.inner.utils.talnelio.net.TalneLioParam;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class LogCache {
    private static final String TAG = "LogCache";
    private SharedPreferences sharedPreferences;
    private String PREFERENCE_NAME = "_PG_LOG_";
    private Context context;

    private static HandlerThread mStorageHandlerThread;
    private static Handler mStorageHandler;

    private LogCache(Context context, String preferenceName) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(TextUtils.isEmpty(preferenceName) ? PREFERENCE_NAME : preferenceName,
                Context.MODE_PRIVATE);
        // Seeds the shared counter from what is already stored, so entries left in the file count
        // toward the upload thresholds.
        LogManager.PGLogCount = sharedPreferences.getAll().size();
    }

    public static LogCache newStorage(Context context) {
        return newStorage(context, null);
    }

    public static LogCache newStorage(Context context, String preferenceName) {
        return new LogCache(context, preferenceName);
    }

    public interface OnLogCacheListener {
        String toSaveLocalFile(String data);
    }

    private OnLogCacheListener mLogCacheListener;

    public final void setOnLogCacheListener(OnLogCacheListener logCacheListener) {
        this.mLogCacheListener = logCacheListener;
    }

    /**
     * Commits on the storage thread rather than the caller's, keeping removals in the same queue
     * as append and updateLog.
     */
    private void apply(final SharedPreferences.Editor editor) {
        getStorageHandler().post(new Runnable() {
            @Override
            public void run() {
                editor.commit();
            }
        });
    }

    public final void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            apply(editor);
        }
    }

    public final boolean contains(String key) {
        boolean found = false;
        try {
            // Any exception from the preferences read is swallowed and reported as not found.
            found = sharedPreferences.contains(key);
        } catch (Exception e) {
        }
        return found;
    }

    public final Map<String, String> getAll() {
        // Unchecked cast: values are expected to be Strings, as append's putString is the only
        // write in this class.
        return (Map<String, String>) sharedPreferences.getAll();
    }

    private HandlerThread getStorageHandlerThread() {
        if (mStorageHandlerThread == null) {
            mStorageHandlerThread = new HandlerThread("PGStorage");
            mStorageHandlerThread.start();
        }
        return mStorageHandlerThread;
    }

    private Handler getStorageHandler() {
        // Double-checked creation under the class lock; the thread and handler are static, so all
        // LogCache instances share one storage queue.
        if (mStorageHandler == null) {
            synchronized (LogCache.class) {
                if (mStorageHandler == null) {
                    mStorageHandler = new Handler(getStorageHandlerThread().getLooper());
                }
            }
        }
        return mStorageHandler;
    }

    /**
     * 将传递过来的值追加到sharedPreferences中，<br>
     * 当PGLogCount达到10触发更新updateLog
     *
     * @param value 日志
     */
    public final void append(final String value) {
        // The key is built on the caller's thread: millis then id, e.g. millis T with id 7 gives
        // "T7". The id keeps two entries from the same millisecond apart.
        final String key = System.currentTimeMillis() + String.valueOf(generateStorageItemId());
        getStorageHandler().post(new Runnable() {
            @Override
            public void run() {
                // -1 marks an unknown count, which is recounted from the store before the
                // increment.
                if (LogManager.PGLogCount == -1) {
                    LogManager.PGLogCount = getAll().size();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, value);
                editor.commit();
                LogManager.PGLogCount++;
                // From the tenth counted entry on, each append queues a drain; updateLog still
                // decides whether anything is sent.
                if (LogManager.PGLogCount >= 10) {
                    popAndCleanPGLog(false);
                }
            }
        });
    }

    public final void popAndCleanPGLog(final boolean isExit) {
        getStorageHandler().post(new Runnable() {
            @Override
            public void run() {
                updateLog(isExit);
            }
        });
    }

    /**
     * 将日志通过一定规则上传服务器
     * 1、如果当前网络正常并且日志个数>=10，或日志个数>=50
     * 2、日志个数>0并且isExit存在
     * @param isExit 是否强制上传
     */
    private synchronized void updateLog(boolean isExit) {
        // Sends when online with 10 or more entries, at 50 or more whatever the network, or with
        // any entry when isExit is true; e.g. 12 entries offline wait, 50 offline are sent.
        if ((LogManager.getLogSender().isNetworkConnected(context) && (LogManager.PGLogCount >= 10))
                || (LogManager.PGLogCount >= 50)
                || (LogManager.PGLogCount > 0 && isExit)) {
            final Map<String, String> map = getAll();
            // Appends posted later are queued behind this task, so the counter drops by exactly
            // the entries read now.
            LogManager.PGLogCount -= map.size();

            List<LogData> logDataList = getLogDataList(map);
            String data = null;
            TalneLioParam param = null;
            String filePath = null;
            // getLogDataList has already removed the entries, so with no listener set this batch
            // is neither saved nor sent.
            if (!logDataList.isEmpty() && mLogCacheListener != null) {
                QLog.d(TAG, "save logs size:" + logDataList.size() + " surplus size:" + LogManager.PGLogCount);
                //组装上传参数
                data = JSONArray.toJSONString(logDataList);
                param = LogManager.getLogSender().getTalneLioParam(data);
                //本地存储
                filePath = mLogCacheListener.toSaveLocalFile(JSON.toJSONString(param));
            }

            // Sending needs a stored file; a null or empty path from the listener leaves the batch
            // unsent here.
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(data)) {
                LogManager.getLogSender().toSendLogs(filePath, param);
            }
        }
    }

    private List<LogData> getLogDataList(Map<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Shorter keys sort first, equal lengths compare as text. With the same millis this gives
        // id order, e.g. "T9" before "T10"; between different millis a shorter key still comes
        // first.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> preLeft, Map.Entry<String, String> preRight) {
                if (preLeft.getKey().length() == preRight.getKey().length()) {
                    return preLeft.getKey().compareTo(preRight.getKey());
                } else {
                    return preLeft.getKey().length() - preRight.getKey().length();
                }
            }
        });

        Iterator<Map.Entry<String, String>> iterator = list.iterator();
        List<LogData> logDataList = new ArrayList<LogData>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                LogData logData = JSON.parseObject(entry.getValue(), LogData.class);
                if (logData != null) {
                    logDataList.add(logData);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
            // Every entry is removed, including one that failed to parse, so a bad value is not
            // read again on the next drain.
            remove(entry.getKey());
        }
        return logDataList;
    }

    /**
     * 生成存储项key所需的id
     */
    private static final AtomicInteger sNextGeneratedStorageId = new AtomicInteger(0);

    private static int generateStorageItemId() {
        for (; ; ) {
            final int mCurrentGeneratedId = sNextGeneratedStorageId.get();
            int mNextGeneratedId = mCurrentGeneratedId + 1;
            // Ids start at 0 and wrap to 1 after 0x00ffffff, so 0 is handed out only once; the
            // compareAndSet loop retries when another thread moved the counter first.
            if (mNextGeneratedId > 0x00ffffff) {
                mNextGeneratedId = 1;
            }
            if (sNextGeneratedStorageId.compareAndSet(mCurrentGeneratedId, mNextGeneratedId)) {
                return mCurrentGeneratedId;
            }
        }
    }

}
