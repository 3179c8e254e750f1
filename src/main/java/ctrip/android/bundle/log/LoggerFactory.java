/*
 * Builds Logger instances that write to logcat through android.util.Log under one fixed tag. The
 * two-argument log passes a null throwable to the three-argument one. The three-argument log
 * appends the throwable's stack trace on a new line and maps the level to a logcat priority.
 */
package ctrip.android.bundle.log;

import android.util.Log;

/**
 * Makes the bundle framework's loggers; a logcat logger writes each message with android.util.Log
 * under its tag at the matching priority.
 */
public class LoggerFactory {

    public static Logger getLogcatLogger(final String tag) {
        return new Logger() {
            @Override
            public void log(String message, LogLevel level) {
                log(message, level, null);
            }

            @Override
            public void log(String message, LogLevel level, Throwable throwable) {
                // String.valueOf turns a null message into the text "null" instead of throwing.
                String text = String.valueOf(message);
                if (throwable != null) {
                    text = text + '\n' + Log.getStackTraceString(throwable);
                }
                Log.println(priority(level), tag, text);
            }
        };
    }

    private static int priority(Logger.LogLevel level) {
        // A null level is logged at INFO, the same priority the default branch gives INFO itself.
        if (level == null) {
            return Log.INFO;
        }
        switch (level) {
            case DEBUG:
                return Log.DEBUG;
            case WARN:
                return Log.WARN;
            case ERROR:
                return Log.ERROR;
            default:
                return Log.INFO;
        }
    }
}
