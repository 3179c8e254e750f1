/*
 * Records the timing of one OkHttp call into the JSONObject tagged on its request. It writes
 * absolute timestamps and durations as each phase finishes: DNS, connect, TLS, request and
 * response. Fields keep the phase start times so that later callbacks can compute durations,
 * first-package time and total time. Whether a DNS lookup ran decides if those times count from
 * DNS start or from request start. When the call ends, fails or is cancelled, the collected JSON
 * may be sent as a monitor event and round-trip estimates are added. With a null JSON object
 * nothing is written, though every callback still runs.
 */
package ctrip.android.httpv2.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CTHTTPNetEventListener extends EventListener {

    private static final String tag = "CTHTTPNetEventListener";

    /**
     * Boolean key in the JSON. When true, the end-of-call handler sends all collected entries as a
     * monitoring event.
     */
    public static final String NEED_PERF_TAG = "needCustomerTag";


    private long dnsStart;
    private long connectStart;
    private long secureConnectStart;
    private long requestStart;
    private long responseStart;
    private long secureConnectEnd;
    private long connectEnd;

    private long requestAPIStart;
    private long firstPackageTime;
    private long queueWaitTime;

    /**
     * Stays true until dnsEnd fires. While true, first-package and total times are measured from
     * requestStart instead of dnsStart.
     */
    private boolean reusedConn = true;

    private JSONObject netJson;

    /**
     * Marks the connection as reused until dnsEnd says otherwise. Copies requestAPIStart out of
     * the JSON, which is 0 if the key is absent, to serve as the base for queueWaitTime.
     */
    public CTHTTPNetEventListener(JSONObject netJson) {
        if (netJson != null) {
            this.netJson = netJson;
            putJson("reusedConn", "1");
            requestAPIStart = netJson.optLong("requestAPIStart");
            putJson("requestAPIStart", requestAPIStart);
        }
    }

    /**
     * Drops a null key or value and writes nothing when there is no JSON object; a put failure is
     * only printed.
     */
    private void putJson(String key, Object object) {
        if (netJson != null && key != null && object != null) {
            try {
                netJson.put(key, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the end timestamp and the time elapsed since start. For example, start 1000 and now
     * 1250 writes 1250 and a cost of 250. If start was never set it is 0, so the cost equals the
     * raw timestamp.
     */
    private void recordEnd(String fieldName, String costName, long start) {
        long current = System.currentTimeMillis();
        putJson(fieldName, current);
        putJson(costName, current - start);
    }


    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        logPerformanceData(false, false, call);
        LogUtil.d(tag, "callFailed url:" + getCallUrl(call));
    }


    @Override
    public void callEnd(@NonNull Call call) {
        logPerformanceData(true, false, call);
        LogUtil.d(tag, "callEnd url:" + getCallUrl(call));
    }

    /**
     * Invoked just before a DNS lookup.
     */
    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        putJson("domainLookupStart", dnsStart = System.currentTimeMillis());
        // Time the call waited before the lookup, measured from requestAPIStart. For example, 1000
        // to 1040 gives 40.
        putJson("queueWaitTime", queueWaitTime = (dnsStart - requestAPIStart));
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        recordEnd("domainLookupEnd", "dnsTime", dnsStart);
        // A DNS lookup means a fresh connection, so later first-package and total times count from
        // dnsStart.
        reusedConn = false;
        putJson("reusedConn", "0");
    }

    /**
     * This is called after the client has selected a route to the target server.
     */
    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        connectStart = System.currentTimeMillis();
        putJson("connectStart", connectStart);
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        putJson("secureConnectionStart", secureConnectStart = System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        secureConnectEnd = System.currentTimeMillis();
        recordEnd("secureConnectionEnd", "sslTime", secureConnectStart);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol) {
        connectEnd = System.currentTimeMillis();
        recordEnd("connectEnd", "connectTime", connectStart);
        // requestStart is set here at connect end. The header and body start callbacks below
        // therefore set it themselves only when no connect ran.
        putJson("requestStart", requestStart = System.currentTimeMillis());
    }

    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        connectEnd = System.currentTimeMillis();
        recordEnd("connectEnd", "connectTime", connectStart);
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        // Only the first of the header-start and body-start callbacks sets requestStart; a value
        // of zero means it is unset.
        if (requestStart == 0) {
            putJson("requestStart", requestStart = System.currentTimeMillis());
        }
        // Fills queueWaitTime when no DNS lookup has already set it.
        if (queueWaitTime == 0) {
            putJson("queueWaitTime", queueWaitTime = (requestStart - requestAPIStart));
        }
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        // If a body is sent, requestBodyEnd later overwrites requestEnd and requestTime, so the
        // final values cover headers and body together.
        recordEnd("requestEnd", "requestTime", requestStart);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        if (requestStart == 0) {
            putJson("requestStart", requestStart = System.currentTimeMillis());
        }
        if (queueWaitTime == 0) {
            putJson("queueWaitTime", queueWaitTime = (requestStart - requestAPIStart));
        }
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        recordEnd("requestEnd", "requestTime", requestStart);
    }


    @Override
    public void responseHeadersStart(@NonNull Call call) {
        if (responseStart == 0) {
            putJson("responseStart", responseStart = System.currentTimeMillis());
        }
        evaluateFirstPageTime();
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        recordEnd("responseEnd", "responseTime", responseStart);
        // totalTime is rewritten at each response end, so the value from the body end replaces the
        // one from the headers end.
        evaluateTotalTime(System.currentTimeMillis());
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        if (responseStart == 0) {
            putJson("responseStart", responseStart = System.currentTimeMillis());
        }
        evaluateFirstPageTime();
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        recordEnd("responseEnd", "responseTime", responseStart);
        evaluateTotalTime(System.currentTimeMillis());
    }

    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        LogUtil.d(tag, "responseFailed url:" + getCallUrl(call));
    }

    @Override
    public void cacheHit(@NonNull Call call, @NonNull Response response) {
        LogUtil.d(tag, "cacheHit url:" + getCallUrl(call));
    }

    @Override
    public void canceled(@NonNull Call call) {
        // A cancel skips the round-trip report but still sends the monitor event when it is
        // enabled.
        logPerformanceData(false, true, call);
        LogUtil.d(tag, "canceled url:" + getCallUrl(call));
    }

    /**
     * Computed once, from whichever response-start callback fires first. For example, on a reused
     * connection with requestStart 2000 and responseStart 2300 it gives 300; otherwise it is
     * measured from dnsStart.
     */
    private void evaluateFirstPageTime() {
        if (firstPackageTime == 0 ) {
            if (reusedConn) {
                firstPackageTime = responseStart - requestStart;
            } else {
                firstPackageTime = responseStart - dnsStart;
            }
            putJson("firstPackageTime", firstPackageTime);

        }
    }

    private void evaluateTotalTime(long current) {
        // For example, a new connection with dnsStart 1000 and current 1500 gives a total of 500.
        long start = reusedConn ? requestStart : dnsStart;
        long totalTime = current - start;
        putJson("totalTime", totalTime);
    }

    private String getCallUrl(Call call) {
        if (call != null && call.request() != null && call.request().url() != null) {
            return call.request().url().toString();
        }
        return "";
    }

    /**
     * The monitoring event is sent only when the flag is true. Its value is totalTime, or 0 if
     * that was not recorded, and its tags are every JSON entry as a string plus the url and
     * outcome flags. httpRtt and tcpRtt are added afterwards by reportNqe, so they are not part of
     * this event. Any exception is logged and not rethrown.
     */
    private void logPerformanceData(boolean isSuccess, boolean isCancel, Call call) {
        try {
            if (netJson != null) {
                if (netJson.optBoolean(NEED_PERF_TAG,false)) {
                    /**
                     * 上报ubt
                     */
                    Map<String, String> ubtTags = new HashMap<>();
                    ubtTags.put("url", getCallUrl(call));
                    ubtTags.put("isSuccess", isSuccess ? "1" : "0");
                    ubtTags.put("isCancel", isCancel ? "1" : "0");
                    long totalCost = 0;
                    if (netJson.length() > 0) {
                        totalCost = netJson.optLong("totalTime", 0);
                        Iterator<String> keys = netJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            ubtTags.put(key, netJson.optString(key));
                        }
                    }
                    UBTLogPrivateUtil.logMonitor("o_http_performance", totalCost, ubtTags);
                }

                if (!isCancel) {
                    reportNqe(isSuccess);
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "CtripHttpClientV2 logPerformanceData exception", e);
        }
    }

    /**
     * httpRtt is response start minus request start. tcpRtt is connect time minus TLS time:
     * connect 1000 to 1300 with TLS 1100 to 1250 gives 300 - 150 = 150. Either value stays 0 when
     * its timestamps are missing.
     */
    private void reportNqe(boolean isSuccess) {
        long httpRtt = 0;
        long tcpRtt = 0;
        if (responseStart > 0 && requestStart > 0) {
            httpRtt = responseStart - requestStart;
        }
        if (connectEnd > 0 && connectStart > 0) {
            long ssl = secureConnectEnd > 0 && secureConnectStart > 0 ? (secureConnectEnd - secureConnectStart) : 0;
            tcpRtt = (connectEnd - connectStart) - ssl;
        }
        putJson("httpRtt", httpRtt);
        putJson("tcpRtt", tcpRtt);
    }

}
