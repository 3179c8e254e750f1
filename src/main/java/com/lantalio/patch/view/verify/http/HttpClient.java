/*
 * Wraps QOkHttpClient for asynchronous calls. get and post turn request descriptions into OkHttp
 * requests, and doAsyncRequest enqueues them. On a successful response it parses the body as JSON
 * into the requested class with fastjson, and it reports the outcome on the main thread. A cookie
 * jar supplied through Builder is installed on the underlying client and exposed through
 * getCookieJar, so callers can inspect what responses set.
 */
package com.lantalio.patch.view.verify.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.view.verify.http.request.get.GetRequest;
import com.lantalio.patch.view.verify.http.request.post.PostRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    private CookieJar mCookieJar;
    private QOkHttpClient mOkHttpClient;
    /**
     * This Handler is bound to the main looper. Every HttpCallback method is posted through it, so
     * callbacks run on the UI thread and not on OkHttp's worker threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CookieJar getCookieJar() {
        return mCookieJar;
    }

    /**
     * Sends a plain GET to request.getUrl(), with no body and no extra headers.
     */
    public <T> void get(GetRequest request, Class<T> clazz, HttpCallback<T> httpCallback) {
        Request loginRequest = new Request.Builder()
                .url(request.getUrl())
                .build();

        doAsyncRequest(clazz, httpCallback, loginRequest);
    }

    /**
     * The body is built from the request's media type and content; the check call, for example,
     * uses JSON text with application/json.
     */
    public <T> void post(final PostRequest request, Class<T> clazz, HttpCallback<T> httpCallback) {
        RequestBody body = RequestBody.create(
                request.getMediaType(),
                request.getContent());

        Request loginRequest = new Request.Builder()
                .url(request.getUrl())
                .post(body)
                .build();

        doAsyncRequest(clazz, httpCallback, loginRequest);
    }

    private <T> void doAsyncRequest(final Class<T> clazz, final HttpCallback<T> httpCallback, final Request request) {
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns
        // immediately.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFaild();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported as onFaild without the body being read.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A successful response with a null body triggers neither onSuccess nor
                    // onFaild.
                    if (body != null) {
                        final T result;
                        try {
                            // The body is read and parsed on the worker thread. fastjson signals
                            // bad JSON with runtime exceptions, which are turned into onFaild. An
                            // IOException from body.string() is not caught here.
                            result = JSON.parseObject(body.string(), clazz);
                        } catch (RuntimeException e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    httpCallback.onFaild();
                                }
                            });
                            return;
                        }
                        if (request != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // result is final so that the posted Runnable can capture it.
                                    httpCallback.onSuccess(result);
                                }
                            });
                        }
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCallback.onFaild();
                        }
                    });
                }
            }
        });
    }

    public static class Builder {
        private CookieJar mCookieJar;

        public Builder setCookieJar(CookieJar cookieJar) {
            mCookieJar = cookieJar;
            return this;
        }

        /**
         * Without a cookie jar, the client is built with the builder's defaults and getCookieJar
         * returns null.
         */
        public HttpClient build() {
            HttpClient client = new HttpClient();
            QOkHttpClient.Builder builder = new QOkHttpClient.Builder();
            if (mCookieJar != null) {
                client.mCookieJar = mCookieJar;
                builder.cookieJar(mCookieJar);
            }

            client.mOkHttpClient = builder.build();
            return client;
        }
    }
}
