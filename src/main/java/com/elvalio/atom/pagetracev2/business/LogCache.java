/*
 * Buffers page-trace log entries in key-value storage under one domain and packs them into a file
 * for upload. append posts work to a single shared background thread. That thread stores each
 * entry XOR-encoded under a time-plus-sequence key and, when auto-pop is enabled and the count
 * reaches the pop threshold, calls popLogs. popLogs queues a message on the same handler, whose
 * callback runs upload on that thread: it merges all stored entries in key order into one JSON
 * array, saves it through LogFileManager, clears the domain and starts file upload. The worker
 * thread, handler, ID counter and log count are static and shared by every instance.
 */
package com.elvalio.atom.pagetracev2.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvalio.atom.pagetracev2.common.ContextUtil;
import com.elvalio.atom.pagetracev2.common.TraceLogger;
import com.elvalio.atom.pagetracev2.config.TalneLioConfig;
import com.elvalio.atom.pagetracev2.manager.LogFileManager;
import com.elvalio.atom.pagetracev2.manager.UploadManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 *
 * PG日志缓冲器
 *
 */
public class LogCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so the double-checked creation in getHandler publishes a fully built handler to
     * other threads.
     */
    private static volatile Handler handler = null;
    /**
     * Source for nextId; it starts at 0, so the first key suffix is 0.
     */
    private static final AtomicInteger idCounter;
    private Context context;
    private static HandlerThread workerThread;
    private final String defaultDomain = "_PG_LOG_V2";

    private final String domain;

    /**
     * Message code for pop requests; handleMessage returns false for any other code.
     */
    private static int popWhat;

    // log缓存数量
    private static int logCount;

    static {
        AppMethodBeat.i(53036);
        idCounter = new AtomicInteger(0);
        popWhat = 101;
        // -1 marks the count as not yet read; the constructor and the <= 0 check in append replace
        // it with the stored size.
        logCount = -1;
        AppMethodBeat.o(53036);
    }

    private LogCache(Context context, String domain) {
        AppMethodBeat.i(52853);
        this.context = context;
        // A null or empty domain falls back to defaultDomain.
        this.domain = TextUtils.isEmpty(domain) ? defaultDomain : domain;
        // logCount is static, so creating an instance for another domain overwrites the count
        // other instances see until upload or append recounts.
        logCount = (int) CTKVStorage.getInstance().getAllStringValueFromMMKV(this.domain).size();
        AppMethodBeat.o(52853);
    }

    public static LogCache create(Context context, String domain) {
        // When the patch proxy reports isSupported, its result is returned instead of running the
        // body; each method below opens with the same guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, domain}, null, changeQuickRedirect, true, 1182, new Class[]{Context.class, String.class}, LogCache.class);
        if (result.isSupported) {
            return (LogCache) result.result;
        }
        AppMethodBeat.i(52858);
        LogCache logCache = new LogCache(context, domain);
        AppMethodBeat.o(52858);
        return logCache;
    }
    /**
     * 对一组文本进行简单加密解密
     */
    public static String xorChars(String encryptDecryptList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{encryptDecryptList}, null, changeQuickRedirect, true, 1184, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(52883);
        // The cast keeps the low 16 bits of each XOR; applying the XOR twice restores the text, so
        // this call encodes in append and decodes in mergeLogs.
        int xorValue = 0xFFFFFFFF;
        // A null argument throws NullPointerException here; from append that happens on the worker
        // thread.
        char[] ca = encryptDecryptList.toCharArray();
        // An empty string is returned unchanged.
        if (ca.length < 1) {
            AppMethodBeat.o(52883);
            return encryptDecryptList;
        }
        for (int i = 0; i < ca.length; i++) {
            ca[i] = (char) (ca[i] ^ xorValue);
        }
        String returnValue = String.valueOf(ca);
        AppMethodBeat.o(52883);
        return String.valueOf(returnValue);
    }

    /**
     * 获取程序生命周期内的唯一序列号
     *
     * @return 序列号, 超过16777215后从1重新开始
     */
    private static int nextId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1183, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        AppMethodBeat.i(52866);
        int i, next;
        // Retries when another thread changes the counter between get and compareAndSet, so
        // concurrent callers never receive the same value from one step.
        do {
            i = idCounter.get();
            next = i + 1;
            if (next > 16777215) {
                next = 1;
            }
        } while (!idCounter.compareAndSet(i, next));
        AppMethodBeat.o(52866);
        // Returns the value before the increment, so the sequence runs 0, 1, ..., 16777215, then 1
        // again; 0 is returned only once.
        return i;
    }

    /**
     * 合并缓存日志为JSON数组字符串
     *
     * @param datas 本地缓存的日志
     * @return 合并后的日志, 无日志时为null
     */
    private String mergeLogs(Map<String, String> datas) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 1192, new Class[]{Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(53015);
        List<Map.Entry<String, String>> entryList = new ArrayList<>(datas.entrySet());
        //按key长度和字典序排序
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 1198, new Class[]{Map.Entry.class, Map.Entry.class}, Integer.TYPE);
                if (result.isSupported) {
                    return ((Integer) result.result).intValue();
                }
                AppMethodBeat.i(52829);
                int key1Length = o1.getKey().length(), key2Length = o2.getKey().length();
                // Keys are millis followed by nextId digits, so with equal millis a shorter key
                // has a smaller ID: T9 sorts before T10, where plain string order would put T10
                // first. Equal-length digit keys compare as strings, which matches numeric order.
                int returnValue = key1Length == key2Length ? o1.getKey().compareTo(o2.getKey()) : (key1Length - key2Length);
                AppMethodBeat.o(52829);
                return returnValue;
            }
        });
        Iterator<Map.Entry<String, String>> it = entryList.iterator();
        JSONArray logArray = new JSONArray();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            try {
                // A value that fails to decode or parse is logged and skipped; objects already
                // appended from that array stay, and later entries are still merged.
                JSONArray jsonArray = new JSONArray(xorChars(entry.getValue()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    logArray.put(jsonArray.getJSONObject(i));
                }
            } catch (Exception e) {
                TraceLogger.logException(e);
            }
        }
        String logs = null;
        // Returns null when no objects were collected, which upload treats as nothing to save.
        if (logArray.length() > 0) {
            TraceLogger.info("PageTraceLogV2", "save logs size : " + logArray.length());
            logs = logArray.toString();
        }
        AppMethodBeat.o(53015);
        return logs;
    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1193, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(53017);
        CTKVStorage.getInstance().removeAllKeysByDomain(domain);
        // Zero makes the next append recount from storage before incrementing.
        logCount = 0;
        TraceLogger.debug("PageTraceLogV2", "clean cache");
        AppMethodBeat.o(53017);
    }

    /**
     * 上传日志
     *
     * @param forcePop 是否强制触发上传
     */
    private synchronized void upload(boolean forcePop) {
        // Synchronized so two uploads on this instance cannot merge and clear the same entries at
        // once.
        if (PatchProxy.proxy(new Object[]{new Byte(forcePop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1191, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(52987);
        // Recounts from storage instead of trusting the shared static count.
        logCount = getAllLogs().size();
        LogUtil.d("PageTraceLogV2", "uploadLog log count : " + logCount + " -- forcePop: " + forcePop);

        // Example: with upload preferred and a pop threshold of 20, 20 logs qualify; otherwise
        // only maxCacheCount, or a forced pop with at least one log, triggers a save.
        boolean canUploadLog = (ContextUtil.isUploadPreferred(context) && logCount >= TalneLioConfig.getPopThreshold()) || logCount >= TalneLioConfig.maxCacheCount;

        String logFile = null;
        String logs = null;
        if (canUploadLog || (logCount > 0 && forcePop)) {
            TraceLogger.info("PageTraceLogV2", "----触发上送-----, log count : " + logCount);
            logs = mergeLogs(getAllLogs());
            long startTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(logs)) {
                // The cache is cleared only when a file path comes back, so a failed save leaves
                // the entries to be merged again on the next pop.
                logFile = LogFileManager.saveLogFile(UploadManager.getInstance().packLogs(logs));
                if (!TextUtils.isEmpty(logFile)) {
                    TraceLogger.debug("PageTraceLogV2", "saveLog , log file : " + logFile);
                    clearCache();
                }
            }
            TraceLogger.debug("PageTraceLogV2", "saveLog , cost time : " + (System.currentTimeMillis() - startTime));
        }

        // A forced pop starts file upload even with no new logs, sending files saved earlier; an
        // unforced pop uploads only right after a file was written.
        if (forcePop || (!TextUtils.isEmpty(logFile) && !TextUtils.isEmpty(logs))) {
            UploadManager.getInstance().uploadLogFiles();
        }

        AppMethodBeat.o(52987);

    }

    /**
     * 添加日志
     *
     * @param content 日志内容
     */
    public void append(final String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 1189, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(52922);
        // Storage and counting run on the shared worker thread in post order, so append returns at
        // once and the caller never waits on storage.
        getHandler().post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1197, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AppMethodBeat.i(52810);
                // A count of 0 or -1 is refreshed from storage before incrementing.
                if (logCount <= 0) {
                    logCount = getAllLogs().size();
                }
                // The sequence digits separate entries stored in the same millisecond.
                String key = System.currentTimeMillis() + String.valueOf(nextId());

                CTKVStorage.getInstance().setString(domain, key, xorChars(content));
                logCount++;
                LogUtil.d("PageTraceLogV2", "append log, current count :" + logCount);
                // popLogs queues on this same handler, so upload runs only after this runnable
                // finishes.
                if (TalneLioConfig.isAutoPopEnabled() && logCount >= TalneLioConfig.getPopThreshold()) {
                    popLogs(false, 0);
                }
                AppMethodBeat.o(52810);
            }
        });
        AppMethodBeat.o(52922);
    }

    /**
     * 返回本地缓存的全部数据
     *
     * @return 缓存的全部日志
     */
    public Map<String, String> getAllLogs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1186, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        AppMethodBeat.i(52894);
        // Reads storage on every call; upload calls it twice, once to count and once to merge.
        Map<String, String> dataMap = CTKVStorage.getInstance().getAllStringValueFromMMKV(domain);
        AppMethodBeat.o(52894);
        return dataMap;
    }

    /**
     * 触发上送
     *
     * @param forcePop   是否强制触发上送
     * @param delayTime, 延迟执行时间
     */
    public void popLogs(boolean forcePop, long delayTime) {
        if (PatchProxy.proxy(new Object[]{new Byte(forcePop ? (byte) 1 : (byte) 0), new Long(delayTime)}, this, changeQuickRedirect, false, 1190, new Class[]{Boolean.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(52953);
        TraceLogger.debug("PageTraceLogV2", "popPGLog 执行, forcePop: " + forcePop + " delayTime: " + delayTime + " , " + Thread.currentThread());
        Message message = getHandler().obtainMessage(popWhat);
        // The instance travels in the message and the flag in arg1; only messages sent by
        // popLogs carry popWhat, so the cast in handleMessage holds.
        message.obj = this;
        message.arg1 = forcePop ? 1 : 0;
        // Only delay 0 replaces a pending pop for this instance. A pop pending in 5000 ms is
        // replaced by popLogs(true, 0) and runs at once, while popLogs(true, 3000) leaves it
        // untouched, and it keeps its own forcePop flag.
        if (getHandler().hasMessages(popWhat, this)) {
            TraceLogger.debug("PageTraceLogV2", "popPGLog 执行, hasMessages , 等待...");
            if (delayTime == 0) {
                TraceLogger.info("PageTraceLogV2", "popPGLog 立即执行");
                getHandler().removeMessages(popWhat, this);
                getHandler().sendMessageDelayed(message, delayTime);
            }
        } else {
            TraceLogger.info("PageTraceLogV2", "popPGLog 执行, new message");
            getHandler().sendMessageDelayed(message, delayTime);
        }
        AppMethodBeat.o(52953);
    }

    private HandlerThread getWorkerThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1187, new Class[0], HandlerThread.class);
        if (result.isSupported) {
            return (HandlerThread) result.result;
        }
        AppMethodBeat.i(52901);
        // Created and started once; it must be started before getLooper, which waits for the
        // thread's looper. Only getHandler calls this, inside its class lock.
        if (workerThread == null) {
            workerThread = new HandlerThread("PGStorageV2");
            workerThread.start();
        }
        HandlerThread handlerThread = workerThread;
        AppMethodBeat.o(52901);
        return handlerThread;
    }

    private Handler getHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1188, new Class[0], Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        AppMethodBeat.i(52915);
        // Double-checked locking: the lock is taken only while the handler is unset, and the
        // second check stops a thread that waited on the lock from building a second handler.
        if (handler == null) {
            synchronized (LogCache.class) {
                if (handler == null) {
                    handler = new Handler(getWorkerThread().getLooper(), new Handler.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1196, new Class[]{Message.class}, Boolean.TYPE);
                            if (result.isSupported) {
                                return ((Boolean) result.result).booleanValue();
                            }
                            AppMethodBeat.i(52782);
                            if (msg.what == popWhat) {
                                // Each pop message carries the instance that sent it, so the
                                // upload uses that instance's domain and context.
                                ((LogCache) msg.obj).upload(msg.arg1 == 1);
                                AppMethodBeat.o(52782);
                                return true;
                            }
                            AppMethodBeat.o(52782);
                            // Other message codes are left unhandled.
                            return false;
                        }
                    });
                }
            }
        }
        Handler handler1 = handler;
        AppMethodBeat.o(52915);
        return handler1;
    }
}
