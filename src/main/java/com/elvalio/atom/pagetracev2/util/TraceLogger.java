package com.elvalio.atom.pagetracev2.util;

/**
 * Log of the page trace's file manager; lines go to the trace log (app.torremex.TraceLogger).
 */
public final class TraceLogger {

    private TraceLogger() {
    }

    public static void log(String tag, String msg) {
        app.torremex.TraceLogger.logInfo(tag, msg);
    }
}
