package com.melsalio.core;

/**
 * Base of the SDK managers: holds the handler that carries data-sync requests to the app.
 */
public abstract class BaseManager {
    public DataSyncHandler dataSyncCallback;
}
