package ctrip.business;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state of each running business request by its token, so a request can be cancelled
 * from the UI thread and the worker thread can check for the cancel before delivering.
 */
public class ThreadStateManager {

    private static final ConcurrentHashMap<String, ThreadStateEnum> STATES = new ConcurrentHashMap<String, ThreadStateEnum>();

    public static void setThreadState(String token, ThreadStateEnum state) {
        if (TextUtils.isEmpty(token) || state == null) {
            return;
        }
        STATES.put(token, state);
    }

    public static ThreadStateEnum getThreadState(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return STATES.get(token);
    }

    public static void removeThreadState(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        STATES.remove(token);
    }

    /** True when the request of this token has been cancelled. */
    public static boolean isThreadStateCancel(String token) {
        return getThreadState(token) == ThreadStateEnum.cancel;
    }
}
