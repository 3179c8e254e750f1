/*
 * Sends one request plus any extra headers and returns status, headers and body. Transport
 * failures surface as IOException, and header or body build failures as AuthFailureError.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.AuthFailureError;
import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Performs the HTTP exchange of one request.
 */
public interface HttpStack {

    NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
