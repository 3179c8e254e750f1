package ctrip.android.bundle.log;

/**
 * A tagged log of the bundle framework (bundle loading, hot fix, class verification).
 */
public interface Logger {

    /** Levels a message is logged at, from most to least verbose. */
    enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    void log(String message, LogLevel level);

    void log(String message, LogLevel level, Throwable throwable);
}
