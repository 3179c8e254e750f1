package com.megvii.lv5.sdk.listener;

/** Answer of the host app to a data sync request of the liveness SDK. */
public interface MegLiveDataSyncResponse {
    void onResponse(int code, String data);
}
