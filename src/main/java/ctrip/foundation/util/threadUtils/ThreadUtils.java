package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread helpers: post to the main thread, run on a background pool, an IO pool or a
 * single timer thread, with optional delays.
 */
public class ThreadUtils {

    private static volatile Handler mainHandler;
    private static volatile Handler backgroundHandler;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final ExecutorService BACKGROUND_EXECUTOR = new ThreadPoolExecutor(
            Math.max(2, Math.min(CPU_COUNT - 1, 4)), Math.max(4, CPU_COUNT * 2 + 1), 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ctrip-background"));

    private static final ExecutorService IO_EXECUTOR = new ThreadPoolExecutor(
            0, 64, 60, TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<Runnable>(),
            new NamedThreadFactory("ctrip-io"));

    private static final ScheduledExecutorService TIMER_EXECUTOR = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("ctrip-timer"));

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (ThreadUtils.class) {
                if (backgroundHandler == null) {
                    HandlerThread thread = new HandlerThread("ctrip-background-delay");
                    thread.start();
                    backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /** Runs on the main thread after the delay. */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            runOnUiThread(runnable);
        } else {
            getMainHandler().postDelayed(runnable, delayMillis);
        }
    }

    /** Posts to the main thread's queue, also when already on the main thread. */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getMainHandler().postDelayed(runnable, delayMillis);
        }
    }

    /** Removes a runnable posted to the main thread or delayed to the background. */
    public static void removeCallback(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getMainHandler().removeCallbacks(runnable);
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(runnable);
        }
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        if (runnable != null) {
            BACKGROUND_EXECUTOR.execute(runnable);
        }
    }

    /** Runs on the background pool after the delay. */
    public static void runOnBackgroundThread(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            runOnBackgroundThread(runnable);
            return;
        }
        getBackgroundHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnBackgroundThread(runnable);
            }
        }, delayMillis);
    }

    /** Runs blocking IO work on the IO pool. */
    public static void runOnIOThread(Runnable runnable) {
        if (runnable != null) {
            IO_EXECUTOR.execute(runnable);
        }
    }

    /** Runs on the single timer thread after the delay. */
    public static void runOnTimerThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            TIMER_EXECUTOR.schedule(runnable, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
        }
    }

    /** The stack frames one per line, as in a printed stack trace. */
    public static String getStackTraceString(StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
