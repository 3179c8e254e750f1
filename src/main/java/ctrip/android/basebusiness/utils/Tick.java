package ctrip.android.basebusiness.utils;

import android.os.SystemClock;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayDeque;

/**
 * Times a block of work: start(tag) before it, end() after it, and the time between is logged
 * under the tag. Pairs may nest; each thread keeps its own stack, so end() closes the most recent
 * start() of the same thread.
 */
public class Tick {
    private static final String TAG = "Tick";

    private static final ThreadLocal<ArrayDeque<Object[]>> sStack = new ThreadLocal<ArrayDeque<Object[]>>() {
        @Override
        protected ArrayDeque<Object[]> initialValue() {
            return new ArrayDeque<>();
        }
    };

    private Tick() {
    }

    public static void start(String tag) {
        sStack.get().push(new Object[]{tag, SystemClock.elapsedRealtime()});
    }

    /** Ends the most recent start() of this thread and logs its time; without one it does nothing. */
    public static void end() {
        Object[] entry = sStack.get().poll();
        if (entry == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - (Long) entry[1];
        LogUtil.d(TAG, entry[0] + " cost " + cost + "ms");
    }
}
