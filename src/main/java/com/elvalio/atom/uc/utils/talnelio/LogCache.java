/*
 * Buffers log records as JSON strings in a SharedPreferences file and bundles them for upload in
 * batches. addLog posts each write to one shared background HandlerThread, keyed by time plus a
 * wrapping sequence number, and counts entries in the static WarrantyTask.logCount, which the
 * constructor seeds from the file size. From ten entries on, or on flushAsync(true), flushLogs may
 * sort and parse the stored records, wrap them with ImageDataTask.createParam and ask the
 * OnLogCacheListener to save the JSON to a file. The store is cleared and the file submitted
 * through WarrantyTask only when a non-empty path comes back.
 */
package com.elvalio.atom.uc.utils.talnelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elvalio.atom.uc.utils.talnelio.net.TalneLioParam;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class LogCache {
    /**
     * Shared by all instances, so keys written by different caches in the same millisecond still
     * differ in their suffix.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);

    /**
     * Used when create gets an empty or null name.
     */
    private String defaultName = "_PG_LOG_";
    private SharedPreferences preferences;
    private Context context;
    private OnLogCacheListener listener;

    private LogCache(Context context, String name) {
        this.context = context;
        preferences = context.getSharedPreferences(TextUtils.isEmpty(name) ? defaultName : name, Context.MODE_PRIVATE);
        // The count is static and shared, so creating another cache resets it to the size of that
        // cache's file.
        WarrantyTask.logCount = preferences.getAll().size();
    }

    public static LogCache create(Context context, String name) {
        return new LogCache(context, name);
    }

    public final void setOnLogCacheListener(OnLogCacheListener listener) {
        this.listener = listener;
    }

    public final Map<String, String> getCachedLogs() {
        return (Map<String, String>) preferences.getAll();
    }

    /**
     * Shared by every LogCache, so all writes and flushes run one at a time on this single thread,
     * in the order they were posted.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;

    private static Handler getWorkerHandler() {
        // Double-checked lazy start: the thread is created and started once, and its Looper is
        // requested only after start.
        if (handler == null) {
            synchronized (LogCache.class) {
                if (handler == null) {
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("PGStorage");
                        handlerThread.start();
                    }
                    Looper looper = handlerThread.getLooper();
                    handler = new Handler(looper);
                }
            }
        }
        return handler;
    }

    public final void addLog(final String log) {
        // Built on the caller's thread, so keys follow call order. For example, time 1000 with id
        // 9 gives 10009, and with id 10 gives 100010.
        final String key = System.currentTimeMillis() + String.valueOf(nextId());
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // A count of -1 is treated as unknown and rebuilt from the stored entries.
                if (WarrantyTask.logCount == -1) {
                    WarrantyTask.logCount = getCachedLogs().size();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, log);
                // commit writes synchronously, so the entry is stored before any flush posted
                // after this task runs.
                editor.commit();
                WarrantyTask.logCount++;

                if (WarrantyTask.logCount >= 10) {
                    // Posts a non-forced flush that runs after this task; flushLogs then applies
                    // its own thresholds.
                    flushAsync(false);
                }
            }
        });
    }

    public final void flushAsync(final boolean force) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                flushLogs(force);
            }
        });
    }

    private synchronized void flushLogs(boolean forced) {
        WarrantyTask.getInstance();
        // Flushes at 10 or more entries when ImageDataTask.isNetworkAvailable reports true, at 50
        // or more regardless, or when forced with at least one entry. For example, 30 entries, no
        // network and no force returns early.
        boolean flush = ImageDataTask.isNetworkAvailable(context) && (WarrantyTask.logCount >= 10);
        boolean flush2 = WarrantyTask.logCount >= 50;
        boolean flush3 = (forced && WarrantyTask.logCount > 0);
        if (!flush && !flush2 && !flush3) {
            return;
        }
        TalneLioParam tempLog = null;
        String absolutePath = null;
        String logContent = null;
        List<LogData> logs = parseLogs(getCachedLogs());
        // With no listener or no parseable records nothing is saved, and both the store and the
        // count stay as they are.
        if (!logs.isEmpty() && listener != null) {
            QLog.d("LogCache", "save logs size:"
                    + logs.size() + " surplus size:" + WarrantyTask.logCount, new Object[0]);
            logContent = JSONArray.toJSONString(logs);
            WarrantyTask.getInstance();
            tempLog = ImageDataTask.createParam(logContent);
            absolutePath = listener.toSaveLocalFile(JSON.toJSONString(tempLog));
        }
        // Entries are dropped only after the listener returns a non-empty path, so a failed save
        // keeps them for the next flush.
        if (!TextUtils.isEmpty(absolutePath)) {
            preferences.edit().clear().commit();
            WarrantyTask.logCount = 0;
        }
        if (!TextUtils.isEmpty(absolutePath) && !TextUtils.isEmpty(logContent)) {
            // Hands the saved file path and the parameter object to WarrantyTask for submission.
            WarrantyTask.getInstance().submit(absolutePath, tempLog);
        }
    }

    private List<LogData> parseLogs(Map<String, String> logs) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(logs.entrySet());
        // keys are timestamp + sequence: shorter keys first, equal lengths in lexical order
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().length() == o2.getKey().length() ?
                        o1.getKey().compareTo(o2.getKey()) : o1.getKey().length() - o2.getKey().length();
            }
        });
        List<LogData> list = new ArrayList<LogData>();
        for (Map.Entry<String, String> e : entries) {
            try {
                // An entry whose JSON fails to parse is logged and skipped, and null results are
                // dropped, so one bad entry does not block the rest; it is still cleared with the
                // others after a successful save.
                LogData d = JSON.parseObject(e.getValue(), LogData.class);
                if (d != null) {
                    list.add(d);
                }
            } catch (Exception e1) {
                QLog.e(e1);
            }
        }
        return list;
    }

    // returns the current sequence value and advances it, wrapping back to 1 after 0xFFFFFF
    private static int nextId() {
        while (true) {
            int current = sequence.get();
            int newValue = current + 1;
            if (newValue > 0xFFFFFF) {
                newValue = 1;
            }
            // Compare-and-set retries when another thread moved the value in the meantime, so each
            // caller gets a distinct id; the first id handed out is 0.
            if (sequence.compareAndSet(current, newValue)) {
                return current;
            }
        }
    }

    public interface OnLogCacheListener {
        /**
         * flushLogs treats a null or empty return as a failed save and keeps the cached entries.
         */
        String toSaveLocalFile(String text);
    }
}
