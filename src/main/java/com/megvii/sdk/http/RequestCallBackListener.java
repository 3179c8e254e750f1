package com.megvii.sdk.http;

/**
 * Result of one {@link NetworkUtils#makePostRequest} call; exactly one method is called, on the
 * request's worker thread.
 */
public interface RequestCallBackListener {

    /** The server answered with a 2xx or 3xx status; response is the body text. */
    void onSuccess(String response);

    /** Any other status, or -1 when no status was received; responseBody holds the error text. */
    void onFailure(int statusCode, byte[] responseBody);
}
