package com.melsalio.core;

/**
 * Parsed result of a request: the value and its cache entry, or an error.
 */
public class Response<T> {

    /** Receives a successful response. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives a failed request. */
    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }

    public final T result;
    public final ResponseCache.Entry cacheEntry;
    public final RequestError error;

    public Response(T result, ResponseCache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
}
