package ctrip.android.http;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.InnerHttpCallback;

/**
 * Lets another channel (the SOTP pipe) carry HTTP requests that it supports.
 */
public interface ICTHTTPInterceptor {

    /** Sends the request through the other channel; returns its request id. */
    String interceptSendRequest(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerHttpCallback);

    boolean needIntercept(String url, byte[] body);

    void interceptCancelRequest(String requestId);
}
