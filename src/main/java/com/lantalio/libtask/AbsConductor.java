package com.lantalio.libtask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task that ChiefGuard runs on its thread pool. A subclass takes its parameters in setParams,
 * does its work in doingTask (on a pool thread), stores what it got with buildResult and reports
 * through msgd; the callbacks get every message on the main thread.
 */
public abstract class AbsConductor {

    private static final String TAG = "AbsConductor";

    /** Current state, see TaskCode. */
    protected final AtomicReference<TaskCode> status = new AtomicReference<TaskCode>(TaskCode.TASK_NONE);

    /** Sends messages to the callbacks. */
    protected final MsgDispatcher msgd;

    /** Where the task runs; set when it is added to ChiefGuard. */
    protected Train train;

    /** 0 when fine; negative when the task failed. */
    protected int error;

    private final List<TaskCallback> callbacks;
    private final Map<String, Object> extraData = new ConcurrentHashMap<String, Object>();
    private volatile Object result;
    private volatile long resultTotal;
    private volatile int currentLength;

    public AbsConductor(TaskCallback... callbacks) {
        List<TaskCallback> list = new ArrayList<TaskCallback>();
        if (callbacks != null) {
            for (TaskCallback callback : callbacks) {
                if (callback != null) {
                    list.add(callback);
                }
            }
        }
        this.callbacks = Collections.unmodifiableList(list);
        this.msgd = new MsgDispatcher();
    }

    /** Takes the task's parameters; their meaning depends on the subclass. */
    public abstract void setParams(Object... params);

    /** Does the work, on a pool thread. */
    protected abstract void doingTask();

    /**
     * Stores a result: the content, the total size it belongs to and the length of this content.
     */
    protected void buildResult(byte[] content, long total, int length) {
        this.result = content;
        this.resultTotal = total;
        this.currentLength = length;
    }

    /** The latest result (for network conductors a byte[]), or null. */
    public Object getResult() {
        return result;
    }

    /** The total size of the result, e.g. the whole length of a download. */
    public long getResultTotal() {
        return resultTotal;
    }

    /** The length of the current result content. */
    public int getCurrentLength() {
        return currentLength;
    }

    public TaskCode getStatus() {
        return status.get();
    }

    public int getError() {
        return error;
    }

    public List<TaskCallback> getCallbacks() {
        return callbacks;
    }

    /** Keeps a value with the task, e.g. timing statistics. */
    public void putExtraData(String key, Object value) {
        if (key != null && value != null) {
            extraData.put(key, value);
        }
    }

    Map<String, Object> extraData() {
        return extraData;
    }

    /** Key of the cached result of this task, or null when it has none. */
    String cacheKey() {
        return null;
    }

    /**
     * Cancels the task: it won't run, or its running result is dropped. Callbacks of an added
     * task get onMsgCancel.
     */
    public void cancel() {
        TaskCode old = status.getAndSet(TaskCode.TASK_CANCEL);
        if (old == TaskCode.TASK_CANCEL) {
            return;
        }
        ChiefGuard.getInstance().remove(this);
        if (old != TaskCode.TASK_NONE) {
            msgd.onMessage(TaskCode.TASK_CANCEL, this);
        }
    }

    /**
     * The context and ticket a task was added with.
     */
    public static final class Train {

        public final Context context;
        public final Ticket ticket;

        Train(Context context, Ticket ticket) {
            this.context = context;
            this.ticket = ticket;
        }
    }

    /**
     * Hands messages to the callbacks of a conductor on the main thread, in the order sent.
     */
    public final class MsgDispatcher {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private MsgDispatcher() {
        }

        public void onMessage(TaskCode code, AbsConductor conductor) {
            onMessage(code, conductor, null);
        }

        void onMessage(final TaskCode code, final AbsConductor conductor, final Runnable then) {
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    for (TaskCallback callback : callbacks) {
                        try {
                            deliver(callback, code, conductor);
                        } catch (Throwable t) {
                            QLog.e(TAG, "callback failed on " + code.getDesc(), t);
                        }
                    }
                    if (then != null) {
                        then.run();
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver.run();
            } else {
                mainHandler.post(deliver);
            }
        }

        @SuppressWarnings("unchecked")
        private void deliver(TaskCallback callback, TaskCode code, AbsConductor conductor) {
            switch (code) {
                case TASK_PENDING:
                    callback.onMsgRequest(conductor, false);
                    break;
                case TASK_START:
                    callback.onMsgStart(conductor, false);
                    break;
                case TASK_PROGRESS:
                    callback.onMsgProgress(conductor, false);
                    break;
                case TASK_CACHE:
                    callback.onMsgCacheHit(conductor, true);
                    break;
                case TASK_RESULT:
                    callback.onMsgResult(conductor, false);
                    break;
                case TASK_ERROR:
                    callback.onMsgError(conductor, false);
                    break;
                case TASK_CANCEL:
                    callback.onMsgCancel(conductor, false);
                    break;
                case TASK_END:
                    callback.onMsgEnd(conductor, false);
                    break;
                default:
                    break;
            }
        }
    }
}
