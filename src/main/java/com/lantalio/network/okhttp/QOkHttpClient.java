/*
 * Wraps OkHttpClient construction so every client carries HttpUrlInterceptor. The interceptor is
 * added when a Builder is created. The option methods forward to the inner OkHttp builder and
 * return this for chaining, and build hands that builder to OkHttpClient's constructor.
 */
package com.lantalio.network.okhttp;

import com.lantalio.network.HttpUrlInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * The app's OkHttp client: every client checks request urls through {@link HttpUrlInterceptor}.
 */
public class QOkHttpClient extends OkHttpClient {

    public QOkHttpClient() {
        // The no-arg form goes through a fresh Builder, so it also gets the interceptor, with
        // OkHttp's default timeouts.
        this(new Builder());
    }

    private QOkHttpClient(Builder builder) {
        super(builder.builder);
    }

    /** Builds a {@link QOkHttpClient}. */
    public static class Builder {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new HttpUrlInterceptor());

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public QOkHttpClient build() {
            return new QOkHttpClient(this);
        }
    }
}
