/*
 * Moves each conductor through one path. addTask claims it by switching its status from TASK_NONE
 * to TASK_PENDING, records its Train, lists it in active and sends TASK_PENDING. It may then serve
 * a cached result before handing the job to schedule. The job built by newJob calls doingTask
 * between the TASK_START and TASK_END messages, drops the conductor from active and stores a
 * byte[] result in the LRU cache. cancelTaskByCallback walks the same active list, so only tasks
 * still added or running can be cancelled.
 */
package com.lantalio.libtask;

import android.content.Context;
import android.util.LruCache;

import com.lantalio.tools.log.QLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs conductors on a thread pool. Added tasks wait in one queue, at its tail
 * (Ticket.RequestFeature.ADD_ONORDER, the default) or at its head (ADD_INSERT2HEAD), and a fixed
 * set of workers takes them from the head; MULTI_TRANSFER tasks run at once on a pool of their
 * own. A CACHE_DOB task whose last result is cached gets it first (onMsgCacheHit), then runs.
 * Callbacks get the messages on the main thread.
 */
public class ChiefGuard {

    private static final String TAG = "ChiefGuard";
    private static final int WORKERS = 4;
    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so this caps the cache at 64
     * results whatever their byte length.
     */
    private static final int CACHE_SIZE = 64;

    private static final ChiefGuard INSTANCE = new ChiefGuard();

    /**
     * The executor's own work queue; schedule offers jobs into it directly rather than through
     * execute, which is what allows inserting at the head.
     */
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
    private final ThreadPoolExecutor queueWorkers;
    private final ExecutorService transfers;
    /**
     * Copy-on-write so that cancelTaskByCallback can iterate while cancel() and finished jobs
     * remove entries.
     */
    private final List<AbsConductor> active = new CopyOnWriteArrayList<AbsConductor>();
    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(CACHE_SIZE);

    private ChiefGuard() {
        queueWorkers = new ThreadPoolExecutor(WORKERS, WORKERS, 0L, TimeUnit.MILLISECONDS, queue,
                new NamedFactory("chiefguard-queue"));
        // Needed because schedule bypasses execute: jobs offered straight into the queue are only
        // taken by threads already waiting on it, and without prestarting no worker would exist.
        queueWorkers.prestartAllCoreThreads();
        transfers = Executors.newCachedThreadPool(new NamedFactory("chiefguard-transfer"));
    }

    public static ChiefGuard getInstance() {
        return INSTANCE;
    }

    public void addTask(Context context, AbsConductor conductor, Ticket.RequestFeature... features) {
        addTask(context, conductor, new Ticket(features));
    }

    public void addTask(Context context, AbsConductor conductor, Ticket ticket) {
        if (conductor == null) {
            return;
        }
        final Ticket t = ticket == null ? new Ticket() : ticket;
        // Claims the conductor once; a second add, or an add after cancel (status TASK_CANCEL), is
        // refused.
        if (!conductor.status.compareAndSet(TaskCode.TASK_NONE, TaskCode.TASK_PENDING)) {
            QLog.w(TAG, "task already added: " + conductor.getClass().getName());
            return;
        }
        conductor.train = new AbsConductor.Train(context == null ? null : context.getApplicationContext(), t);
        active.add(conductor);
        conductor.msgd.onMessage(TaskCode.TASK_PENDING, conductor);

        final Runnable job = newJob(conductor);
        String key = conductor.cacheKey();
        byte[] cached = null;
        // Consulted only for CACHE_DOB tickets with a non-null key; AbsConductor's cacheKey
        // returns null, so a subclass must supply a key.
        if (t.has(Ticket.RequestFeature.CACHE_DOB) && key != null) {
            synchronized (cache) {
                cached = cache.get(key);
            }
        }
        if (cached != null) {
            // A cached array of 2048 bytes gives a result of 2048 total and 2048 current length.
            conductor.buildResult(cached, cached.length, cached.length);
            // The task is queued only after the callbacks have read the cached result.
            conductor.msgd.onMessage(TaskCode.TASK_CACHE, conductor, new Runnable() {
                @Override
                public void run() {
                    schedule(job, t);
                }
            });
        } else {
            schedule(job, t);
        }
    }

    /** Cancels the tasks of this callback that were added as CANCELABLE. */
    public void cancelTaskByCallback(TaskCallback callback) {
        cancelTaskByCallback(callback, false);
    }

    /**
     * Cancels the tasks of this callback: with force all of them, else only those added as
     * CANCELABLE.
     */
    public void cancelTaskByCallback(TaskCallback callback, boolean force) {
        if (callback == null) {
            return;
        }
        for (AbsConductor conductor : active) {
            if (!conductor.getCallbacks().contains(callback)) {
                continue;
            }
            AbsConductor.Train train = conductor.train;
            // Without force, a task whose train is null counts as not cancelable.
            if (force || (train != null && train.ticket.has(Ticket.RequestFeature.CANCELABLE))) {
                conductor.cancel();
            }
        }
    }

    void remove(AbsConductor conductor) {
        active.remove(conductor);
    }

    private void schedule(Runnable job, Ticket ticket) {
        if (ticket.has(Ticket.RequestFeature.MULTI_TRANSFER)) {
            transfers.execute(job);
        } else if (ticket.has(Ticket.RequestFeature.ADD_INSERT2HEAD)) {
            // The next free worker takes this job before older queued ones.
            queue.offerFirst(job);
        } else {
            queue.offerLast(job);
        }
    }

    private Runnable newJob(final AbsConductor conductor) {
        return new Runnable() {
            @Override
            public void run() {
                // Cancelled while queued: the job ends with no further messages.
                if (conductor.getStatus() == TaskCode.TASK_CANCEL) {
                    return;
                }
                conductor.msgd.onMessage(TaskCode.TASK_START, conductor);
                try {
                    conductor.doingTask();
                } catch (Throwable e) {
                    // A failure thrown after cancel is neither logged nor reported.
                    if (conductor.getStatus() != TaskCode.TASK_CANCEL) {
                        QLog.e(TAG, "task failed: " + conductor.getClass().getName(), e);
                        conductor.error = -3;
                        conductor.status.set(TaskCode.TASK_ERROR);
                        conductor.msgd.onMessage(TaskCode.TASK_ERROR, conductor);
                    }
                }
                remove(conductor);
                // Cancelled during doingTask: nothing is cached and no TASK_END is sent.
                if (conductor.getStatus() == TaskCode.TASK_CANCEL) {
                    return;
                }
                storeCache(conductor);
                logTiming(conductor);
                conductor.msgd.onMessage(TaskCode.TASK_END, conductor);
            }
        };
    }

    private void storeCache(AbsConductor conductor) {
        AbsConductor.Train train = conductor.train;
        String key = conductor.cacheKey();
        Object result = conductor.getResult();
        // A result is stored only when the subclass set status to TASK_RESULT and the result is a
        // byte[], so errors and other result types are never cached.
        if (key != null && train != null && train.ticket.has(Ticket.RequestFeature.CACHE_DOB)
                && conductor.getStatus() == TaskCode.TASK_RESULT && result instanceof byte[]) {
            synchronized (cache) {
                cache.put(key, (byte[]) result);
            }
        }
    }

    private void logTiming(AbsConductor conductor) {
        Map<String, Object> extra = conductor.extraData();
        Object begin = extra.get("statistics_TaskRunBegin");
        Object end = extra.get("statistics_TaskRunEnd");
        if (begin instanceof Long && end instanceof Long) {
            Object added = extra.get("statistics_TaskAdd");
            // With add time 1000, begin 1250 and end 1400, this logs ran 150 ms and waited 250 ms;
            // the wait is -1 when no add time was stored.
            long waited = added instanceof Long ? (Long) begin - (Long) added : -1;
            QLog.d(TAG, "%s ran %d ms, waited %d ms", conductor.getClass().getSimpleName(),
                    (Long) end - (Long) begin, waited);
        }
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            // Daemon workers do not keep the process's JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
