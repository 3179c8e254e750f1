/*
 * Runs submitted Runnables one after another on a single background thread named "SVGUtilsThread".
 * The executor is created lazily on the first call and kept in a static field for reuse. Like the
 * color lookup, the entry point first lets PatchProxy take over the call, and it submits nothing
 * when the proxy reports isSupported.
 */
package ctrip.android.basebusiness.ui.svg;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SVGUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ThreadPoolExecutor sequenceThreadPool;

    /**
     * Declaring the method static synchronized lets only one caller at a time check and create
     * sequenceThreadPool. Without the lock, two threads could each build their own executor and
     * lose the ordering guarantee.
     */
    public static synchronized void doInSequence(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 8137, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (sequenceThreadPool == null) {
            // With one core thread, one maximum thread and an unbounded FIFO queue, tasks never
            // run in parallel and start in submission order. Tasks submitted while the worker is
            // busy simply wait in the queue.
            sequenceThreadPool = new ThreadPoolExecutor(1, 1, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Thread newThread(Runnable r) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 8138, new Class[]{Runnable.class});
                    if (result.isSupported) {
                        return (Thread) result.result;
                    }
                    return new Thread(r, "SVGUtilsThread");
                }
            });
            // Because of this setting, the single worker thread exits after 100 ms with nothing to
            // run. The next submit starts a fresh thread, so an idle pool holds no thread.
            sequenceThreadPool.allowCoreThreadTimeOut(true);
        }
        // Because submit wraps the Runnable in a Future that is discarded here, an exception
        // thrown by the task is stored in that Future and never reaches the caller. Later queued
        // tasks still run.
        sequenceThreadPool.submit(runnable);
    }
}
