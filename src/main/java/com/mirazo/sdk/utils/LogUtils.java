/*
 * Wraps android.util.Log for the SDK. The tagged helpers pass their tag through and return Log's
 * result. They apply String.format only when format arguments are given, so a message containing a
 * literal '%' and no arguments is logged as is. logException instead goes through logAtLevel,
 * which builds the tag from the calling stack frame and writes only ERROR and WARN.
 */
package com.mirazo.sdk.utils;

import android.util.Log;

import java.util.Calendar;

public class LogUtils {
    private static final Calendar epochCalendar;

    static {
        epochCalendar = Calendar.getInstance();
        epochCalendar.set(2012, 0, 0, 0, 0, 0);
    }

    public static int logVerbose(String tag, String message, Object... objects) {
        if (objects != null && objects.length != 0)
            return Log.v(tag, String.format(message, objects));
        else
            return Log.v(tag, message);
    }

    public static int logErrorWithCause(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    public static int logError(String tag, String message) {
        return Log.e(tag, message);
    }

    private static void logAtLevel(int level, Throwable throwable, String message, Object... objects) {
        // Index 4 assumes the call came through logException: past the runtime's own frames,
        // logAtLevel and logException, it lands on the code that called logException.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        int start = className.lastIndexOf(".");
        StringBuilder builder = new StringBuilder();
        String tag = builder.append(className.substring(start + 1)).append(":").append(stackTraceElement.getLineNumber()).append(":").append(stackTraceElement.getMethodName()).append("(): ").toString();
        StringBuilder stringBuilder = new StringBuilder();
        // logException passes a null message, so the text stays empty and the throwable's stack
        // trace carries the information.
        if (message != null) {
            stringBuilder.append(objects != null && objects.length != 0 ? String.format(message, objects) : message);
        }

        switch (level) {
            case Log.ERROR:
                if (throwable != null) {
                    Log.e(tag, stringBuilder.toString(), throwable);
                } else {
                    Log.e(tag, stringBuilder.toString());
                }
                break;
            case Log.WARN:
                if (throwable != null)
                    Log.w(tag, stringBuilder.toString(), throwable);
                else
                    Log.w(tag, stringBuilder.toString());
                break;
            // DEBUG, INFO and VERBOSE requests are accepted but produce no output.
            case Log.DEBUG:
                break;
            case Log.INFO:
                break;
            case Log.VERBOSE:
                break;
            default:
                break;
        }
    }

    public static void logException(Throwable throwable) {
        logAtLevel(Log.ERROR, throwable, null);
    }

    public static int logDebug(String tag, String msg, Object... objects) {
        if (objects != null && objects.length != 0)
            return Log.d(tag, String.format(msg, objects));
        else
            return Log.d(tag, msg);
    }

    public static int logInfo(String tag, String msg, Object... objects) {
        if (objects != null && objects.length != 0)
            return Log.i(tag, String.format(msg, objects));
        else
            return Log.i(tag, msg);
    }
}
