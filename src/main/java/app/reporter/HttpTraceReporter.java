package app.reporter;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traces network calls (HTTP, SOTP, image loads) for the debug tools: each request start is kept
 * by its id, and when its response or end comes the call is written to logcat (tag "HttpTrace")
 * with its duration, status, size and extra info.
 */
public class HttpTraceReporter {

    private static final String TAG = "HttpTrace";
    /** extInfo key a request sets to "1" to keep itself out of the trace. */
    public static final String KEY_IGNORE_TRACE = "ignoreHttpTrace";

    private static final Map<String, Long> START_TIMES = new ConcurrentHashMap<>();

    public static boolean isTraceIgnored(Map<String, ?> extInfo) {
        return extInfo != null && "1".equals(String.valueOf(extInfo.get(KEY_IGNORE_TRACE)));
    }

    public static void reportRequest(String requestId, String protocol, String api, long startTime,
                                     Map<String, ?> headers, String method, String url, byte[] body) {
        start("request", requestId, protocol, api, startTime, headers, method, url, body);
    }

    /** A request answered by a local mock rule instead of the network. */
    public static void reportMockedRequest(String requestId, String protocol, String api, long startTime,
                                           Map<String, ?> headers, String method, String url, byte[] body) {
        start("mocked", requestId, protocol, api, startTime, headers, method, url, body);
    }

    public static void reportRequestStart(String requestId, String protocol, String api, long startTime,
                                          Map<String, ?> headers, String method, String url, byte[] body) {
        start("request", requestId, protocol, api, startTime, headers, method, url, body);
    }

    public static void reportResponse(String requestId, String protocol, String api, long endTime, int code,
                                      Map<String, ?> extInfo, Map<String, ?> headers, String serverTime, byte[] body) {
        end("response", requestId, protocol, api, endTime, code, extInfo, serverTime, body);
    }

    public static void reportHttpTrace(String requestId, String protocol, String api, long endTime, int code,
                                       Map<String, ?> extInfo, Map<String, ?> headers, String serverTime, byte[] body) {
        end("response", requestId, protocol, api, endTime, code, extInfo, serverTime, body);
    }

    /** The end of a request without a status (e.g. cancelled). */
    public static void reportRequestEnd(String requestId, String protocol, String api, long endTime, Integer code,
                                        Map<String, ?> extInfo, Map<String, ?> headers, String serverTime, byte[] body) {
        end("end", requestId, protocol, api, endTime, code, extInfo, serverTime, body);
    }

    public static void report(String requestId, String protocol, String api, long endTime, Integer code,
                              Map<String, ?> extInfo, Map<String, ?> headers, String serverTime, byte[] body) {
        end("end", requestId, protocol, api, endTime, code, extInfo, serverTime, body);
    }

    private static void start(String kind, String requestId, String protocol, String api, long startTime,
                              Map<String, ?> headers, String method, String url, byte[] body) {
        if (requestId != null) {
            START_TIMES.put(requestId, startTime);
        }
        Log.d(TAG, kind + " " + protocol + " " + (method == null ? "" : method + " ") + api
                + " id=" + requestId + (url == null || url.equals(api) ? "" : " url=" + url)
                + " headers=" + (headers == null ? 0 : headers.size()) + " body=" + (body == null ? 0 : body.length));
    }

    private static void end(String kind, String requestId, String protocol, String api, long endTime, Integer code,
                            Map<String, ?> extInfo, String serverTime, byte[] body) {
        Long startTime = requestId == null ? null : START_TIMES.remove(requestId);
        String duration = startTime == null ? "?" : String.valueOf(endTime - startTime);
        Log.d(TAG, kind + " " + protocol + " " + (api == null ? "" : api) + " id=" + requestId
                + " code=" + code + " cost=" + duration + "ms" + (serverTime == null ? "" : " server=" + serverTime)
                + " body=" + (body == null ? 0 : body.length) + (extInfo == null ? "" : " ext=" + extInfo));
    }
}
