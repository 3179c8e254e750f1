// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.log.RecordService); called members only.
package com.dtf.face.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The face SDK's event recorder. This stand-in writes each event to the Android log and keeps the
 * events since the last flush in memory; there is no SDK log server to upload them to.
 */
public class RecordService {
    private static final String TAG = "RecordService";
    /** Whether events are also written to a log file (the stand-in keeps none). */
    public static final boolean NEED_FILE_LOG = false;

    private static final RecordService INSTANCE = new RecordService();

    private final List<String> pending = new ArrayList<>();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable th) {
        return Log.getStackTraceString(th);
    }

    /** Records an event of this level with key/value pairs. */
    public synchronized void recordEvent(int level, String event, String... keyValues) {
        StringBuilder sb = new StringBuilder(event);
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
            }
            if (keyValues.length % 2 == 1) {
                sb.append(' ').append(keyValues[keyValues.length - 1]);
            }
        }
        String line = sb.toString();
        pending.add(line);
        Log.println(level >= 4 ? Log.ERROR : Log.INFO, TAG, line);
    }

    public void recordException(Throwable th) {
        recordEvent(4, "exception", "errMsg", getStackTraceString(th));
    }

    /** Ends the current batch of events (force: even when it is small). */
    public synchronized void flush(boolean force) {
        if (force || !pending.isEmpty()) {
            pending.clear();
        }
    }
}
