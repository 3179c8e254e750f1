package com.lantalio.hy.plugin.video;

import android.text.TextUtils;

import com.lantalio.hy.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs plugin work off the main thread. A Task may be delayed (ms); tasks that share a non-empty
 * serial run one after another, the others in parallel.
 */
public final class BackgroundExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService DELAYER = Executors.newSingleThreadScheduledExecutor();
    private static final Map<String, ExecutorService> SERIALS = new HashMap<>();

    private BackgroundExecutor() {
    }

    public static void execute(final Task task) {
        if (task.delay > 0) {
            DELAYER.schedule(new Runnable() {
                @Override
                public void run() {
                    executorFor(task.serial).execute(task);
                }
            }, task.delay, TimeUnit.MILLISECONDS);
        } else {
            executorFor(task.serial).execute(task);
        }
    }

    private static synchronized ExecutorService executorFor(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return POOL;
        }
        ExecutorService executor = SERIALS.get(serial);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            SERIALS.put(serial, executor);
        }
        return executor;
    }

    /** One unit of work: id for logs, delay in ms, serial groups tasks that must not overlap. */
    public abstract static class Task implements Runnable {
        private final String id;
        private final long delay;
        private final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {
                LogUtil.e("BackgroundExecutor", "task " + id + " failed", t);
            }
        }
    }
}
