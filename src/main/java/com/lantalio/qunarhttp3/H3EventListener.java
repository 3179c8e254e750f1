package com.lantalio.qunarhttp3;

import java.io.IOException;

import okhttp3.Response;

/**
 * Told the stages of each {@link H3Call}, like OkHttp's EventListener. Every method does nothing
 * unless overridden.
 */
public abstract class H3EventListener {

    /** A listener that ignores all events. */
    public static final H3EventListener NONE = new H3EventListener() {
    };

    /** Makes one listener per call. */
    public interface Factory {
        H3EventListener create(H3Call call);
    }

    /** A factory that gives every call the same listener. */
    public static Factory factory(final H3EventListener listener) {
        return new Factory() {
            @Override
            public H3EventListener create(H3Call call) {
                return listener;
            }
        };
    }

    public void callStart(H3Call call) {
    }

    public void dnsStart(H3Call call) {
    }

    public void dnsEnd(H3Call call) {
    }

    public void connectStart(H3Call call) {
    }

    public void secureConnectStart(H3Call call) {
    }

    public void secureConnectEnd(H3Call call) {
    }

    public void connectEnd(H3Call call) {
    }

    public void connectFailed(H3Call call) {
    }

    public void connectionAcquired(H3Call call) {
    }

    public void connectionReleased(H3Call call) {
    }

    public void requestHeadersStart(H3Call call) {
    }

    public void requestHeadersEnd(H3Call call) {
    }

    public void requestBodyStart(H3Call call) {
    }

    public void requestBodyEnd(H3Call call) {
    }

    public void responseHeadersStart(H3Call call) {
    }

    public void responseHeadersEnd(H3Call call, Response response) {
    }

    public void responseBodyStart(H3Call call) {
    }

    public void responseBodyEnd(H3Call call, long byteCount) {
    }

    public void callEnd(H3Call call) {
    }

    public void callFailed(H3Call call, IOException e) {
    }
}
