/*
 * Buffers page-trace log entries in a key-value store under one domain. Once enough entries pile
 * up, or a forced pop arrives, it merges them into a single cache file and asks the data store to
 * upload. appendLog and popLog only post work to one static worker Handler, so writes, counting
 * and uploadLog all run in order on the PGStorageV2 thread. Each entry is stored with its
 * characters bit-inverted by xorString. Its key is the time plus a wrapping sequence, so sorting
 * keys by length and then by text restores write order. The static logCount tracks how many
 * entries the domain holds and is reset once they are flushed to a file.
 */
package com.elvalio.atom.pagetracev2.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

import config.LogCountConfig;
import app.torremex.DeviceInfo2;
import app.torremex.TraceLogger;
import talnelio.cache.TalneLioManager;
import talnelio.cache.TraceFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * 页面跟踪日志存储器
 */
public class PageLogStorage {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Suffix added to each key so entries written in the same millisecond still get distinct,
     * ordered keys.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);

    /**
     * 触发日志上报的消息 what
     */
    private static int popMessageWhat = 101;

    private Context context;

    /**
     * Used when getInstance is given a null or empty domain.
     */
    private final String defaultDomain = "_PG_LOG_V2";

    private final String domain;

    /**
     * 落盘前数据异或位
     */
    private static final int encryptBit = 0xffffffff;

    /**
     * -1 means not yet counted; the constructor sets it from storage, and appendLog re-reads
     * storage while it is zero or below.
     */
    private static int logCount = -1;

    /**
     * Used both to encode entries before they are stored and to decode them in buildUploadJson; a
     * zero-length value is returned as given.
     */
    public static String xorString(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 1143, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        char[] src = value.toCharArray();
        if (src.length >= 1) {
            for (int i = 0; i < src.length; i++) {
                // Cast to char, the mask keeps its low 16 bits, so every bit of each character is
                // flipped and applying xorString twice gives back the input.
                src[i] = (char) (src[i] ^ encryptBit);
            }
            return String.valueOf(src);
        }
        return value;
    }

    /**
     * Returns the value before the increment, so the first call yields 0. The stored counter
     * climbs to 0xffffff and then wraps to 1: with a current value of 0xffffff, the call returns
     * 0xffffff and stores 1. The CAS loop retries when another thread changed the counter between
     * get and compareAndSet.
     */
    private static int nextSequence() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1142, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int current;
        int i;
        do {
            current = sequence.get();
            i = current + 1;
            if (i > 0xffffff) {
                i = 1;
            }
        } while (!sequence.compareAndSet(current, i));
        return current;
    }

    /**
     * Flattens all stored entries into one JSON array in write order, returning null when no entry
     * yields an object.
     */
    private String buildUploadJson(Map<String, String> logs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{logs}, this, changeQuickRedirect, false, 1151, new Class[]{Map.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        /*按key大小顺序,即落盘的存储顺序来发送和存文件*/
        List<Map.Entry<String, String>> list = new ArrayList<>(logs.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                PatchProxyResult bridgeResult = PatchProxy.proxy(new Object[]{entry1, entry2}, this, changeQuickRedirect, false, 1156, new Class[]{Object.class, Object.class});
                if (bridgeResult.isSupported) {
                    return (Integer) bridgeResult.result;
                }
                PatchProxyResult compareResult = PatchProxy.proxy(new Object[]{entry1, entry2}, this, changeQuickRedirect, false, 1155, new Class[]{Map.Entry.class, Map.Entry.class});
                if (compareResult.isSupported) {
                    return (Integer) compareResult.result;
                }
                // Keys are digit strings, so a shorter key is a smaller number: "1239" sorts
                // before "12310" although plain text order would put it after; keys of equal
                // length fall back to text order.
                if (entry1.getKey().length() == entry2.getKey().length()) {
                    return entry1.getKey().compareTo(entry2.getKey());
                }
                return entry1.getKey().length() - entry2.getKey().length();
            }
        });
        Iterator iterator = list.iterator();

        JSONArray logArray = new JSONArray();
        while (iterator.hasNext()) {
            Map.Entry item = (Map.Entry) iterator.next();
            // An entry that fails to decode or parse is logged and dropped, and the remaining
            // entries are still merged.
            try {
                /*这里解密取出来*/
                String itemValue = xorString((String) item.getValue());
                JSONArray itemArray = new JSONArray(itemValue);
                for (int i = 0; i < itemArray.length(); i++) {
                    logArray.put(itemArray.getJSONObject(i));
                }
            } catch (Exception e) {
                TraceLogger.logException(e);
            }
        }
        String logJson = null;
        if (logArray.length() > 0) {
            TraceLogger.logError("PageTraceLogV2", "save logs size : " + logArray.length());
            logJson = logArray.toString();
        }
        return logJson;
    }

    /**
     * Static, so one thread and one Handler serve every instance and every domain.
     */
    private static HandlerThread workerThread = null;

    private static volatile Handler handler = null;

    private Handler getHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1147, new Class[0]);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        // Double-checked locking on the volatile field means only the first call creates the
        // Handler and starts its worker thread.
        if (handler == null) {
            synchronized (PageLogStorage.class) {
                if (handler == null) {
                    handler = new Handler(getWorkerThread().getLooper(), new Handler.Callback() {
                        public boolean handleMessage(@NonNull Message msg) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1153, new Class[]{Message.class});
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            }
                            // Only pop messages are handled here; msg.obj carries the instance and
                            // msg.arg1 the isForce flag set in popLog.
                            if (msg.what == popMessageWhat) {
                                ((PageLogStorage) msg.obj).uploadLog(msg.arg1 == 1);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        }
        return handler;
    }

    private HandlerThread getWorkerThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1146, new Class[0]);
        if (result.isSupported) {
            return (HandlerThread) result.result;
        }
        // Needs no lock of its own, because its only caller, getHandler, reaches it inside the
        // class lock.
        if (workerThread == null) {
            workerThread = new HandlerThread("PGStorageV2");
            workerThread.start();
        }
        return workerThread;
    }

    /**
     * Returns a new instance on each call; all instances share the static logCount, worker thread
     * and Handler.
     */
    public static PageLogStorage getInstance(Context context, String domain) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, domain}, null, changeQuickRedirect, true, 1141, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (PageLogStorage) result.result;
        }
        return new PageLogStorage(context, domain);
    }

    private PageLogStorage(Context context, String domain) {
        this.context = context;
        if (TextUtils.isEmpty(domain)) {
            this.domain = defaultDomain;
        } else {
            this.domain = domain;
        }
        // Counts what earlier runs left in the domain, so the threshold check resumes from the
        // stored backlog.
        logCount = CTKVStorage.getInstance().getAllStringValueFromMMKV(this.domain).size();

    }

    /**
     * Called only after the merged file has been written, so a failed write leaves the entries in
     * storage for the next attempt.
     */
    private void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1152, new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().removeAllKeysByDomain(domain);

        logCount = 0;
        TraceLogger.logInfo("PageTraceLogV2", "clean cache");
    }

    /**
     * 上报一次日志，并内部判断日志数量，触发后存至本地文件
     */
    private synchronized void uploadLog(boolean isForce) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForce ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1150, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Recounts from storage rather than trusting logCount, which appendLog may have advanced
        // in the meantime.
        logCount = getLogs().size();
        LogUtil.d("PageTraceLogV2", "uploadLog log count : " + logCount + " -- forcePop: " + isForce);
        String logkey = null;
        String logJson = null;
        boolean isConnected = DeviceInfo2.isNetworkConnected(context);
        // For example, with a threshold of 50 and 60 entries stored while offline, nothing is
        // written unless the call is forced or the count has reached defaultCount.
        if (                    //有网络&&日志条数达到阈值或者日志条数大于最大值或者日志记录条数大于0且isForce == true
                (isConnected && logCount >= LogCountConfig.getCountThreshold())
                        || logCount >= LogCountConfig.defaultCount
                        || logCount > 0 && isForce
        ) {

            TraceLogger.logError("PageTraceLogV2", "----触发上送-----, log count : " + logCount);
            Map<String, String> logs = getLogs();
            logJson = buildUploadJson(logs);
            /**
             * 持久化
             * */
            long s1 = System.currentTimeMillis();
            // buildUploadJson returns null when no entry parsed; in that case nothing is written
            // and the cache is kept.
            if (!TextUtils.isEmpty(logJson)) {
                String body = TalneLioManager.getDataStore().buildBody(logJson);
                String file = TraceFileHelper.createCacheFile(body);
                // logkey is set only when the file was created, and a non-forced call needs it to
                // go on to upload.
                if (!TextUtils.isEmpty(file)) {
                    TraceLogger.logInfo("PageTraceLogV2", "saveLog , log file : " + file);
                    clearCache();
                    logkey = file;
                }
            }
            TraceLogger.logInfo("PageTraceLogV2", "saveLog , cost time : " + (System.currentTimeMillis() - s1));
        }
        // A forced pop always calls uploadAllFiles, even when this run wrote no file; otherwise
        // the call happens only after a new file was saved.
        if (isForce) {
            /*发送日志*/
            TalneLioManager.getDataStore().uploadAllFiles();
        } else {
            if (!TextUtils.isEmpty(logkey) && !TextUtils.isEmpty(logJson)) {
                TalneLioManager.getDataStore().uploadAllFiles();
            }
        }
    }

    /**
     * 添加日志
     *
     * @param item
     */
    public void appendLog(final String item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 1148, new Class[]{String.class}).isSupported) {
            return;
        }
        // Posted to the worker looper so storage writes and count changes run in order with
        // uploadLog on the same thread.
        getHandler().post(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1154, new Class[0]).isSupported) {
                    return;
                }
                // Refreshes a count that is unset or was zeroed, so the threshold check below also
                // sees entries already in storage.
                if (logCount <= 0) {
                    logCount = getLogs().size();
                }
                // The key is the millisecond time followed by the sequence, so time 12345 with
                // sequence 7 gives "123457".
                String timeStamp = System.currentTimeMillis() + "" + nextSequence();

                CTKVStorage.getInstance().setString(domain, timeStamp, xorString(item));
                logCount++;
                LogUtil.d("PageTraceLogV2", "append log, current count :" + logCount);
                // With counting disabled, entries leave storage only through an explicit popLog
                // call.
                if (!LogCountConfig.isCountEnabled()) {
                    return;
                }
                // popLog with delay 0 replaces any pending pop for this instance, so reaching the
                // threshold flushes promptly.
                if (logCount >= LogCountConfig.getCountThreshold()) {
                    popLog(false, 0);
                }
            }
        });
    }

    /**
     * 获取日志
     * @return
     */
    public Map<String, String> getLogs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1145, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // Reads the whole domain on each call; appendLog and uploadLog use it to recount.
        return CTKVStorage.getInstance().getAllStringValueFromMMKV(domain);
    }

    /**
     * popLog
     *
     * @param isForce
     */
    public void popLog(final boolean isForce, long delay) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForce ? (byte) 1 : (byte) 0), new Long(delay)}, this, changeQuickRedirect, false, 1149, new Class[]{Boolean.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        TraceLogger.logInfo("PageTraceLogV2", "popPGLog 执行, forcePop: " + isForce + " delayTime: " + (delay) + " , " + Thread.currentThread());
        Message msg = getHandler().obtainMessage(popMessageWhat);
        msg.obj = this;
        msg.arg1 = isForce ? 1 : 0;
        // hasMessages matches on obj, so only a pop queued by this instance counts. If one is
        // pending, a zero delay replaces it with this call's isForce and runs now. Any other delay
        // leaves the pending pop as it is and drops this request.
        if (getHandler().hasMessages(popMessageWhat, this)) {
            TraceLogger.logInfo("PageTraceLogV2", "popPGLog 执行, hasMessages , 等待...");
            if (delay == 0) {
                TraceLogger.logError("PageTraceLogV2", "popPGLog 立即执行");
                getHandler().removeMessages(popMessageWhat, this);
                getHandler().sendMessageDelayed(msg, delay);
            }
        } else {
            TraceLogger.logError("PageTraceLogV2", "popPGLog 执行, new message");
            getHandler().sendMessageDelayed(msg, delay);
        }
    }
}
