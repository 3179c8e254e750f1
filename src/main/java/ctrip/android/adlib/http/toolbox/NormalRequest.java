/*
 * Sends an uncached GET with optional caller-supplied headers and passes the unparsed
 * NetworkResponse to the listener. Status, headers and body are left for the caller to read.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.Response;

import java.util.Collections;
import java.util.Map;

/**
 * GET request that hands the raw answer to its listener (used for monitoring links); uncached.
 */
public class NormalRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> mListener;
    private Map<String, String> mHeaders;

    public NormalRequest(String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        // Caching is switched off in the constructor, so each request goes to the network.
        setShouldCache(false);
    }

    public void setHeader(Map<String, String> headers) {
        // The map is stored as given; later changes to it show up in getHeaders.
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // When no headers were set, an empty map is returned rather than null.
        return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through untouched, with no cache entry.
        return Response.success(response, null);
    }

    @Override
    public void deliverResponse(NetworkResponse response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
