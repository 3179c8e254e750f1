/*
 * Keeps one process-wide AgentLog behind a static getter and setter. The default writes to Android
 * logcat under the tag "QAPM" and filters each message by comparing its rank against a mutable
 * level that starts at INFO.
 */
package com.lantalio.qapm.logging;

import android.util.Log;

/**
 * Holds the APM core's log. It writes to logcat (tag "QAPM") at the set level, info by default;
 * another log can replace it.
 */
public class AgentLogManager {

    private static final String TAG = "QAPM";

    /**
     * volatile so that a log installed by setAgentLog on one thread is seen by callers on other
     * threads. With the starting INFO level, debug and verbose messages are dropped.
     */
    private static volatile AgentLog agentLog = new AgentLog() {
        private int level = INFO;

        @Override
        public void debug(String message) {
            if (level >= DEBUG) {
                Log.d(TAG, message);
            }
        }

        @Override
        public void verbose(String message) {
            if (level >= VERBOSE) {
                Log.v(TAG, message);
            }
        }

        @Override
        public void info(String message) {
            if (level >= INFO) {
                Log.i(TAG, message);
            }
        }

        @Override
        public void warning(String message) {
            if (level >= WARNING) {
                Log.w(TAG, message);
            }
        }

        @Override
        public void error(String message) {
            if (level >= ERROR) {
                Log.e(TAG, message);
            }
        }

        @Override
        public void error(String message, Throwable thrown) {
            if (level >= ERROR) {
                Log.e(TAG, message, thrown);
            }
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            // Clamps the level into ERROR..DEBUG: 9 becomes 5, and 0 or a negative value becomes
            // 1, so errors can't be switched off through this method.
            this.level = Math.max(ERROR, Math.min(DEBUG, level));
        }
    };

    public static AgentLog getAgentLog() {
        return agentLog;
    }

    public static void setAgentLog(AgentLog log) {
        // A null argument is ignored, so getAgentLog never returns null.
        if (log != null) {
            agentLog = log;
        }
    }
}
