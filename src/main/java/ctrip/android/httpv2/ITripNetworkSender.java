package ctrip.android.httpv2;

/**
 * A transport that can carry a CTHTTP request (plain HTTP or the SOTP pipe).
 */
public interface ITripNetworkSender {

    /** Whether this transport can send the request. */
    boolean checkSupported(CTHTTPClient.RequestDetail requestDetail);

    /** Sends the request and returns its tag, which {@link #cancel} accepts. */
    String send(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerHttpCallback);

    void cancel(String requestTag);
}
