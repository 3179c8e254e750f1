package ctrip.business.pic.album.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the album: media-store queries run on a small worker pool, their results are posted
 * back to the main thread.
 */
public class AlbumExecutor {
    private static volatile AlbumExecutor sInstance;

    private final ExecutorService mWorker = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AlbumExecutor() {
    }

    public static AlbumExecutor getInstance() {
        if (sInstance == null) {
            synchronized (AlbumExecutor.class) {
                if (sInstance == null) {
                    sInstance = new AlbumExecutor();
                }
            }
        }
        return sInstance;
    }

    /** Runs the task on a worker thread. */
    public void runWorker(Runnable runnable) {
        if (runnable != null) {
            mWorker.execute(runnable);
        }
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public void runUI(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
