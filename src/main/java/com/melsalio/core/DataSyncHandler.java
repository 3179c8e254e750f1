package com.melsalio.core;

/**
 * Passes a data-sync request (token, sync type, payload) to the app and reports the answer to the
 * given listener.
 */
public interface DataSyncHandler {
    void syncData(String message, int code, String path, SyncResponseListener callback);
}
