package com.melsalio.core;

/**
 * Sends a payload of the given type for a bizToken through the app (mode 5, where the SDK has no
 * HTTP client of its own) and reports the response to the callback.
 */
public interface Uploader {
    void upload(String bizToken, int type, String payload, SyncResponseListener callback);
}
