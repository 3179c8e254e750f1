package ctrip.base.ui.ctcalendar;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one delayed task on the main thread. A new delayTask replaces the pending one; release
 * drops whatever is pending (called when the calendar is destroyed).
 */
public class CalendarDelayTaskHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingTask;

    public void delayTask(int delayMillis, Runnable task) {
        release();
        if (task == null) {
            return;
        }
        mPendingTask = task;
        mHandler.postDelayed(task, delayMillis);
    }

    public void release() {
        if (mPendingTask != null) {
            mHandler.removeCallbacks(mPendingTask);
            mPendingTask = null;
        }
    }
}
