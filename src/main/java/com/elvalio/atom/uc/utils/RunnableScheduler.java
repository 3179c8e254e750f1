package com.elvalio.atom.uc.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a fixed delay (the banner auto-scroll step); a task can be
 * cancelled before it runs.
 */
public class RunnableScheduler {

    public static final long DEFAULT_DELAY_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMs;

    public RunnableScheduler() {
        this(DEFAULT_DELAY_MS);
    }

    public RunnableScheduler(long delayMs) {
        this.delayMs = delayMs;
    }

    /** Runs {@code task} once after the delay, replacing a pending run of the same task. */
    public void schedule(Runnable task) {
        if (task == null) {
            return;
        }
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    public void cancel(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
