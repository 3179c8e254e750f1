package ctrip.android.http;

/**
 * Gives details of requests sent through Cronet (QUIC) for the network metrics.
 */
public interface ICronetRequestInfo {

    /** The QUIC version used with the server of {@code url}, or {@code protocol} if none. */
    String getServerQuicVersion(String url, String protocol);

    /** Whether the SOA request to {@code url} should go over HTTP/3. */
    boolean goHttp3SOA(String url);

    /** Host that HTTP/3 SOA requests are sent to. */
    String getQuicHost();
}
