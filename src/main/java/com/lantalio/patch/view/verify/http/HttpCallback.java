package com.lantalio.patch.view.verify.http;

/**
 * Result of an HttpClient request, on the main thread: the parsed body, or failure.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFaild();
}
