package com.melsalio.core;

/**
 * An uploader that also receives the raw liveness data of the session as it is produced.
 */
public interface DataSyncListener extends Uploader {
    void onData(byte[] data);
}
