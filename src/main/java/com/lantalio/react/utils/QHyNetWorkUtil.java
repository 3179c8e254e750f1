/*
 * Sends a GET for a url on a shared OkHttp client, built once from QOkHttpUtils' builder, and
 * reports the outcome to a Callback. A url that cannot be turned into a request fails at once on
 * the caller's thread. Network errors, non-2xx statuses and missing bodies go to onFailure. A
 * success hands the status code and the body stream to onSuccess. The response is closed right
 * after onSuccess returns, so the stream must be read inside that call.
 */
package com.lantalio.react.utils;

import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a resource (e.g. an icon font) for the React modules with a GET request on OkHttp's
 * threads; the callback reads the body stream, which is closed when it returns.
 */
public final class QHyNetWorkUtil {

    /** Told the outcome of one request, on a network thread. */
    public interface Callback {
        void onSuccess(String url, QResponse response);

        void onFailure(String url, Exception e);
    }

    /** A successful response: its status code and body stream. */
    public static class QResponse {
        private final int code;
        private final InputStream inputStream;

        QResponse(int code, InputStream inputStream) {
            this.code = code;
            this.inputStream = inputStream;
        }

        public int getCode() {
            return code;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

    /**
     * Created on the first request and reused by all later ones; client() is synchronized so
     * concurrent first calls build only one.
     */
    private static OkHttpClient client;

    private QHyNetWorkUtil() {
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = QOkHttpUtils.getOkHttpClientBuilder().build();
        }
        return client;
    }

    public static void request(final String url, final Callback callback) {
        Request request;
        // OkHttp's builder throws on a url it cannot parse; that failure reaches the callback
        // synchronously, not on a network thread.
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(url, e);
            }
            return;
        }
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(url, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful covers 200 to 299; a 404, for example, becomes onFailure with
                    // an IOException "HTTP 404".
                    if (!response.isSuccessful() || response.body() == null) {
                        if (callback != null) {
                            callback.onFailure(url, new IOException("HTTP " + response.code()));
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(url, new QResponse(response.code(), response.body().byteStream()));
                    }
                } finally {
                    // Runs after either callback, which releases the connection and leaves the
                    // body stream unusable once onSuccess has returned.
                    response.close();
                }
            }
        });
    }
}
