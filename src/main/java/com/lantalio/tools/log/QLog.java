package com.lantalio.tools.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log facade over android.util.Log. Each level takes either a message, a tag and a
 * message, or a throwable. Extra arguments fill the message's %-placeholders (String.format);
 * when the message has none they are appended. A Throwable as last argument is logged with its
 * stack trace.
 */
public class QLog {

    private static final String DEFAULT_TAG = "QLog";

    private QLog() {
    }

    public static void v(String msg, Object... args) {
        print(Log.VERBOSE, DEFAULT_TAG, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String msg, Object... args) {
        print(Log.DEBUG, DEFAULT_TAG, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void i(String msg, Object... args) {
        print(Log.INFO, DEFAULT_TAG, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void w(String msg, Object... args) {
        print(Log.WARN, DEFAULT_TAG, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void e(String msg, Object... args) {
        print(Log.ERROR, DEFAULT_TAG, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void e(Throwable t) {
        print(Log.ERROR, DEFAULT_TAG, null, t);
    }

    public static void e(Throwable t, String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, t);
    }

    public static void e(String msg, Throwable t) {
        print(Log.ERROR, DEFAULT_TAG, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    /**
     * Logs a caught crash with its description at error level under the "crash" tag.
     */
    public static void crash(Throwable t, String msg) {
        print(Log.ERROR, "crash", msg, t);
    }

    private static void print(int priority, String tag, String msg, Object... args) {
        Throwable tr = null;
        int argCount = args == null ? 0 : args.length;
        if (argCount > 0 && args[argCount - 1] instanceof Throwable) {
            tr = (Throwable) args[argCount - 1];
            argCount--;
        }
        String text = format(msg, args, argCount);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }

    private static String format(String msg, Object[] args, int argCount) {
        String text = msg == null ? "" : msg;
        if (argCount <= 0) {
            return text;
        }
        Object[] used = new Object[argCount];
        System.arraycopy(args, 0, used, 0, argCount);
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(text, used);
            } catch (IllegalFormatException ignored) {
                // fall through and append the arguments
            }
        }
        StringBuilder sb = new StringBuilder(text);
        for (Object arg : used) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
