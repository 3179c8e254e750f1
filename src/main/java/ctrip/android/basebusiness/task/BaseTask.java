/*
 * Runs one piece of work on a caller-supplied Executor and delivers its outcome on a Looper
 * thread, in the manner of Android's AsyncTask. doWork sets RUNNING, calls preExcute on the
 * calling thread and submits mFuture. The worker runs onExcute at background priority and posts
 * the result through a Handler, whose handleMessage calls finish to pick endExcute or onCancelled
 * from the cancel flag and set FINISHED. A throw inside onExcute or a call to cancel sets that
 * flag, and if the future is cancelled before the worker starts, done posts a null result so
 * finish still runs.
 */
package ctrip.android.basebusiness.task;

import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask<Params, Result> {

    /**
     * Status only moves from PENDING to RUNNING in doWork and from RUNNING to FINISHED in finish,
     * so an instance runs once.
     */
    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static class InternalHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 7172, new Class[]{Message.class}).isSupported) {
                return;
            }
            ITaskResult iTaskResult = (ITaskResult) message.obj;
            if (message.what != 1) {
                return;
            }
            // postResult wraps a single result, so mData[0] is that result; finish runs on this
            // handler's looper thread.
            iTaskResult.mTask.finish(iTaskResult.mData[0]);
        }
    }

    public interface TaskFinishedListener {
        void onCancelled();

        void onCompleted();
    }

    private static final int MESSAGE_POST_RESULT = 1;
    /**
     * Shared main-looper handler, created lazily by getMainHandler for every task built without a
     * looper or with the main one.
     */
    private static InternalHandler sHandler;

    private final FutureTask<Result> mFuture;
    private final Handler mHandler;
    private String name;
    /**
     * Set by cancel or when onExcute throws; finish reads it to choose onCancelled over endExcute.
     */
    private final AtomicBoolean mCancelled;
    /**
     * Set as call begins; done checks it so a result is posted once, by call or, if call never
     * ran, by done.
     */
    private final AtomicBoolean mTaskInvoked;
    /**
     * volatile so the FINISHED status written on the handler thread is seen by doWork on another
     * thread.
     */
    private volatile Status mStatus;
    private final WorkerRunnable<Params, Result> mWorker;
    private static final String LOG_TAG = "CtripTask";    private TaskFinishedListener finishedListener;
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract void endExcute(Result result);

    public abstract Result onExcute(Params... paramsArr);

    public abstract void onCancelled();

    public abstract void preExcute();

    public BaseTask() {
        this(null);
    }

    public BaseTask(Looper looper) {
        this.mStatus = Status.PENDING;
        this.mCancelled = new AtomicBoolean();
        this.mTaskInvoked = new AtomicBoolean();
        // A null or main looper shares the static main handler; any other looper gets its own
        // InternalHandler, so finish runs on that looper's thread.
        this.mHandler = (looper == null || looper == Looper.getMainLooper()) ? getMainHandler() : new InternalHandler(looper);
        this.mWorker = new WorkerRunnable<Params, Result>() { // from class: ctrip.android.basebusiness.task.BaseTask.1
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.util.concurrent.Callable
            public Result call() throws Exception {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7170, new Class[0]);
                if (proxy.isSupported) {
                    return (Result) proxy.result;
                }
                BaseTask.this.mTaskInvoked.set(true);
                Result result = null;
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // 10 is Android's background priority, which lowers the worker thread below
                    // foreground work.
                    Process.setThreadPriority(10);
                    result = BaseTask.this.onExcute(this.mParams);
                    Binder.flushPendingCommands();
                    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                    // Runs longer than 800 ms are logged in seconds: 1250 ms elapsed is recorded
                    // as time 1.25.
                    if (currentTimeMillis2 > 800) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("time", Double.valueOf(currentTimeMillis2 / 1000.0d));
                        UBTLogUtil.logDevTrace("o_task_pool_excute_time", hashMap);
                    }
                } catch (Throwable th) {
                    // The throwable is swallowed and turned into the cancelled state, so the
                    // result stays null and finish calls onCancelled.
                    BaseTask.this.mCancelled.set(true);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("error", th.toString());
                    hashMap2.put("stack", TaskUtil.getStackTrace(th, 6));
                    UBTLogUtil.logDevTrace("o_task_pool_error", hashMap2);
                    th.printStackTrace();
                } finally {
                    if (BaseTask.this.finishedListener != null) {
                        BaseTask.this.finishedListener.onCompleted();
                    }
                    BaseTask.this.postResult(result);
                }
                return result;
            }
        };
        this.mFuture = new FutureTask<Result>(this.mWorker) { // from class: ctrip.android.basebusiness.task.BaseTask.2
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.util.concurrent.FutureTask
            public void done() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7171, new Class[0]).isSupported) {
                    return;
                }
                try {
                    // After a normal run mTaskInvoked is true and call has already posted the
                    // result, so nothing more is sent.
                    BaseTask.this.postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w("CtripTask", e);
                } catch (ExecutionException e2) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e2.getCause());
                } catch (CancellationException unused) {
                    // Reached when the future was cancelled; if call never started, this posts
                    // null so finish runs and, with mCancelled set by cancel, calls onCancelled.
                    BaseTask.this.postResultIfNotInvoked(null);
                }
            }
        };
    }

    private void finish(Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7166, new Class[]{Object.class}).isSupported) {
            return;
        }
        // Checked on the handler thread, so a cancel arriving after onExcute returned still turns
        // delivery into onCancelled.
        if (isCancelled()) {
            onCancelled();
        } else {
            endExcute(result);
        }
        this.mStatus = Status.FINISHED;
    }

    private Handler getHandler() {
        return this.mHandler;
    }

    private static Handler getMainHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7160, new Class[0]);
        if (proxy.isSupported) {
            return (Handler) proxy.result;
        }
        InternalHandler internalHandler;
        // Locking the AsyncTask class object serializes the lazy creation so that only one shared
        // handler is made.
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler(Looper.getMainLooper());
            }
            internalHandler = sHandler;
        }
        return internalHandler;
    }

    private Result postResult(Result result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7162, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        getHandler().obtainMessage(1, new ITaskResult(this, result)).sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7161, new Class[]{Object.class}).isSupported || this.mTaskInvoked.get()) {
            return;
        }
        postResult(result);
    }

    public final boolean cancel(boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7165, new Class[]{Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Set before cancelling the future so that finish sees it even if a running worker still
        // posts its result. z decides whether a running worker is interrupted, and the return is
        // false when the future had already completed or been cancelled.
        this.mCancelled.set(true);
        return this.mFuture.cancel(z);
    }

    public final BaseTask<Params, Result> doWork(Executor executor, Params... paramsArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{executor, paramsArr}, this, changeQuickRedirect, false, 7164, new Class[]{Executor.class, Object[].class});
        if (proxy.isSupported) {
            return (BaseTask) proxy.result;
        }
        // Any status other than PENDING throws, so a second doWork fails whether the first run is
        // ongoing or done.
        if (this.mStatus != Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.mStatus = Status.RUNNING;
        preExcute();
        // Stored before submission so that call reads them on the worker thread.
        this.mWorker.mParams = paramsArr;
        executor.execute(this.mFuture);
        return this;
    }

    public String getName() {
        return this.name;
    }

    public final Status getStatus() {
        return this.mStatus;
    }

    public TaskFinishedListener getTaskFinishedListener() {
        return this.finishedListener;
    }

    public boolean isCancelled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7163, new Class[0]);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.mCancelled.get();
    }

    public void setTaskFinishedListener(TaskFinishedListener taskFinishedListener) {
        this.finishedListener = taskFinishedListener;
    }

    public static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;

        private WorkerRunnable() {
        }
    }

    /**
     * Payload that pairs a task with its result, so the shared static handler can call finish on
     * the right task.
     */
    public static class ITaskResult<Data> {
        final Data[] mData;
        final BaseTask mTask;

        ITaskResult(BaseTask baseTask, Data... dataArr) {
            this.mTask = baseTask;
            this.mData = dataArr;
        }
    }
}
