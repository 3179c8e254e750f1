package trace;

import java.util.UUID;

/**
 * The trace session of this app run: a new session gets a new trace id, which tags the page
 * trace logs until the next session starts.
 */
public class TraceSession {

    private static volatile String traceId = newId();

    public TraceSession() {
        traceId = newId();
    }

    public static String getTraceId() {
        return traceId;
    }

    private static String newId() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
