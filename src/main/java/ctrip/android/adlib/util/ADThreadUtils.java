/*
 * Gives ad code two places to run work: a cached main-thread Handler for delayed posts, and a
 * background path. The background path uses a host-supplied runner when ADContextHolder enables
 * one, and otherwise a shared pool created the first time WorkHolder is used.
 */
package ctrip.android.adlib.util;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ADThreadUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static Handler mainHandler;

    /**
     * Created on the first call, then cached in mainHandler; it always targets the main looper.
     */
    public static Handler getMainHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6314, new Class[0]);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        if (mainHandler != null) {
            return mainHandler;
        }
        mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public static void postDelayed(Runnable runnable, long delay) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delay)}, null, changeQuickRedirect, true, 6313, new Class[]{Runnable.class, Long.TYPE}).isSupported) {
            return;
        }
        // delay is in milliseconds, as Handler.postDelayed expects, and the runnable runs on the
        // main thread.
        getMainHandler().postDelayed(runnable, delay);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 6312, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        // The host runner is used only when the flag is set and config is non-null.
        if (ADContextHolder.isCustomThreadUtil && ADContextHolder.config != null) {
            ADContextHolder.config.customThreadUtilRunOnBackgroundThread(runnable);
        } else {
            WorkHolder.workService.execute(runnable);
        }
    }

    public static class WorkHolder {
        public static ThreadPoolExecutor workService;

        static {
            // With an unbounded LinkedBlockingQueue, the pool grows no further than its 5 core
            // threads; extra tasks wait in the queue, and every thread gets the same name.
            workService = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 6315, new Class[]{Runnable.class});
                    if (result.isSupported) {
                        return (Thread) result.result;
                    }
                    return new Thread(r, "AdThreadUtils workService");
                }
            });
            // Core threads also stop after 3 idle seconds, so an idle pool holds no threads.
            workService.allowCoreThreadTimeOut(true);
        }

        private WorkHolder() {
        }
    }
}
