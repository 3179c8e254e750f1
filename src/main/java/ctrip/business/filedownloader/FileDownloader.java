/*
 * Process-wide download manager. A lazily created singleton keeps the set of live calls and a
 * priority queue that DownloadDispatcher threads take calls from. enqueue(config) folds a request
 * into a live call with the same key or URL by adding its callback; otherwise it creates a
 * DefaultDownloadCall and puts it both in the set and on the queue. finishCall removes a call from
 * the set. Status, tag and cancel queries search the live calls, while tag, file path, done and
 * clear consult DownloadRecordProvider snapshots. The Builder supplies the executor and the record
 * provider and fills in defaults in build.
 */
package ctrip.business.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 文件下载类
 */
@SuppressLint("StaticFieldLeak")
public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int DEFAULT_CONCURRENT_CALLS = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static volatile FileDownloader sInstance;

    /**
     * A concurrent set, so lookups can iterate it without a lock while calls are added or removed,
     * with no ConcurrentModificationException.
     */
    private final Set<DefaultDownloadCall> mCurrentCalls =
        Collections.newSetFromMap(new ConcurrentHashMap<DefaultDownloadCall, Boolean>());

    /**
     * Shared by every dispatcher. A PriorityBlockingQueue orders calls by their natural ordering,
     * so DefaultDownloadCall must be Comparable.
     */
    private BlockingQueue<DefaultDownloadCall> mCallQueue = new PriorityBlockingQueue<>();

    private final ExecutorService mExecutor;

    //分发器
    private List<DownloadDispatcher> mDispatchers;

    private DownloadRecordProvider mRecordProvider;

    private FileDownloader(Builder builder) {
        mExecutor = builder.mExecutorService;
        mDispatchers = new ArrayList<>();
        mRecordProvider = builder.mDownloadRecordProvider;

        int concurrentCalls = builder.mConcurrentCalls;
        // One dispatcher thread per slot, each started here, so building the downloader starts its
        // threads.
        for (int i = 0; i < concurrentCalls; ++i) {
            DownloadDispatcher dispatcher = new DownloadDispatcher(mCallQueue);
            mDispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    /**
     * Queues an already built call with no duplicate check. A cancelled call is ignored.
     */
    @VisibleForTesting
    void enqueue(DefaultDownloadCall call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 38321, new Class[]{DefaultDownloadCall.class}).isSupported) {
            return;
        }
        Precondition.checkNotNull(call);
        if (call.isCancel()) {
            return;
        }
        // Set and queue are updated under the same lock that enqueue(config) holds while it
        // searches the set.
        synchronized (mCurrentCalls) {
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    public void enqueue(@NonNull DefaultDownloadConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38320, new Class[]{DefaultDownloadConfig.class}).isSupported) {
            return;
        }
        Precondition.checkNotNull(config);
        synchronized (mCurrentCalls) {
            // A live call matches on equal key or equal URL. The new config's callback is attached
            // to it, and no second download starts.
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (call.getKey().equals(config.getKey())
                    || call.getDownloadConfig().getUrl().equals(config.getUrl())) {
                    if (!call.isCancel()) {
                        call.addCallback(config.getCallback());
                        Map<String, Object> extraMap = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
                        UBTLogUtil.logMetric("c_new_download_new_start", 1.0, extraMap);
                        return;
                    }
                    // A matching call that is already cancelled is not reused. The search goes on
                    // for a live match, and the cancelled one stays in the set until finishCall
                    // removes it.
                    continue;
                }
            }

            // No live match was found, so a metric is logged and a new call is started.
            Map<String, Object> extraMap = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
            UBTLogUtil.logMetric("c_new_download_restore_start", 1.0, extraMap);

            DefaultDownloadCall call = new DefaultDownloadCall(this, config);
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    private DefaultDownloadCall createInternal(DefaultDownloadConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38319, new Class[]{DefaultDownloadConfig.class});
        if (proxyResult.isSupported) {
            return (DefaultDownloadCall) proxyResult.result;
        }
        return new DefaultDownloadCall(this, config);
    }

    public static Context getContext() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38318, new Class[0]);
        if (proxyResult.isSupported) {
            return (Context) proxyResult.result;
        }
        return FoundationContextHolder.getContext();
    }

    /**
     * 获取文件下载类实例
     *
     * @return 文件下载类实例
     */
    public static FileDownloader getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38316, new Class[0]);
        if (proxyResult.isSupported) {
            return (FileDownloader) proxyResult.result;
        }
        // Double-checked locking: sInstance is volatile, so a thread that sees it non-null also
        // sees a fully built instance.
        if (sInstance == null) {
            synchronized (FileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new Builder().build();
                }
            }
        }
        return sInstance;
    }

    public void cancelCall(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38324, new Class[]{String.class}).isSupported) {
            return;
        }
        Precondition.checkNotNull(key);
        // Only the first live call with the key is cancelled. It stays in mCurrentCalls until
        // finishCall removes it.
        for (DefaultDownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                call.cancel();
                return;
            }
        }
    }

    public void clearCall(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38323, new Class[]{String.class}).isSupported) {
            return;
        }
        Precondition.checkNotNull(key);
        // Works only from the stored record, so it clears a finished download even when no call is
        // live.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot != null) {
            // The partial file sits beside the final path with a .temp suffix. Both files are
            // deleted, then the record is removed.
            File temp = new File(callSnapshot.getFilePath() + ".temp");
            if (temp.exists()) {
                temp.delete();
            }

            File file = new File(callSnapshot.getFilePath());
            LogUtil.d(TAG, String.format("%s delete ret: %s", file.getName(), file.delete()));
            mRecordProvider.removeCall(key);
        }
    }

    /**
     * Builds a call without queuing it.
     */
    @VisibleForTesting
    DefaultDownloadCall create(@NonNull DefaultDownloadConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38317, new Class[]{DefaultDownloadConfig.class});
        if (proxyResult.isSupported) {
            return (DefaultDownloadCall) proxyResult.result;
        }
        Precondition.checkNotNull(config);
        return createInternal(config);
    }

    /**
     * After removal, a new enqueue with the same key or URL starts a fresh call instead of joining
     * this one.
     */
    synchronized void finishCall(DefaultDownloadCall call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 38322, new Class[]{DefaultDownloadCall.class}).isSupported) {
            return;
        }
        mCurrentCalls.remove(call);
    }

    ExecutorService getExecutor() {
        return mExecutor;
    }

    @Nullable
    public String getFilePath(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38329, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Precondition.checkNotNull(key);
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot == null) {
            return null;
        }
        return callSnapshot.getFilePath();
    }

    public DownloadRecordProvider getRecordProvider() {
        // Falls back to EMPTY_PROVIDER when no provider is set; the other methods use
        // mRecordProvider directly.
        return mRecordProvider == null ? DownloadRecordProvider.EMPTY_PROVIDER : mRecordProvider;
    }

    public int getStatus(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38326, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Precondition.checkNotNull(key);
        for (DefaultDownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.getStatus();
            }
        }

        // -1 means no live call has this key.
        return -1;
    }

    public String getTag(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38327, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Precondition.checkNotNull(key);
        for (DefaultDownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.getTag();
            }
        }
        // With no live call, falls back to the stored snapshot, or returns null when none exists.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot == null) {
            return null;
        }
        return callSnapshot.getTag();
    }

    public boolean isCancel(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38325, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Precondition.checkNotNull(key);
        for (DefaultDownloadCall call : mCurrentCalls) {
            if (key.equals(call.getKey())) {
                return call.isCancel();
            }
        }
        // A key with no live call reports as cancelled.
        return true;
    }

    public boolean isDone(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 38328, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Precondition.checkNotNull(key);
        // Done means a record exists and its final file is on disk; the .temp file is not checked.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot == null) {
            return false;
        }
        String path = callSnapshot.getFilePath();
        File file = new File(path);
        return file.exists();
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Number of dispatcher threads the constructor starts; two by default.
         */
        private int mConcurrentCalls = DEFAULT_CONCURRENT_CALLS;
        private ExecutorService mExecutorService;
        private DownloadRecordProvider mDownloadRecordProvider;
        private boolean mIsDebug = false;

        /**
         * Package-private, so only this package can create a Builder; getInstance builds one with
         * defaults.
         */
        Builder() {
        }

        public FileDownloader build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38330, new Class[0]);
            if (proxyResult.isSupported) {
                return (FileDownloader) proxyResult.result;
            }
            // Defaults are a cached thread pool and a DefaultRecordProvider on the context from
            // getContext.
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }

            if (mDownloadRecordProvider == null) {
                mDownloadRecordProvider = new DefaultRecordProvider(getContext());
            }

            return new FileDownloader(this);
        }
    }
}
