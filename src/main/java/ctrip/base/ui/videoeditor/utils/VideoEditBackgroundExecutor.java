package ctrip.base.ui.videoeditor.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks of the video editor off the main thread. A task may be delayed; tasks that share a
 * non-empty serial run one after another on their own thread, others run in parallel.
 */
public final class VideoEditBackgroundExecutor {
    private static final ScheduledExecutorService SHARED_EXECUTOR =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    private static final Map<String, ScheduledExecutorService> SERIAL_EXECUTORS = new HashMap<>();

    private VideoEditBackgroundExecutor() {
    }

    public static void execute(Task task) {
        if (task == null) {
            return;
        }
        ScheduledExecutorService executor = executorFor(task.serial);
        executor.schedule(task, Math.max(0, task.delay), TimeUnit.MILLISECONDS);
    }

    private static synchronized ScheduledExecutorService executorFor(String serial) {
        if (serial == null || serial.isEmpty()) {
            return SHARED_EXECUTOR;
        }
        ScheduledExecutorService executor = SERIAL_EXECUTORS.get(serial);
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            SERIAL_EXECUTORS.put(serial, executor);
        }
        return executor;
    }

    /**
     * Work to run in the background; id names the task, delay is in ms, serial groups tasks that
     * must not overlap.
     */
    public abstract static class Task implements Runnable {
        final String id;
        final long delay;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        @Override
        public void run() {
            execute();
        }

        public abstract void execute();
    }
}
