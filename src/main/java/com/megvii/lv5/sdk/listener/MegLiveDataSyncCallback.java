package com.megvii.lv5.sdk.listener;

/**
 * Lets the host app carry the liveness SDK's data: raw liveness data as it is produced, and sync
 * requests (type 1 or 2, -1 for others) that the host answers through the response.
 */
public interface MegLiveDataSyncCallback {
    void onGetMegliveData(byte[] data);

    void performDataSync(String message, int type, String payload, MegLiveDataSyncResponse response);
}
