/*
 * Runs background work on three lazily created resources: a fixed pool of three threads for
 * general tasks, a single low-priority thread for log tasks, and a Handler on a dedicated
 * HandlerThread. The Handler both runs fallback tasks in order and times the idle release. Each
 * execute or postToHandler call pushes back the release, and activities report their foreground
 * state through setForeground. When the release fires, everything is shut down and nulled, so the
 * ensure methods rebuild it on next use.
 */
package app.threads;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static HandlerThread handlerThread;

    public static HandlerThread getHandlerThread() {
        return handlerThread;
    }
    public static HandlerThread setHandlerThread(HandlerThread handlerThread2) {
        handlerThread = handlerThread2;
        return handlerThread;
    }

    private static Handler handler;
    public static Handler setHandler(Handler h) {
        handler = h;
        return handler;
    }
    private static ExecutorService executor;
    public static ExecutorService setExecutor(ExecutorService e) {
        executor = e;
        return executor;
    }
    public static ExecutorService getExecutor() {
        return executor;
    }

    private static ExecutorService ensureExecutor() {
        // double-checked locking
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(3);
                }
            }
        }
        return executor;
    }

    public static ExecutorService obtainExecutor() {
        return ensureExecutor();
    }

    /**
     * Every scheduling call goes through here, so scheduling a release also creates the
     * HandlerThread when it is missing.
     */
    private static Handler ensureHandler() {
        if (handler == null) {
            synchronized (TaskExecutor.class) {
                if (handler == null) {
                    // use a single-threaded handlerThread to make sure tasks run in sequence.
                    handlerThread = HandlerThreadHelper.createHandlerThread("SingleThreadControl");
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public static ThreadPoolExecutor threadPool;

    public static ThreadPoolExecutor ensureThreadPool() {
        if (null == threadPool) {
            synchronized (TaskExecutor.class) {
                if (null == threadPool) {
                    // Core size 0 and maximum 1 mean at most one low-priority thread, which exits
                    // after 10 idle seconds; up to 30 tasks wait in the queue.
                    threadPool = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(30), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable);
                            thread.setPriority(Thread.MIN_PRIORITY);
                            return thread;
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy());

                    // This replaces the DiscardOldestPolicy passed above, so once one task is
                    // running and 30 are queued, each new task is dropped silently instead of
                    // evicting the oldest.
                    threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                            // 丢弃就丢弃
                        }
                    });
                }
            }
        }
        return threadPool;
    }

    // 有Activity在前台时为true，此时不安排空闲释放
    public static boolean foreground = false;

    // 空闲一段时间后释放线程池、Handler和HandlerThread
    private static Runnable idleReleaser = new Runnable() {
        @Override
        public void run() {
            // This runs on the handler's own thread; shutdownNow interrupts running tasks and
            // returns the queued ones, which are discarded.
            ExecutorService fixedExecutor = getExecutor();
            if (fixedExecutor != null) {
                List<Runnable> unfinishedRunnable = fixedExecutor.shutdownNow();
                if (unfinishedRunnable != null) {
                    int left = unfinishedRunnable.size();
                }
            }

            //waited too long to free executor
            setExecutor(null);
            HandlerThread ht = getHandlerThread();
            HandlerThreadHelper.releaseHandlerThread(ht);

            // executor, handler, ht 最好一次性都归零
            handlerThread = null;
            handler = null;

            if (null != threadPool) {
                threadPool.shutdownNow();
            }
            threadPool = null;
        }
    };

    /**
     * true cancels any pending release and, because foreground is now set, posts none; false posts
     * a release for five minutes later.
     */
    public static void setForeground(boolean f) {
        foreground = f;

        if (f) {
            scheduleIdleRelease();
        } else {
            //run idleReleaser soon
            scheduleShortIdleRelease();
        }
    }

    public static void executeOnPool(Runnable r) {
        ThreadPoolExecutor effecTheadPool = ensureThreadPool();
        // If the pool was shut down but not yet nulled, the task is not run.
        if (!effecTheadPool.isShutdown()) {
            effecTheadPool.execute(r);
        }
    }

// ---- 关键函数 -----

    public static void execute(Runnable rb) {
        // Any submitted task, even null, restarts the ten-minute idle countdown when no activity
        // is in the foreground.
        scheduleIdleRelease();
        if (null != rb) {
            // Only a TypedRunnable tagged TYPE_LOG goes to the low-priority pool; plain Runnables
            // and other tags, including null, use the fixed executor.
            if (rb instanceof TypedRunnable) {
                if (TypedRunnable.TYPE_LOG.equals(((TypedRunnable) rb).getRunnableType())) {
                    executeOnPool(rb);
                    return;
                }
            }

            ExecutorService be = ensureExecutor();
            if (null != be && !be.isShutdown()) {
                be.execute(rb);
            } else {
                // When the executor is shut down, the task runs on the handler thread in posting
                // order instead.
                postToHandler(rb);
            }
        }
    }

    public static void postToHandler(Runnable rb) {
        //not run idleReleaser too soon
        scheduleIdleRelease();

        if (null != rb) {
            Handler h = ensureHandler();
            if (null != h) {
                h.post(rb);
            } else {
                rb.run();
            }
        }
    }

    public static void scheduleIdleRelease() {
        Handler h = ensureHandler();
        if (null != h) {
            h.removeCallbacks(idleReleaser);

            if (!foreground) {
                // 10 * 60 * 1000 = 600000 ms, so the release fires ten minutes after the last call
                // while in the background.
                h.postDelayed(idleReleaser, 10 * 60 * 1000);
            }
        }
    }

    public static void scheduleShortIdleRelease() {
        Handler h = ensureHandler();
        if (null != h) {
            h.removeCallbacks(idleReleaser);

            // Posted even when foreground is true: 5 * 60 * 1000 = 300000 ms, five minutes.
            h.postDelayed(idleReleaser, 5 * 60 * 1000);
        }
    }

}
