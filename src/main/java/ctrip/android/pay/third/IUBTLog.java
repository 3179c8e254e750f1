package ctrip.android.pay.third;

import java.util.Map;

/**
 * Logging used by the third-party pay tasks, set by the host app into PayUbtLog
 * (PayUBTLogImpl forwards to PayLogUtil).
 */
public interface IUBTLog {

    void logDevTrace(String key, Map<String, ?> map);

    void logDevTrace(String key);

    void logExceptionWithDevTrace(Throwable throwable, String key);
}
