package ctrip.android.httpv2;

/**
 * Gets the first look at each request sent through {@link CTHTTPClient}; it may take the request
 * over and answer the callback itself.
 */
public interface ICTInterceptor {

    /** Returns true if the request was handled here and must not be sent. */
    boolean sendRequest(CTHTTPRequest request, CTHTTPCallback callback);
}
