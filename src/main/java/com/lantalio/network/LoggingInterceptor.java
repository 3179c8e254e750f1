/*
 * Wraps each call with debug logs. Before sending, it logs the URL, connection and headers;
 * afterwards, it logs the final URL, redirect flag, status and elapsed milliseconds. When the
 * status isn't 200, it also logs the request headers as an error.
 */
package com.lantalio.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    public static final String TAG = "Okhttp-Network";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // nanoTime measures elapsed time without being affected by wall-clock changes; dividing by
        // 1e6 turns 12,500,000 ns into "12.5ms".
        long t1 = System.nanoTime();
        Log.d(TAG, "----------------------------------------------------satrt-------------------------------------------------------------------");
        Log.d(TAG, String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        Log.d(TAG, String.format("Received response for %s  redirect is %s responseCode is %d in %.1fms",
                response.request().url(), NetRequestManager.isRedirect(response.code()), response.code(), (t2 - t1) / 1e6d));


        // Any code other than 200, such as 204 or 302, is logged as an error.
        if (response.code() != 200) {
            Log.e(TAG, "请求不成功，request header 为" + request.headers());
        }

        Log.d(TAG, "----------------------------------------------------end-------------------------------------------------------------------");
        return response;
    }
}
