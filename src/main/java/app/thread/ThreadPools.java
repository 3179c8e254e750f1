/*
 * Builds background thread pools sized from the processor count, and offers one shared executor
 * that runs tasks on the Android main thread.
 */
package app.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    private static final ThreadPools instance = new ThreadPools();
    private final Executor mainExecutor;

    private ThreadPools() {
        this.mainExecutor = new MainThreadExecutor();
    }
    /**
     * With 4 processors, the core size is 5 and the maximum size is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    @SuppressLint({"NewApi"})
    public static void allowCoreTimeout(ThreadPoolExecutor threadPoolExecutor, boolean value) {
        threadPoolExecutor.allowCoreThreadTimeOut(value);
    }


    public static ExecutorService createExecutor() {
        // Each call returns a new pool. Because the queue is unbounded, extra tasks wait in it
        // rather than adding threads beyond the core size.
        ThreadPoolExecutor t = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        // Lets core threads also exit after the one-second keep-alive, so an idle pool holds no
        // threads.
        ThreadPools.allowCoreTimeout(t,true);
        return t;
    }


    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            // Posts the task to the main looper's queue, so it runs later on the main thread and
            // not inside this call.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
