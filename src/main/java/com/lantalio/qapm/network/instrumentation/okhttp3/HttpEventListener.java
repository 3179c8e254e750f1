/*
 * Times each phase of an OkHttp call into a TransactionState by handling OkHttp's event callbacks,
 * with one listener per call. FACTORY gives each call a listener with a rising id and the call's
 * creation time. callStart builds the TransactionState, and each later callback stamps
 * System.nanoTime() into it, so callStart must arrive first. The redirect flags decide which
 * callback ends the transaction through TransactionStateUtil.end: responseBodyEnd when there was
 * no redirect, responseBodyStart for the final response after redirects, callEnd when the last
 * response was a redirect, and callFailed unless the call was canceled. When logging is on, each
 * event also adds to one timeline string, which is written out when the call ends or fails.
 */
package com.lantalio.qapm.network.instrumentation.okhttp3;

import com.lantalio.qapm.logging.AgentLog;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.network.instrumentation.TransactionState;
import com.lantalio.qapm.network.instrumentation.TransactionStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

public class HttpEventListener extends EventListener {

    private static final AgentLog log = AgentLogManager.getAgentLog();
    public static final String TAG = HttpEventListener.class.getSimpleName();

    public static final Factory FACTORY = new Factory() {
        // One counter is shared by all calls, so ids start at 1 and each new listener takes the
        // next one, even when calls are created on different threads.
        final AtomicLong callIdCounter = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = callIdCounter.getAndIncrement();
            // The start time is taken when the listener is created, so logEvent measures its
            // offsets from this moment rather than from callStart.
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    private final long startTimeNanos;
    private final long callId;

    /**
     * The first redirect response sets this and nothing clears it, so later responses in the same
     * call only update finalResponse.
     */
    private boolean redirected;
    /**
     * Becomes true once a response that follows a redirect is not itself a redirect; only then is
     * the byte count taken from the response headers.
     */
    private boolean finalResponse;
    private boolean loggingEnabled;

    private StringBuilder eventLog;
    private TransactionState state;

    public HttpEventListener(long callId, HttpUrl url, long startTimeNanos) {
        this.callId = callId;
        this.startTimeNanos = startTimeNanos;

        // The timeline begins as the URL, a space, the call id and a colon; logEvent appends one
        // entry per event.
        this.eventLog = new StringBuilder(url.toString())
                .append(" ")
                .append(callId)
                .append(":");
    }

    private void logEvent(String eventName) {
        if (!loggingEnabled)
            return;

        // Example: 1,234,567,890 ns after creation gives 1.235 s, which is appended as
        // "1.235-dnsEnd;".
        long timeNanos = System.nanoTime() - startTimeNanos;
        double timeSeconds = timeNanos / 1E09;
        eventLog.append(String.format(Locale.CHINA, "%.3f-%s", timeSeconds, eventName))
                .append(";");

        // Only the two terminal events write out the timeline, so one log line covers the whole
        // call; a canceled failure returns before logEvent and leaves no line.
        if (eventName.equalsIgnoreCase("callEnd") || eventName.equalsIgnoreCase("callFailed")) {
            log.info(TAG + " " + eventLog.toString());
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Every other callback dereferences state, so they all depend on callStart being the first
        // event, which is the order OkHttp delivers.
        state = new TransactionState();
        TransactionStateUtil.inspectAndInstrument(state, call.request().url().toString(),
                call.request().method());
        logEvent("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        state.setDnsStartTimeInNano(System.nanoTime());
        logEvent("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        state.setDnsEndTimeInNano(System.nanoTime());
        logEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        state.setSocketStartTimeInNano(System.nanoTime());
        logEvent("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        state.setSecureStartTimeInNano(System.nanoTime());
        logEvent("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        state.setSecureEndTimeInNano(System.nanoTime());
        logEvent("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        state.setSocketEndTimeInNano(System.nanoTime());
        logEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        logEvent("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        state.setConnectionAcquiredTime(System.nanoTime());
        logEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        state.setRequestHeaderStartTimeInNano(System.nanoTime());
        TransactionStateUtil.parseRequestHeader(state, call.request());
        // With no body, the URL's byte length is used as the size sent, e.g. 12 for a 12-character
        // ASCII URL; a body's contentLength replaces it and may be -1 when the length is unknown.
        long byteSent = call.request().url().toString().getBytes().length;

        if (call.request().body() != null) {
            try {
                byteSent = call.request().body().contentLength();
            } catch (IOException e) {
                // If contentLength throws, the size based on the URL is kept.
                e.printStackTrace();
            }
        }
        state.setBytesSent(byteSent);
        logEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        state.setRequestHeaderEndTimeInNano(System.nanoTime());
        logEvent("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        state.setRequestBodyStartTimeInNano(System.nanoTime());
        logEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long bytesSent) {
        super.requestBodyEnd(call, bytesSent);
        state.setRequestBodyEndTimeInNano(System.nanoTime());
        logEvent("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        state.setResponseHeaderStartTimeInNano(System.nanoTime());
        logEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);

        // Trace for one redirect and then a 200: the first headers set redirected, the second set
        // finalResponse, and responseBodyStart ends the transaction. With no redirect both flags
        // stay false and responseBodyEnd ends it. With two redirects and then a 200, finalResponse
        // goes false and then true.
        if (!redirected) {
            redirected = response.isRedirect();
        } else {
            finalResponse = !response.isRedirect();
        }
        state.setResponseHeaderEndTimeInNano(System.nanoTime());
        state.setStatusCode(response.code());
        // Without redirects this is skipped, and responseBodyEnd records the bytes actually read
        // instead.
        if (finalResponse) {
            state.setBytesReceived(okhttp3.internal.Util.headersContentLength(response));
        }
        // Each response overwrites the id, so the last response's value remains, or "Unknown" if
        // that response lacks the header.
        state.setReqid(response.header("req-id", "Unknown"));
        logEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        state.setResponseBodyStartTimeInNano(System.nanoTime());
        // The final response after redirects ends the transaction before its body is read, with
        // the body end set to the same moment as the body start.
        if (redirected && finalResponse) {
            state.setResponseBodyEndTimeInNano(System.nanoTime());
            TransactionStateUtil.end(state);
        }
        logEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        super.responseBodyEnd(call, bytesRead);
        state.setResponseBodyEndTimeInNano(System.nanoTime());
        state.setBytesReceived(bytesRead);
        // In a redirect chain this may run for intermediate bodies, so only calls that never
        // redirected end here.
        if (!redirected) {
            TransactionStateUtil.end(state);
        }
        logEvent("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // A call whose last response was a redirect that was not followed ends here.
        if (redirected && !finalResponse) {
            TransactionStateUtil.end(state);
        }
        logEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Canceled calls are neither ended nor logged, so no failed transaction is recorded for
        // them.
        if (call != null && call.isCanceled()) {
            return;
        }
        state.setErrorMsg(ioe.getMessage());
        // TransactionStateUtil derives the error code from the exception before end closes the
        // transaction.
        TransactionStateUtil.setErrorCodeFromException(state, ioe);
        TransactionStateUtil.end(state);
        logEvent("callFailed");
    }
}
