package com.elvalio.atom.pagetracev2.common;

import android.util.Log;

/**
 * Log of the page trace's log cache; info and errors go to the trace log (app.torremex.TraceLogger),
 * debug lines to logcat.
 */
public final class TraceLogger {

    private TraceLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        app.torremex.TraceLogger.logInfo(tag, msg);
    }

    public static void logException(Throwable throwable) {
        app.torremex.TraceLogger.logException(throwable);
    }
}
