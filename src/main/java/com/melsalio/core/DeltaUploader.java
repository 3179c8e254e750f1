/*
 * Builds the SDK's POST requests and adds them to the shared RequestQueueManager. post sends a
 * form-encoded FormRequest. uploadDelta and upload send a multipart DeltaRequest carrying
 * biz_token, type and the delta bytes, and differ only in how the URL and context are found. Every
 * request wraps the caller's DeltaCallback in a SuccessListener and a FailureListener, and both
 * request types set shouldCache to false.
 */
package com.melsalio.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's HTTP requests through RequestQueueManager: form POSTs (licence and config,
 * grant access) and the multipart upload of a delta (session log / failure data).
 */
public class DeltaUploader {
    /** Path of the delta upload on the liveness host. */
    public static final String DELTA_PATH = "/faceid/v5/sdk/internal/upload_delta";

    private static final DeltaUploader INSTANCE = new DeltaUploader();

    public static DeltaUploader getInstance() {
        return INSTANCE;
    }

    /** POSTs params form-encoded to url with the given timeout; the answer goes to callback. */
    public void post(Context context, String url, int timeoutMs, HashMap<String, String> params,
                     HashMap<String, String> headers, DeltaCallback callback) {
        FormRequest request = new FormRequest(url, params, headers,
                new SuccessListener(this, callback), new FailureListener(this, callback));
        RequestQueueManager manager = RequestQueueManager.getInstance(context);
        // The timeout is set on the shared manager object, not on this request.
        manager.timeoutMs = timeoutMs;
        manager.add(request);
    }

    /** Uploads a delta of the given type for bizToken to host. */
    public void uploadDelta(Context context, String host, String bizToken, int type, byte[] delta,
                            DeltaCallback callback) {
        DeltaRequest request = new DeltaRequest(host + DELTA_PATH, bizToken, type, delta,
                new SuccessListener(this, callback), new FailureListener(this, callback));
        RequestQueueManager.getInstance(context).add(request);
    }

    /**
     * Same as uploadDelta with the application context RequestQueueManager holds; apiUrl is the
     * upload path on host, or a full URL.
     */
    public void upload(String apiUrl, String host, String bizToken, int type, byte[] delta, DeltaCallback callback) {
        // Without an application context held by RequestQueueManager, upload returns quietly and
        // callback is never called.
        Context context = RequestQueueManager.appContext;
        if (context == null) {
            return;
        }
        String url;
        if (apiUrl == null || apiUrl.isEmpty()) {
            url = host + DELTA_PATH;
        } else if (apiUrl.startsWith("http")) {
            url = apiUrl;
        } else {
            url = host + apiUrl;
        }
        DeltaRequest request = new DeltaRequest(url, bizToken, type, delta,
                new SuccessListener(this, callback), new FailureListener(this, callback));
        RequestQueueManager.getInstance(context).add(request);
    }

    /** Form-encoded POST. */
    public static class FormRequest extends NetRequest<String> {
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final Response.Listener<String> listener;

        public FormRequest(String url, Map<String, String> params, Map<String, String> headers,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(1, url, errorListener);
            this.params = params;
            this.headers = headers;
            this.listener = listener;
            this.shouldCache = false;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Given headers replace the defaults entirely rather than being merged with them.
            return headers == null ? super.getHeaders() : headers;
        }

        @Override
        public byte[] getBody() {
            // No params means no body at all rather than an empty string.
            if (params == null || params.isEmpty()) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8 and a null value becomes empty:
                    // {a="1 2", b=null} gives a=1+2&b=, in HashMap iteration order.
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is supported on every Java platform, so this path does not run in
                // practice.
                throw new RuntimeException(e);
            }
            return body.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse2 response) {
            // The body is decoded as UTF-8 and cache metadata is taken from the response headers.
            return new Response<>(new String(response.data, StandardCharsets.UTF_8),
                    PrefsUtils.parseCacheHeaders(response));
        }

        @Override
        public void deliverResponse(Object response) {
            if (listener != null) {
                listener.onResponse((String) response);
            }
        }
    }

    /** Multipart POST of a delta: biz_token, type and the delta bytes as a file part. */
    public static class DeltaRequest extends NetRequest<String> {
        public final MultipartBody body = new MultipartBody();
        public final Response.Listener<String> listener;

        public DeltaRequest(String url, String bizToken, int type, byte[] delta,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(1, url, errorListener);
            this.listener = listener;
            this.shouldCache = false;
            // A null token or a null delta is sent as an empty part, so the form always has all
            // three parts.
            body.addTextPart("biz_token", bizToken == null ? "" : bizToken);
            body.addTextPart("type", String.valueOf(type));
            body.writePart("delta", delta == null ? new byte[0] : delta, "application/octet-stream",
                    body.BINARY_PART_HEADER, "delta");
        }

        @Override
        public byte[] getBody() {
            // The closing boundary is appended only when the body is read. ISO-8859-1 maps each
            // byte to one char and back, so the binary delta bytes survive the string round trip.
            return (new String(body.buffer.toByteArray(), StandardCharsets.ISO_8859_1)
                    + "--" + body.boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        }

        @Override
        public String getBodyContentType() {
            // The header must name the same boundary that separates the parts in getBody.
            return "multipart/form-data; boundary=" + body.boundary;
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse2 response) {
            return new Response<>(new String(response.data, StandardCharsets.UTF_8),
                    PrefsUtils.parseCacheHeaders(response));
        }

        @Override
        public void deliverResponse(Object response) {
            // The cast holds because parseNetworkResponse builds the response from a String.
            if (listener != null) {
                listener.onResponse((String) response);
            }
        }
    }
}
