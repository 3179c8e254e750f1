package ctrip.android.serverpush;

import java.util.Map;

/**
 * Where the push server client logs: logcat lines, trace events and metrics (set by the app).
 */
public interface ServerPushLogger {

    void logCat(String tag, String message);

    void logTrace(String key, Map map);

    void logMonitor(String key, Double value, Map<String, String> tags);
}
