/*
 * Adapts OkHttp's Call interface to a native HTTP/3 client whose handle comes from QunarH3Client.
 * Only execute works. It flattens the request headers into a name/value array, buffers the body
 * into bytes, makes one blocking native call using the client's millisecond timeouts, and turns
 * the returned NativeResponse into an OkHttp Response marked as QUIC. Every other Call method
 * throws UnsupportedOperationException. The private event methods forward to the listener that the
 * client's factory creates for this call.
 */
package com.lantalio.qunarhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.Timeout;

public final class H3Call implements Call {
    final QunarH3Client client;
    final Request originalRequest;
    final H3EventListener eventListener;
    /**
     * Carries the native result. headers alternates name and value, so the array must have even
     * length.
     */
    static class NativeResponse
    {
        int status;
        public String[] headers;
        public byte[] body;
    }

    /**
     * Native client handle copied from the client at construction; every call passes it to
     * NativeMakeCall.
     */
    long nativeClient;

    /**
     * First builds a minimal response with status, protocol and request, then rebuilds it with the
     * headers and body, which both depend on the native arrays.
     */
    private Response nativeResponseToOkhttpResponse(NativeResponse nativeResponse) {
        Response response = new Response.Builder()
                .code(nativeResponse.status)
                .protocol(Protocol.QUIC)
                .message("")
                .request(originalRequest)
                .build();

        Headers.Builder builder = new Headers.Builder();
        // Steps by two over the name/value pairs. For example,
        // {"content-type","application/json","x-a","1"} yields two headers.
        for (int i = 0; i < nativeResponse.headers.length; i = i + 2)
        {
            builder.add(nativeResponse.headers[i], nativeResponse.headers[i + 1]);
        }
        // OkHttp header lookup ignores case. If there is no content type, the body is treated as
        // UTF-8 plain text.
        String contentType = builder.get("content-type");
        ResponseBody body = ResponseBody.create(contentType == null ? MediaType.parse("text/plain; charset=\"utf-8\"") : MediaType.parse(contentType), nativeResponse.body);
        return response.newBuilder().headers(builder.build()).body(body).build();
    }

    public H3Call(QunarH3Client client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.eventListener = client.eventListenerFactory().create(this);
        this.nativeClient = client.NativeClient();
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        // Uses the same flat name/value layout as NativeResponse. Two request headers give an
        // array of length 4.
        String[] headers = new String[originalRequest.headers().size() * 2];
        for (int i = 0; i < originalRequest.headers().size(); i++) {
            headers[i * 2] = originalRequest.headers().name(i);
            headers[i * 2 + 1] = originalRequest.headers().value(i);
        }
        byte[] body = null;
        // The whole body is read into memory. Requests without a body, such as GET, pass null.
        if (originalRequest.body() != null) {
            Buffer buffer = new Buffer();
            originalRequest.body().writeTo(buffer);
            body = buffer.readByteArray();
        }

        // Blocks the calling thread until the native layer returns. Timeouts are in milliseconds,
        // and 0 is the builder's default.
        NativeResponse response = NativeMakeCall(nativeClient, originalRequest.url().toString(), originalRequest.method(),
                headers, body,
                client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
        return nativeResponseToOkhttpResponse(response);
    }

    private native NativeResponse NativeMakeCall(long nativeClient, String url, String method, String[] headers, byte[] body, int connectTimeout, int readTimeout, int writeTimeout);

    @Override
    public void enqueue(Callback responseCallback) {
        // Only synchronous execute is implemented; this and the remaining Call methods always
        // throw.
        throw new UnsupportedOperationException("enqueue not support yet");
    }

    @Override
    public void cancel() {
        throw new UnsupportedOperationException("cancel not support yet");
    }

    @Override
    public boolean isExecuted() {
        throw new UnsupportedOperationException("isExecuted not support yet");
    }

    @Override
    public boolean isCanceled() {
        throw new UnsupportedOperationException("isCanceled not support yet");
    }

    @Override
    public Timeout timeout() {
        throw new UnsupportedOperationException("timeout not support yet");
    }

    @Override
    public Call clone() {
        throw new UnsupportedOperationException("clone not support yet");
    }

    private void callStart() {
        eventListener.callStart(this);
    }

    private void dnsStart() {
        eventListener.dnsStart(this);
    }
    private void dnsEnd() {
        eventListener.dnsEnd(this);
    }
    private void connectStart() {
        eventListener.connectStart(this);
    }
    private void secureConnectStart() {
        eventListener.secureConnectStart(this);
    }
    private void secureConnectEnd() {
        eventListener.secureConnectEnd(this);
    }
    private void connectEnd() {
        eventListener.connectEnd(this);
    }
    private void connectFailed() {
        eventListener.connectFailed(this);
    }
    private void connectionAcquired() {
        eventListener.connectionAcquired(this);
    }
    private void connectionReleased() {
        eventListener.connectionReleased(this);
    }
    private void requestHeadersStart() {
        eventListener.requestHeadersStart(this);
    }
    private void requestHeadersEnd() {
        eventListener.requestHeadersEnd(this);
    }
    private void requestBodyStart() {
        eventListener.requestBodyStart(this);
    }
    private void requestBodyEnd() {
        eventListener.requestBodyEnd(this);
    }
    private void responseHeadersStart() {
        eventListener.responseHeadersStart(this);
    }
    /**
     * Converts the full native response, body included, so the listener receives a complete
     * Response.
     */
    private void responseHeadersEnd(NativeResponse nativeResponse) {
        eventListener.responseHeadersEnd(this, nativeResponseToOkhttpResponse(nativeResponse));
    }
    private void responseBodyStart() {
        eventListener.responseBodyStart(this);
    }
    private void responseBodyEnd(long byteCount) {
        eventListener.responseBodyEnd(this, byteCount);
    }
    private void callEnd() {
        eventListener.callEnd(this);
    }
    private void callFailed(String errorMessage) {
        // Wraps the native error text in an IOException, because the listener API expects one.
        eventListener.callFailed(this, new IOException(errorMessage));
    }
}
