/*
 * Writes agent log messages to Android's log under one tag, filtered by a level from 1 (error
 * only) to 5 (all). Each method prints only when the current level reaches its threshold: error 1,
 * warning 2, info 3, verbose 4, debug 5.
 */
package com.lantalio.qapmqunar.loging;

import android.util.Log;

/**
 * The default Android logging implementation for the agent.
 * The default level is info (3).
 */
public class AndroidAgentLog implements AgentLog {

    private static final String TAG = "qapm-qunar";

    /**
     * With the default 3, info, warning and error print while verbose and debug are dropped.
     */
    private int level = 3;

    @Override
    public void debug(String message) {
        if (level == 5) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void verbose(String message) {
        if (level >= 4) {
            Log.v(TAG, message);
        }
    }

    @Override
    public void info(String message) {
        if (level >= 3) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void warning(String message) {
        if (level >= 2) {
            Log.w(TAG, message);
        }
    }

    @Override
    public void error(String message) {
        if (level >= 1) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void error(String message, Throwable thrown) {
        if (level >= 1) {
            Log.e(TAG, message, thrown);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        final int minimumLevel = 1;
        final int maximumLevel = 5;
        // Values outside 1 to 5 throw and leave the level unchanged.
        if (level > maximumLevel || level < minimumLevel)
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        this.level = level;
    }

}
