package com.lantalio.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.lantalio.tools.log.QLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs set-up work ahead of its first use without holding up start-up: each added task runs once
 * on the main thread, when its message queue is next idle. A task name is taken once.
 */
public class QPreExecuteTaskUtils {

    private static final QPreExecuteTaskUtils INSTANCE = new QPreExecuteTaskUtils();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> names = new HashSet<String>();

    private QPreExecuteTaskUtils() {
    }

    public static QPreExecuteTaskUtils getInstance() {
        return INSTANCE;
    }

    public void addTask(final String name, final QPreExecuteTask task) {
        if (task == null) {
            return;
        }
        synchronized (names) {
            if (name != null && !names.add(name)) {
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        try {
                            task.execute();
                        } catch (Throwable t) {
                            QLog.e("QPreExecuteTaskUtils", "task " + name + " failed", t);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Work to run ahead of time.
     */
    public interface QPreExecuteTask {
        void execute();
    }
}
