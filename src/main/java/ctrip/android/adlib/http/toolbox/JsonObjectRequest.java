/*
 * Wraps a JSON object as a request body and turns the server's answer into a JSONObject for a
 * listener. The body is turned into a string once, at construction, and getBody encodes it to
 * utf-8 bytes each time it is asked for. parseNetworkResponse picks one of three result shapes: a
 * redirect object when the base request's isNeedMove flag is set and the status is 3xx, a bare
 * status object, or the parsed body. deliverResponse then passes that object on.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.Response;
import ctrip.android.adlib.http.base.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that sends a JSON body and parses a JSON answer. With isNeedMove a redirect comes back as
 * {"code":"3xx","moveUrl":Location}; with isNotResponseData only {"code":status}.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<JSONObject> mListener;
    private final String mRequestBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // A null jsonRequest leaves the body null, so getBody returns null and no body is sent.
        mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    /**
     * GET without a body, POST with one.
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // The method follows from the body: a null jsonRequest gives GET, anything else gives
        // POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // If the charset name is refused, the request goes out with no body instead of
            // failing.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            int code = response.statusCode;
            // For a 302 the result is {"code":"302","moveUrl":...}. The code is stored as a string
            // here, while the status branch below stores it as an int.
            if (isNeedMove && code >= 300 && code < 400) {
                JSONObject moved = new JSONObject();
                moved.put("code", String.valueOf(code));
                String location = null;
                // The header name is matched case-insensitively and the loop does not stop early,
                // so the last Location header found wins.
                for (java.util.Map.Entry<String, String> h : response.headers.entrySet()) {
                    if ("Location".equalsIgnoreCase(h.getKey())) {
                        location = h.getValue();
                    }
                }
                // A redirect without a Location header still succeeds, with an empty moveUrl.
                moved.put("moveUrl", location == null ? "" : location);
                return Response.success(moved, null);
            }
            // An empty or missing body does not fail here; it gives {"code":status}. For example,
            // a 204 gives {"code":204}.
            if (isNotResponseData || response.data == null || response.data.length == 0) {
                JSONObject status = new JSONObject();
                status.put("code", code);
                return Response.success(status, null);
            }
            // The body is decoded with the charset HttpHeaderParser finds in the headers, with
            // utf-8 passed as its default.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Only this branch passes cache headers; both synthetic results carry null.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object becomes a VolleyError, not an exception.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
