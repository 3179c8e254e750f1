package ctrip.android.adlib.http;

import ctrip.android.adlib.http.base.VolleyError;

/**
 * Result of a request made through ADHttpClient.
 */
public interface ADHttpListener<T> {

    void onSuccess(T response);

    void onFailed(VolleyError error);
}
