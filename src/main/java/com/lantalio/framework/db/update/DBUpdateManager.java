package com.lantalio.framework.db.update;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of writes to the framework database: update answers add their writes with
 * {@link #addTask}, and {@link #checkTask} runs the queued ones, one after another, on a background
 * thread.
 */
public class DBUpdateManager {

    private static final DBUpdateManager INSTANCE = new DBUpdateManager();

    private final List<TimerTask> pending = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DBUpdateManager() {
    }

    public static DBUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(TimerTask task) {
        if (task != null) {
            pending.add(task);
        }
    }

    /** Runs every queued write in the order added. */
    public void checkTask() {
        final List<TimerTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        if (tasks.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (TimerTask task : tasks) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
            }
        });
    }
}
