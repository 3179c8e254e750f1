/*
 * Runs a process-wide download manager: each config becomes a DefaultDownloadCall that is tracked
 * in a set of live calls and pushed onto one priority queue. That queue is shared by a fixed
 * number of started DownloadDispatcher threads. A request whose URL or key matches a live call
 * only attaches its callback to that call. Paused calls are parked in a separate set until they
 * are resumed or requested again. Finished downloads are looked up through a
 * DownloadRecordProvider, whose snapshots give the file path and tag, and shutDown cancels live
 * calls, stops the dispatchers and drops the singleton.
 */
package ctrip.android.adlib.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * A downloader helps to download file
 * <p/>
 * Make sure you call {@link #shutDown()} when exit app
 */
@SuppressLint("StaticFieldLeak")
public final class AdFileDownloader {

    /**
     * Default count of dispatcher threads that the constructor starts when the builder is not
     * given another count.
     */
    private static final int DEFAULT_CONCURRENT_CALLS = 2;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance; shutDown resets it to null.
     */
    private static volatile AdFileDownloader sInstance;
    /**
     * Calls that are queued or running; this set is also the lock for the queue additions and the
     * mPauseCalls changes made inside enqueue and pauseCall.
     */
    private final Set<DefaultDownloadCall> mCurrentCalls;
    /**
     * Calls stopped by pauseCall, found again by key in resumeCall or enqueue; their callbacks are
     * cleared when they are paused.
     */
    private final Set<DefaultDownloadCall> mPauseCalls;
    /**
     * Shared with every dispatcher; PriorityBlockingQueue orders calls by their natural ordering,
     * not by insertion order.
     */
    private BlockingQueue<DefaultDownloadCall> mCallQueue;
    private final ExecutorService mExecutor;
    private DownloadRecordProvider mRecordProvider;
    private List<DownloadDispatcher> mDispatchers;
    private static final String TAG = "AdFileDownloader";
    private final String IMAGE_LOCAL_FILE_HEAD = "file://";

    /**
     * Starts exactly builder.mConcurrentCalls dispatchers, all given the same queue instance, so
     * threads are running as soon as the instance exists.
     */
    private AdFileDownloader(Builder builder) {
        mCurrentCalls = new HashSet<DefaultDownloadCall>();
        mPauseCalls = new HashSet<DefaultDownloadCall>();
        mCallQueue = new PriorityBlockingQueue<DefaultDownloadCall>();

        mExecutor = builder.mExecutorService;
        mDispatchers = new ArrayList<DownloadDispatcher>();
        mRecordProvider = builder.mDownloadRecordProvider;
        int concurrentCallCount = builder.mConcurrentCalls;
        for (int i=0;i<concurrentCallCount;i++){
            DownloadDispatcher dispatcher =new DownloadDispatcher(mCallQueue);
            mDispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    /**
     * Lazily builds the singleton with default builder settings; the second null check inside the
     * lock stops two racing threads from both building one and starting two sets of dispatchers.
     */
    public static AdFileDownloader getInstance() {
        if (sInstance == null) {
            synchronized (AdFileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new Builder().build();
                }
            }
        }
        return sInstance;
    }

    public static Context getContext(){
        return ADContextHolder.context;
    }

    /**
     * Uses the URL as both key and URL, so a second request for the same URL merges into the live
     * call; it routes through getInstance rather than this.
     */
    public void adDownLoad(String url , AdFileTypePolicy fileTypePolicy , DownloadCallback callback){
        DefaultDownloadConfig.Builder configBuilder = new DefaultDownloadConfig.Builder()
                .setUrl(url)
                .setKey(url)
                .setFileTypePolicy(fileTypePolicy)
                .setCallback(callback);
        AdFileDownloader.getInstance().enqueue(configBuilder.build());
    }

    /**
     * enqueue a new call with {@link DefaultDownloadConfig} specified!
     * <p/>
     * If there exist a same call in queue, the enqueued call will be dropped and callback will
     * be added to the exist one
     *
     * @param downloadConfig new config to build a call
     */
    public void enqueue(@NonNull DefaultDownloadConfig downloadConfig) {
        Precondition.checkNotNull(downloadConfig);

        synchronized (mCurrentCalls) {
            try {
                // A config matches a live call when either its key or its URL is equal; the new
                // callback is then attached and no second download starts.
                for (DefaultDownloadCall call : mCurrentCalls) {
                    if (call.getKey().equals(downloadConfig.getKey())
                            || call.getDownloadConfig().getUrl().equals(downloadConfig.getUrl())) {
                        call.addCallback(downloadConfig.getCallback());
                        AdLogUtil.d(TAG,"call exit");
                        return;
                    }
                }

                // Paused calls match on key only. A match gets the callback and is re-queued
                // through enqueue(call), which takes the same lock again reentrantly, and is then
                // removed from the paused set. The return right after the removal keeps the loop
                // from advancing over the changed set.
                if (mPauseCalls != null && mPauseCalls.size() > 0) {
                    for (DefaultDownloadCall call : mPauseCalls) {
                        if (call.getKey().equals(downloadConfig.getKey())) {
                            call.addCallback(downloadConfig.getCallback());
                            enqueue(call);
                            mPauseCalls.remove(call);
                            AdLogUtil.d(TAG,"pause call exit");
                            return;
                        }
                    }
                }

                AdLogUtil.d(TAG,"call next");

                // With no match, a fresh call is both tracked and queued under the lock, so a
                // concurrent enqueue of the same key will find it.
                DefaultDownloadCall call = new DefaultDownloadCall(this, downloadConfig);
                mCurrentCalls.add(call);
                mCallQueue.add(call);
            } catch (Exception e) {
                if (downloadConfig.getCallback() != null) {
                    downloadConfig.getCallback().onError(
                            new DownloadException(-1, e.toString()));
                }
            }
        }
    }

    /**
     * delete the downloaded files and the record of the call
     *
     * @param key the key which identify the call
     */
    public void clearCall(String key) {
        Precondition.checkNotNull(key);

        // Works only from the persisted record, so live calls are untouched: it deletes the
        // partial file at the path plus .temp, then the finished file, then the record. An unknown
        // key does nothing.
        CallSnapshot snapshot = mRecordProvider.getCallByKey(key);
        if (snapshot != null) {
            File file = new File(snapshot.getFilePath() + ".temp");
            if (file.exists()) {
                file.delete();
            }
            File file_success = new File(snapshot.getFilePath());
            AdLogUtil.d(TAG,String.format("%s delete ret: %s", file_success.getName(),
                    file_success.delete()));
            mRecordProvider.removeCall(key);
        }
    }

    /**
     * cancel the call only
     *
     * @param key the key which identify the call
     */
    public void cancelCall(String key) {
        Precondition.checkNotNull(key);

        // Cancels only the first live call with this key and leaves it in the live set.
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    call.cancel();
                    break;
                }
            }
        }
    }

    /**
     * pause the call
     *
     * @param key the key which identify the call
     */
    public void pauseCall(String key) {
        Precondition.checkNotNull(key);

        // Pausing clears the call's callbacks so earlier listeners are not notified later; the
        // call stays in mCurrentCalls and is also added to mPauseCalls.
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    call.pause();
                    call.clearCallback();
                    mPauseCalls.add(call);
                    break;
                }
            }
        }
    }

    /**
     * re-enqueue a call which is paused
     * @param key the key which identify the call
     * @param callback a callback to callback
     */
    public void resumeCall(String key, DownloadCallback callback) {
        Precondition.checkNotNull(key);

        // Looks only among paused calls; the new callback is attached before re-queueing, and the
        // break right after the removal stops iteration over the modified set. Unknown keys are
        // ignored.
        for (DefaultDownloadCall call : mPauseCalls) {
            if (key.equals(call.getKey())) {
                call.addCallback(callback);
                enqueue(call);
                mPauseCalls.remove(call);
                break;
            }
        }
    }

    /**
     * Prefers the tag of a live call keyed by this URL and falls back to the stored record;
     * returns null when neither exists.
     */
    public String getTag(String url) {
        Precondition.checkNotNull(url);
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (url.equals(call.getKey())) {
                    return call.getTag();
                }
            }
        }
        CallSnapshot snapshot = mRecordProvider.getCallByKey(url);
        return snapshot == null ? null : snapshot.getTag();
    }

    @Nullable
    public String getFilePath(String url) {
        Precondition.checkNotNull(url);
        CallSnapshot snapshot = mRecordProvider.getCallByKey(url);
        return snapshot == null ? null : snapshot.getFilePath();
    }

    public String getImageLocalFilePath(String url){
        Precondition.checkNotNull(url);
        CallSnapshot snapshot = mRecordProvider.getCallByKey(url);
        return snapshot == null ? null : IMAGE_LOCAL_FILE_HEAD + snapshot.getFilePath();
    }

    /**
     * A record alone is not enough: the file at the recorded path must also exist, so a record
     * whose file was deleted reports false.
     */
    public boolean isDone(String url) {
        Precondition.checkNotNull(url);
        CallSnapshot snapshot = mRecordProvider.getCallByKey(url);
        if (snapshot == null) {
            return false;
        }
        String filePath = snapshot.getFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Status comes only from live calls; -1 means no queued or running call has this key, which
     * includes calls already removed by finishCall.
     */
    public int getStatus(String url) {
        Precondition.checkNotNull(url);
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (url.equals(call.getKey())) {
                    return call.getStatus();
                }
            }
        }
        return -1;
    }

    /**
     * Get providing downloading records.
     * @return DownloadRecordProvider
     */
    public DownloadRecordProvider getRecordProvider() {
        // Falls back to the shared empty provider so callers never receive null.
        if (mRecordProvider == null) {
            return DownloadRecordProvider.EMPTY_PROVIDER;
        }
        return mRecordProvider;
    }

    /**
     * Call this method to release some occupied resources.
     */
    public synchronized void shutDown() {
        // Cancels every live call, finishes and forgets all dispatchers, releases the message pool
        // and clears the singleton, so the next getInstance builds a new instance with new
        // dispatchers.
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                call.cancel();
            }
        }
        for (DownloadDispatcher d:mDispatchers){
            d.finish();
        }
        mDispatchers.clear();
        MessagePool.release();
        sInstance = null;
    }

    private DefaultDownloadCall createInternal(DefaultDownloadConfig downloadConfig) {
        return new DefaultDownloadCall(this, downloadConfig);
    }

    /**
     * only for testing
     */
    @VisibleForTesting
    void enqueue(DefaultDownloadCall call) {
        Precondition.checkNotNull(call);
        // Cancelled calls are never re-queued; any other call is added to the live set and the
        // queue under the lock, just as the config-based enqueue does.
        if (call.isCancel()) {
            return;
        }
        synchronized (mCurrentCalls) {
            if (mCurrentCalls != null) {
                mCurrentCalls.add(call);
                mCallQueue.add(call);
            }
        }
    }

    /**
     * only for testing
     */
    @VisibleForTesting
    DefaultDownloadCall create(@NonNull  DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        return createInternal(config);
    }

    /**
     * Removes the call from the live set, so a later request with its key starts a new call.
     */
    public void finishCall(DefaultDownloadCall call) {
        synchronized (mCurrentCalls) {
            mCurrentCalls.remove(call);
        }
    }

    /**
     * Cancels and untracks the first live call with this key; the break after finishCall stops the
     * loop over the changed set, and any exception is swallowed.
     */
    public void finishCall(String key) {
        Precondition.checkNotNull(key);
        try {
            synchronized (mCurrentCalls) {
                for (DefaultDownloadCall call : mCurrentCalls) {
                    if (key.equals(call.getKey())) {
                        call.cancel();
                        finishCall(call);
                        break;
                    }
                }
            }
        } catch (Exception e){ }
    }

    /**
     * Fields left unset get defaults in build: two concurrent calls, a cached thread pool and a
     * DefaultRecordProvider.
     */
    public static class Builder {
        private ExecutorService mExecutorService;
        private boolean mIsDebug = false;
        private int mConcurrentCalls = DEFAULT_CONCURRENT_CALLS;
        private DownloadRecordProvider mDownloadRecordProvider;

        Builder() {
        }

        /**
         * Thread pool.
         *
         * @param executorService thread pool
         * @return DownloaderBuilder
         */
        Builder setExecutorService(ExecutorService executorService) {
            Precondition.checkNotNull(executorService);
            mExecutorService = executorService;
            return this;
        }

        /**
         * Call this to open debug mode.
         * @return DownloaderBuilder
         */
        @SuppressWarnings("SameReturnValue")
        Builder setDebugMode() {
            mIsDebug = true;
            return this;
        }

        /**
         * Set the provider of downloading records.
         *
         * @param recordProvider must not be null
         * @return DownloaderBuilder
         */
        Builder setDownloadRecordProvider(DownloadRecordProvider recordProvider) {
            Precondition.checkNotNull(recordProvider);
            mDownloadRecordProvider = recordProvider;
            return this;
        }

        /**
         * Maximum number of concurrent requests.
         * @param concurrentCalls concurrent number
         * @return DownloaderBuilder
         */
        Builder setConcurrentCalls(int concurrentCalls) {
            // Zero or negative counts are rejected, since the constructor would then start no
            // dispatcher at all.
            Precondition.checkArgument(concurrentCalls >= 1);
            mConcurrentCalls = concurrentCalls;
            return this;
        }

        /**
         * Call build to create a {@link AdFileDownloader}
         * @return AdFileDownloader
         */
        public AdFileDownloader build() {
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            if (mDownloadRecordProvider == null) {
                // Takes the context from ADContextHolder at build time, so it is whatever the
                // holder contains when getInstance first builds the instance.
                mDownloadRecordProvider = new DefaultRecordProvider(AdFileDownloader.getContext());
            }
            return new AdFileDownloader(this);
        }
    }
}
