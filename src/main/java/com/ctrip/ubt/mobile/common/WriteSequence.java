package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Launch id and write order of tracking records. The launch id counts app starts and is kept in
 * preferences; the sequence numbers the records written during one launch.
 */
public final class WriteSequence {

    private static final String PREF_NAME = "ubt_write_sequence";
    private static final String KEY_LAUNCH_ID = "launch_id";

    private static volatile long launchId = 0;
    private static final AtomicLong sequence = new AtomicLong(0);

    private WriteSequence() {
    }

    /** Counts this launch once per process; later calls keep the same id. */
    public static synchronized void initLaunchId(Context context) {
        if (launchId != 0 || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        launchId = sp.getLong(KEY_LAUNCH_ID, 0) + 1;
        sp.edit().putLong(KEY_LAUNCH_ID, launchId).apply();
    }

    /** 0 until the agent has started. */
    public static long getLaunchId() {
        return launchId;
    }

    public static long nextSequence() {
        return sequence.incrementAndGet();
    }
}
