/*
 * Sends a JSON object as a UTF-8 POST body and passes the server's text to a listener. getBody
 * serializes the JSON each time it is called. parseNetworkResponse decodes the raw bytes as UTF-8
 * and attaches cache headers parsed by PrefsUtils. deliverResponse hands the resulting string on.
 */
package com.melsalio.core;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** POST of a JSON body (licence / config request of a private-cloud detection). */
public class AuthRequest extends NetRequest<String> {
    public final DeltaUploader uploader;
    public final JSONObject body;
    public final Response.Listener<String> listener;
    public final Map<String, String> headers;

    public AuthRequest(DeltaUploader uploader, String url, JSONObject body, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, Map<String, String> headers) {
        super(1, url, errorListener);
        this.uploader = uploader;
        this.body = body;
        this.listener = listener;
        this.headers = headers;
        this.shouldCache = false;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A non-null map replaces the base class headers entirely instead of being merged with
        // them; only a null map falls back to them.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    public byte[] getBody() {
        // Serialized on each call, so changes made to the JSON object before sending are included;
        // a null body gives a null array.
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse2 response) {
        return new Response<>(new String(response.data, StandardCharsets.UTF_8),
                PrefsUtils.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(Object response) {
        // With no listener the response is dropped.
        if (listener != null) {
            listener.onResponse((String) response);
        }
    }
}
