/*
 * Holds one static ThreadPoolExecutor, returned by getPoolExecutor. It is configured so that each
 * submission starts at once on an idle or new thread instead of waiting in a queue, and idle
 * threads, core ones included, exit after 15 seconds.
 */
package ctrip.android.basebusiness.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExcutor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int CORE_POOL_SIZE;
    private static final int CPU_COUNT;
    private static final int KEEP_ALIVE_SECONDS = 15;
    private static final String LOG_TAG = "TaskExcutor";
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private static final BlockingQueue<Runnable> sPoolWorkQueue;
    private static final ThreadFactory sThreadFactory;
    private static final ThreadPoolExecutor threadPoolExecutor;

    public static int getActiviteCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7184, new Class[0]);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : threadPoolExecutor.getActiveCount();
    }

    public static Executor getPoolExecutor() {
        return threadPoolExecutor;
    }

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        CPU_COUNT = availableProcessors;
        // Core size is the processor count minus one, clamped to the range 2 to 4: 8 processors
        // give min(7,4)=4, and 2 processors give max(2,1)=2.
        CORE_POOL_SIZE = Math.max(2, Math.min(availableProcessors - 1, 4));
        sThreadFactory = new ThreadFactory() { // from class: ctrip.android.basebusiness.task.TaskExcutor.1
            public static ChangeQuickRedirect changeQuickRedirect;
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 7185, new Class[]{Runnable.class});
                // Threads are named TaskExcutor #1, #2 and so on, numbered in creation order.
                return proxy.isSupported ? (Thread) proxy.result : new Thread(runnable, "TaskExcutor #" + this.mCount.getAndIncrement());
            }
        };
        // A SynchronousQueue holds nothing, so with a maximum of Integer.MAX_VALUE a task that
        // finds no idle thread gets a new one, and the thread count has no practical bound.
        SynchronousQueue synchronousQueue = new SynchronousQueue();
        sPoolWorkQueue = synchronousQueue;
        ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 15L, TimeUnit.SECONDS, synchronousQueue, sThreadFactory);
        threadPoolExecutor = threadPoolExecutor2;
        // Lets core threads time out too, so after 15 idle seconds the pool can shrink to zero
        // threads.
        threadPoolExecutor2.allowCoreThreadTimeOut(true);
    }
}
