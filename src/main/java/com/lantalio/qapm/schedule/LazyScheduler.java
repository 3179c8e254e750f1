/*
 * Runs a callback on a given HandlerThread after a fixed delay, either once or repeatedly. setUp
 * clears every pending message on the handler and posts a new TimedTask, so at most one task is
 * pending at a time. cancel clears the queue again and lowers the scheduled flag that isSetUp
 * reports.
 */
package com.lantalio.qapm.schedule;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 定时任务调度器;<br/>
 *
 */
public class LazyScheduler {
    /* 定时调度计划 */
    private final long delayMillis;
    /* 消息处理 */
    private final Handler handler;
    /* 是否开启定时任务调度 */
    private volatile boolean scheduled = false;

    public interface ILazyTask {
        void onTimeExpire(String name);
    }

    /**
     * The thread must already be started, because its looper is taken here and all tasks run on
     * it.
     */
    public LazyScheduler(HandlerThread thread, long delayMillis) {
        this.delayMillis = delayMillis;
        this.handler = new Handler(thread.getLooper());
    }

    public boolean isSetUp() {
        return scheduled;
    }

    /**
     * 安装定时任务
     */
    public void setUp(ILazyTask task, String name, boolean needRepeat) {
        if (handler == null) {
            return;
        }
        scheduled = true;//标志位，开关
        handler.removeCallbacksAndMessages(null);//移除Handler的消息队列的所有消息
        // The name is handed back to the task's onTimeExpire on each run.
        TimedTask timedTask = new TimedTask(handler, name, delayMillis, task, needRepeat);//定时任务
        handler.postDelayed(timedTask, delayMillis);//发送Runnable任务到HandlerThread的消息队列
    }

    /**
     * 取消定时任务
     */
    public void cancel() {
        if (handler == null) {
            return;
        }
        scheduled = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭定时任务
     */

    public void setOff() {
        cancel();
    }

    static class TimedTask implements Runnable {
        private final Handler handler;
        private final String payload;
        private final long delayMillis;
        private final ILazyTask task;
        private final boolean repeating;

        TimedTask(Handler handler, String payload, long delayMs, ILazyTask task, boolean needRepeat) {
            this.handler = handler;
            this.delayMillis = delayMs;
            this.task = task;
            this.repeating = needRepeat;
            this.payload = payload;
        }

        public void run() {
            task.onTimeExpire(payload);
            if (repeating) {
                // The next run is posted only after the callback returns, so the period is the
                // delay plus the run time: with a 5000 ms delay and a 200 ms callback, runs fall
                // at 5000, 10200 and 15400 ms.
                handler.postDelayed(this, delayMillis);//完成任务以后，再次类似递归那样，开始执行延迟执行自身任务，以此无限循环
            }
        }
    }
}
