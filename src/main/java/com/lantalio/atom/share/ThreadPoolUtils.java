/*
 * A single process-wide executor for the share feature, built once in the static initializer. It
 * runs at most two worker threads and queues all other tasks in an unbounded FIFO. Idle workers,
 * core ones included, exit after 30 seconds and are recreated on demand.
 */
package com.lantalio.atom.share;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static ThreadPoolExecutor threadPool;

    /**
     * The queue is unbounded, so execute never rejects a task for lack of capacity. With core and
     * max both 2, a third concurrent task waits here instead of getting a new thread.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The names are "QShare #1", "QShare #2" and so on. The counter is never reset, so
            // threads recreated after an idle timeout get higher numbers.
            return new Thread(r, "QShare #" + threadCounter.getAndIncrement());
        }

    };


    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }


    public static ThreadPoolExecutor getExecutor() {
        return threadPool;
    }

    static {
        // Arguments are 2 core threads, 2 max threads and a 30-second keep-alive.
        threadPool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, workQueue, threadFactory);
        // This lets the keep-alive apply to core threads too, so the pool can shrink to zero
        // threads while idle.
        threadPool.allowCoreThreadTimeOut(true);
    }
}
