/*
 * Keeps one shared downloader that runs video cache downloads on a pool of three threads and
 * merges requests for the same video URL. enqueue either adds the callback to the task already
 * registered for that URL, or creates a task, records it in the map and submits it to the pool.
 * The task calls removeTask when its download ends, so a later enqueue for that URL starts a fresh
 * download. enqueue and removeTask both hold taskLock, so a lookup followed by an insert cannot
 * interleave with a removal.
 */
package ctrip.base.ui.videoplayer.preload.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支持多路任务同时下载。
 */
public class CTVideoCacheDownloadManager {
    /**
     * Lazily created singleton; the volatile field lets the double-checked lock in getInstance
     * publish a fully built instance.
     */
    private static volatile CTVideoCacheDownloadManager mDownloadManager = null;
    /**
     * Core threads may time out, so idle threads exit after 10 seconds and no thread is kept alive
     * between downloads.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "CTVideoCacheDownloadManager");
        }
    });
    /**
     * Maps each video URL to its task, holding one entry per URL from enqueue until the task
     * removes itself.
     */
    private volatile ConcurrentHashMap<String, CTVideoCacheDownloadTask> mDownloadTasks = new ConcurrentHashMap<>();
    private final Object taskLock = new Object();

    private CTVideoCacheDownloadManager() {
        ((ThreadPoolExecutor) mExecutorService).allowCoreThreadTimeOut(true);
    }

    /**
     * Only the first caller that finds the field null takes the class lock; later calls return the
     * cached instance without locking.
     */
    public static CTVideoCacheDownloadManager getInstance() {
        if (mDownloadManager == null) {
            synchronized (CTVideoCacheDownloadManager.class) {
                if (mDownloadManager == null) {
                    mDownloadManager = new CTVideoCacheDownloadManager();
                }
            }
        }
        return mDownloadManager;
    }

    public void enqueue(CTVideoCacheDownloadConfig config, OnVideoCacheDownloadCallback callback) {
        synchronized (taskLock) {
            String url = config != null ? config.videoUrl : null;
            if (!TextUtils.isEmpty(url)) {
                // A task already in the map for the URL means a download is under way, so the new
                // callback joins it instead of starting a second download.
                CTVideoCacheDownloadTask downloadTask = mDownloadTasks.get(url);
                if (downloadTask != null) {
                    downloadTask.addCallback(callback);
                } else {
                    downloadTask = new CTVideoCacheDownloadTask(config);
                    downloadTask.addCallback(callback);
                    mDownloadTasks.put(url, downloadTask);
                    mExecutorService.submit(downloadTask);
                }
            } else {
                // A null config or an empty URL is rejected at once: onError runs on the calling
                // thread while taskLock is still held.
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }

    /**
     * Package-private; only the task's run method calls it, after its download attempt and before
     * it notifies callbacks.
     */
    void removeTask(String url) {
        synchronized (taskLock) {
            mDownloadTasks.remove(url);
        }
    }

    public interface OnVideoCacheDownloadCallback {

        /**
         * 下载文件成功
         *
         * @param desFile 视频缓存到的路径
         */
        void onSuccess(String desFile);

        /**
         * 下载出错
         */
        void onError();
    }
}
