package ctrip.base.ui.videoeditor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks of the video editor on the main thread, after an optional delay. Tasks are tagged
 * with an id so that all tasks of one id can be cancelled together.
 */
public final class VideoEditUiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private VideoEditUiThreadExecutor() {
    }

    /** Posts runnable to the main thread after delay ms, tagged with id. */
    public static void runTask(String id, Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        Object token = id == null ? "" : id;
        HANDLER.postAtTime(runnable, token, SystemClock.uptimeMillis() + Math.max(0, delay));
    }

    /** Drops the pending tasks posted with id. */
    public static void cancelAll(String id) {
        HANDLER.removeCallbacksAndMessages(id == null ? "" : id);
    }
}
