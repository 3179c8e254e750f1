/*
 * Runs Runnables on one background thread, optionally after a delay, through a shared singleton
 * with post, postDelayed and removeCallbacks. Each scheduled task's Future is tracked per Runnable
 * in pending, guarded by that map's own lock. A wrapper untracks its Future just before running
 * the task, and removeCallbacks cancels every Future of that Runnable still tracked. Posting the
 * same Runnable twice schedules two runs, and a single removeCallbacks cancels both.
 */
package ctrip.business.util;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimerHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    ScheduledThreadPoolExecutor timeExecutor;
    /**
     * Keyed by identity rather than equals(), so two distinct Runnables that are equal are tracked
     * and cancelled separately; each list holds the Futures of that Runnable not yet started.
     */
    private final Map<Runnable, List<Future<?>>> pending = new IdentityHashMap<>();

    private TimerHandler() {
        // With a core size of 0 the executor starts a single worker when work is queued, and the
        // 60-second keep-alive lets that worker exit when idle.
        timeExecutor = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable}, this,
                        changeQuickRedirect, false, 42301, new Class[]{Runnable.class});
                if (proxyResult.isSupported) {
                    return (Thread) proxyResult.result;
                }
                // The thread name embeds this handler's toString, which tells its threads apart in
                // thread dumps.
                return new Thread(runnable, "TimerHandler:" + TimerHandler.this);
            }
        });
        timeExecutor.setMaximumPoolSize(1);
        timeExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
    }

    public static TimerHandler getInstance() {
        return TimerHandler.InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 42298, new Class[]{Runnable.class}).isSupported)
            return;
        scheduleTracked(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, this, changeQuickRedirect, false, 42299, new Class[]{Runnable.class, Long.TYPE}).isSupported)
            return;
        scheduleTracked(runnable, delayMillis);
    }

    private void scheduleTracked(final Runnable runnable, long delayMillis) {
        synchronized (pending) {
            // The one-element array lets the wrapper refer to its own Future, which exists only
            // after schedule returns. The wrapper takes the same lock, so even with zero delay it
            // cannot read holder[0] before it is set and added to the list.
            final Future<?>[] holder = new Future<?>[1];
            holder[0] = timeExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        List<Future<?>> futures = pending.get(runnable);
                        // The task is untracked before it runs, so a later removeCallbacks will
                        // not try to cancel it; the entry is removed once its list empties,
                        // keeping the map from growing.
                        if (futures != null && futures.remove(holder[0]) && futures.isEmpty()) {
                            pending.remove(runnable);
                        }
                    }
                    // Runs outside the lock so a slow task does not block posting or removal; an
                    // exception thrown here is captured in the Future and not rethrown.
                    runnable.run();
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
            List<Future<?>> futures = pending.get(runnable);
            if (futures == null) {
                futures = new ArrayList<>();
                pending.put(runnable, futures);
            }
            futures.add(holder[0]);
        }
    }

    public void removeCallbacks(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 42300, new Class[]{Runnable.class}).isSupported)
            return;
        synchronized (pending) {
            List<Future<?>> futures = pending.remove(runnable);
            if (futures != null) {
                for (Future<?> future : futures) {
                    // cancel(false) never interrupts a running task. Removing the cancelled Future
                    // from the executor's queue frees it now instead of at its delay; the cast
                    // holds because schedule returns the very task it queued.
                    if (future.cancel(false)) {
                        timeExecutor.remove((Runnable) future);
                    }
                }
            }
        }
    }

    /**
     * Holder idiom: the instance is created when this class is first used, and class
     * initialization makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final TimerHandler instance = new TimerHandler();

        private InstanceHolder() {
        }
    }
}
