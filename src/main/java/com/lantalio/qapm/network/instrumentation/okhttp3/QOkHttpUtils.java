package com.lantalio.qapm.network.instrumentation.okhttp3;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients whose calls the APM agent traces (sizes, status and phase times).
 */
public class QOkHttpUtils {

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .addInterceptor(new QOkHttpInterceptor())
                .eventListenerFactory(HttpEventListener.FACTORY);
    }
}
