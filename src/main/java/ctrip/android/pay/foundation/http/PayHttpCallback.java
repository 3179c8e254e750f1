package ctrip.android.pay.foundation.http;

import ctrip.android.httpv2.CTHTTPError;

/**
 * Result of a pay gateway request sent through PayNetworkClient: the parsed response, or the
 * HTTP error (null when the response could not be used).
 */
public interface PayHttpCallback<T> {

    void onSucceed(T response);

    void onFailed(CTHTTPError error);
}
