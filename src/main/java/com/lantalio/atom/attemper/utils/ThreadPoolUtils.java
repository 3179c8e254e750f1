/*
 * Shared background executor with exactly two threads named "QAttemper #1", "QAttemper #2" and so
 * on. The queue is unbounded, so extra tasks wait rather than being rejected for capacity. Core
 * threads time out, so both threads exit after 30 idle seconds and are recreated on demand.
 */
package com.lantalio.atom.attemper.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "QAttemper #" + counter.getAndIncrement());
        }
    };

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Must be declared after workQueue and threadFactory, because static initializers run in
     * textual order and this constructor reads both.
     */
    private static ThreadPoolExecutor executor =
        new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, workQueue, threadFactory);
    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
