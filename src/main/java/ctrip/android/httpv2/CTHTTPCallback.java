package ctrip.android.httpv2;

/**
 * Result callback of a {@link CTHTTPClient} request: the parsed response, or the error.
 */
public interface CTHTTPCallback<T> {

    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError error);
}
