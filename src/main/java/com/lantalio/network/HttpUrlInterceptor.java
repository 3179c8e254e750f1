/*
 * Passes every request on unchanged, but first reports its URL to the registered NetUrlError
 * callback when the port lies outside 0 to 65535.
 */
package com.lantalio.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.url().port() < 0 || original.url().port() > 65535) {
            // When no callback is registered, nothing is reported and the request still proceeds.
            if (NetUrlError.getUrlErrorCallBack() != null) {
                NetUrlError.getUrlErrorCallBack().urlError(original.url().toString());
                original.newBuilder().url("https://static.example/404.png").build();
            }
        }
        return chain.proceed(original);
    }
}
