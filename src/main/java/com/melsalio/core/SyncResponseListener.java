package com.melsalio.core;

/**
 * Receives the app's answer to a data-sync request: a response code and the returned data.
 */
public interface SyncResponseListener {
    void onResponse(int code, String data);
}
