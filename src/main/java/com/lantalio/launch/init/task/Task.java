package com.lantalio.launch.init.task;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One step of the launch graph. A task runs once all the tasks it depends on have finished,
 * either on the main thread or (when created async) on the launch thread pool, and then starts
 * the tasks that wait on it.
 */
public abstract class Task {

    private static final String TAG = "LaunchTask";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String id;
    private final boolean async;
    private final List<Task> successors = new ArrayList<>();
    private final List<Task> predecessors = new ArrayList<>();
    private final List<OnTaskFinishListener> finishListeners = new ArrayList<>();
    private final List<OnTaskStartListener> startListeners = new ArrayList<>();
    private int pendingPredecessors;
    private volatile boolean started;
    private volatile boolean finished;

    /** Told when a task has finished its work. */
    public interface OnTaskFinishListener {
        void onTaskFinish(Task task);
    }

    /** Told when a task begins its work. */
    public interface OnTaskStartListener {
        void onTaskStart(Task task);
    }

    /**
     * @param id    the task id (anchor name)
     * @param async true to run on the launch thread pool, false to run on the main thread
     */
    public Task(String id, boolean async) {
        this.id = id;
        this.async = async;
    }

    /** The work of the task; receives its id. */
    protected abstract void run(String id);

    public String getId() {
        return id;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isFinished() {
        return finished;
    }

    /** This task starts only after {@code task} has finished. */
    public synchronized void dependOn(Task task) {
        if (task == null || task == this || predecessors.contains(task)) {
            return;
        }
        predecessors.add(task);
        pendingPredecessors++;
        task.addSuccessor(this);
    }

    /** Registers {@code task} to start once this one has finished. */
    protected synchronized void addSuccessor(Task task) {
        if (finished) {
            // Already done: the successor does not wait on it.
            task.onPredecessorFinished();
            return;
        }
        successors.add(task);
    }

    public synchronized void addOnTaskFinishListener(OnTaskFinishListener listener) {
        if (listener != null) {
            finishListeners.add(listener);
        }
    }

    public synchronized void addOnTaskStartListener(OnTaskStartListener listener) {
        if (listener != null) {
            startListeners.add(listener);
        }
    }

    /** Runs the task now (on its thread), whatever its predecessors. Runs at most once. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                onStart();
                try {
                    Task.this.run(id);
                } catch (Throwable e) {
                    QLog.e(TAG, "task " + id + " failed", e);
                }
                QLog.d(TAG, "task " + id + " done in " + (System.currentTimeMillis() - begin) + "ms");
                finish();
            }
        };
        if (async) {
            EXECUTOR.execute(work);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN_HANDLER.post(work);
        }
    }

    /** Called on the task's thread right before run: tells the start listeners. */
    protected void onStart() {
        List<OnTaskStartListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(startListeners);
        }
        for (OnTaskStartListener listener : listeners) {
            listener.onTaskStart(this);
        }
    }

    private void finish() {
        List<Task> next;
        List<OnTaskFinishListener> listeners;
        synchronized (this) {
            finished = true;
            next = new ArrayList<>(successors);
            listeners = new ArrayList<>(finishListeners);
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(this);
        }
        for (Task task : next) {
            task.onPredecessorFinished();
        }
    }

    private void onPredecessorFinished() {
        boolean ready;
        synchronized (this) {
            pendingPredecessors--;
            ready = pendingPredecessors <= 0;
        }
        if (ready) {
            start();
        }
    }

    /** True when no predecessor is left to wait for. */
    protected synchronized boolean hasNoPendingPredecessor() {
        return pendingPredecessors <= 0;
    }

    @Override
    public String toString() {
        return "Task{" + id + "}";
    }
}
