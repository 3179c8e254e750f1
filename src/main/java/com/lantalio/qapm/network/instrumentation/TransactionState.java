/*
 * Collects one network call's measurements through setters, with a wall-clock start and a
 * System.nanoTime start captured at construction, and converts them into a NetworkData when end()
 * is called. Phase times are nanosecond timestamps where 0 means not set, and end() turns pairs of
 * them into millisecond durations through millis. isComplete reports whether end() has run; the
 * connection wrappers check it before recording anything further.
 */
package com.lantalio.qapm.network.instrumentation;

import com.lantalio.qapm.domain.NetworkData;

/**
 * The measurements of one network call while it runs: request, phase times (System.nanoTime),
 * sizes and outcome. end() closes it once and turns it into a NetworkData.
 */
public class TransactionState {

    /**
     * Both clocks are read at construction: the wall clock gives the reported startTime, the
     * monotonic clock gives totalTime, so totalTime isn't affected by changes to the system clock.
     */
    private final long startTimeMillis = System.currentTimeMillis();
    private final long startTimeNano = System.nanoTime();
    private String url;
    private String httpMethod;
    private String reqid;
    private int statusCode;
    private int errorCode;
    private String errorMsg;
    private long bytesSent;
    private long bytesReceived;
    private long dnsStartTimeInNano;
    private long dnsEndTimeInNano;
    private long socketStartTimeInNano;
    private long socketEndTimeInNano;
    private long secureStartTimeInNano;
    private long secureEndTimeInNano;
    private long connectionAcquiredTime;
    private long requestHeaderStartTimeInNano;
    private long requestHeaderEndTimeInNano;
    private long requestBodyStartTimeInNano;
    private long requestBodyEndTimeInNano;
    private long responseHeaderStartTimeInNano;
    private long responseHeaderEndTimeInNano;
    private long responseBodyStartTimeInNano;
    private long responseBodyEndTimeInNano;
    /**
     * Null until end() runs. Once set it is the fixed result, and later setters no longer change
     * the record.
     */
    private NetworkData data;

    public boolean isComplete() {
        return data != null;
    }

    /** Closes the call on the first call and returns its record; later calls return the same. */
    public synchronized NetworkData end() {
        // synchronized so that two threads ending at once build one record; the first caller's end
        // time wins.
        if (data == null) {
            long endNano = System.nanoTime();
            NetworkData d = new NetworkData();
            d.url = url;
            d.method = httpMethod;
            d.reqId = reqid;
            d.statusCode = statusCode;
            d.errorCode = errorCode;
            d.errorMsg = errorMsg;
            d.bytesSent = bytesSent;
            d.bytesReceived = bytesReceived;
            d.startTime = startTimeMillis;
            // totalTime ends at the response body's end when that was recorded, otherwise at this
            // call: a call started at 1,000,000,000 ns and ended at 1,250,000,000 ns gives 250 ms.
            long last = responseBodyEndTimeInNano > 0 ? responseBodyEndTimeInNano : endNano;
            d.totalTime = millis(startTimeNano, last);
            d.dnsTime = millis(dnsStartTimeInNano, dnsEndTimeInNano);
            d.connectTime = millis(socketStartTimeInNano, socketEndTimeInNano);
            d.secureTime = millis(secureStartTimeInNano, secureEndTimeInNano);
            // The request ends with its body when that was timed, else with its headers. The wait
            // for the first response byte is measured from there to the start of the response
            // headers.
            long requestEnd = requestBodyEndTimeInNano > 0 ? requestBodyEndTimeInNano : requestHeaderEndTimeInNano;
            d.requestTime = millis(requestHeaderStartTimeInNano, requestEnd);
            d.firstPackageTime = millis(requestEnd, responseHeaderStartTimeInNano);
            // Without a recorded body end this yields 0, since an end of 0 lies before any set
            // start.
            d.responseTime = millis(responseHeaderStartTimeInNano, responseBodyEndTimeInNano);
            data = d;
        }
        return data;
    }

    private static long millis(long startNano, long endNano) {
        // 0 when the start was never set or the end lies before it; otherwise integer division
        // truncates, so 5,000,000 to 17,500,000 ns gives 12 ms.
        return startNano > 0 && endNano >= startNano ? (endNano - startNano) / 1000000L : 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setDnsStartTimeInNano(long value) {
        this.dnsStartTimeInNano = value;
    }

    public void setDnsEndTimeInNano(long value) {
        this.dnsEndTimeInNano = value;
    }

    public void setSocketStartTimeInNano(long value) {
        this.socketStartTimeInNano = value;
    }

    public void setSocketEndTimeInNano(long value) {
        this.socketEndTimeInNano = value;
    }

    public void setSecureStartTimeInNano(long value) {
        this.secureStartTimeInNano = value;
    }

    public void setSecureEndTimeInNano(long value) {
        this.secureEndTimeInNano = value;
    }

    public void setConnectionAcquiredTime(long value) {
        this.connectionAcquiredTime = value;
    }

    public void setRequestHeaderStartTimeInNano(long value) {
        this.requestHeaderStartTimeInNano = value;
    }

    public void setRequestHeaderEndTimeInNano(long value) {
        this.requestHeaderEndTimeInNano = value;
    }

    public void setRequestBodyStartTimeInNano(long value) {
        this.requestBodyStartTimeInNano = value;
    }

    public void setRequestBodyEndTimeInNano(long value) {
        this.requestBodyEndTimeInNano = value;
    }

    public void setResponseHeaderStartTimeInNano(long value) {
        this.responseHeaderStartTimeInNano = value;
    }

    public void setResponseHeaderEndTimeInNano(long value) {
        this.responseHeaderEndTimeInNano = value;
    }

    public void setResponseBodyStartTimeInNano(long value) {
        this.responseBodyStartTimeInNano = value;
    }

    public void setResponseBodyEndTimeInNano(long value) {
        this.responseBodyEndTimeInNano = value;
    }
}
