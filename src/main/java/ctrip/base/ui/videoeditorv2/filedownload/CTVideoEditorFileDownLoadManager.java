/*
 * A process-wide singleton that runs file downloads as tasks on a small pool, keeping at most one
 * task per URL. The tasks in flight sit in a map keyed by URL. Asking again for a URL that is
 * still in progress only swaps that task's listener, and the finished task removes itself through
 * removeTask. lockObject guards adding, removing and the file check, so the check for an existing
 * task and the insert of a new one happen together.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多线程串行下载文件管理器
 */
public class CTVideoEditorFileDownLoadManager {

    private static volatile CTVideoEditorFileDownLoadManager sInstance;

    private static volatile ConcurrentHashMap<String, CTVideoEditorDownLoadTask> mDownLoadTasks = new ConcurrentHashMap<>();

    private final static Object lockObject = new Object();

    /**
     * With a core size of 0 and an unbounded queue, ThreadPoolExecutor only adds threads past the
     * core size when the queue is full, which never happens here. So tasks run one at a time on a
     * single thread that exits after 3 seconds idle.
     */
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 2,
            3L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "Video_EditorFile");
                }
            });

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CTVideoEditorFileDownLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (CTVideoEditorFileDownLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new CTVideoEditorFileDownLoadManager();
                }
            }
        }
        return sInstance;
    }

    public void addDownLoadTask(ICTVideoEditorFileDownLoadParam param, OnFileDownLoadListener listener) {
        synchronized (lockObject) {
            // If a task for the URL already exists, its previous listener is replaced, so the
            // earlier caller gets no result.
            CTVideoEditorDownLoadTask task = mDownLoadTasks.get(param.fetchDownLoadUrl());
            if (task != null) {
                task.setOnMusicDownLoadListener(listener);
            } else {
                task = new CTVideoEditorDownLoadTask(param);
                task.setOnMusicDownLoadListener(listener);
                // The submit happens before the put, but both are under the lock, and removeTask
                // takes the same lock. A task that finishes at once therefore waits until it has
                // been put and is then removed.
                mExecutorService.submit(task);
                mDownLoadTasks.put(param.fetchDownLoadUrl(), task);
            }
        }

    }

    /**
     * Returns the complete file's path if it exists and is non-empty, otherwise null. It never
     * starts a download, though it does create the directory.
     */
    public String isCompleteFileExit(String path, String downloadUrl) {
        synchronized (lockObject) {
            String completeFilePath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(path, downloadUrl);
            return CTVideoEditorFileDownLoadUtil.isFileNotEmpty(completeFilePath) ? completeFilePath : null;
        }
    }

    void removeTask(String downloadKey) {
        synchronized (lockObject) {
            mDownLoadTasks.remove(downloadKey);
        }
    }

    /**
     * T is whatever the param's fetchInstanceModel returns; filePath is null when the download
     * failed.
     */
    public interface OnFileDownLoadListener<T> {
        void onResult(T model, String filePath);
    }
}
