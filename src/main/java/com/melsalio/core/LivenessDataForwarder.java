/*
 * Connects the session's detector to the host app in both directions. Raw liveness bytes go to the
 * detector's MegLiveDataSyncCallback. Upload requests go to the detector's syncData together with
 * the session's bizToken, and the server's code and response are handed back to the caller's
 * listener.
 */
package com.melsalio.core;

import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;

public class LivenessDataForwarder
        implements DataSyncListener {
    public final BuildInfo session;

    public LivenessDataForwarder(BuildInfo session) {
        this.session = session;
    }

    @Override
    public void onData(byte[] data) {
        // session.detector must be a LiveDetector; when no callback is registered, the bytes are
        // dropped.
        MegLiveDataSyncCallback callback = ((LiveDetector) this.session.detector).dataSyncCallback;
        if (callback != null) {
            callback.onGetMegliveData(data);
        }

    }

    @Override
    public void upload(String key, int type, String payload, SyncResponseListener responseCallback) {
        // Only types 1 and 2 are passed through; any other type becomes -1
        int syncType = 1;
        // For example, type 2 stays 2, while types 0 or 3 become -1.
        if (type != 1) {
            if (type != 2) {
                syncType = -1;
            } else {
                syncType = 2;
            }
        }

        ((LiveDetector) this.session.detector).syncData(this.session.bizToken, syncType, payload, new SyncResponseListener() {
            @Override
            public void onResponse(int code, String response) {
                responseCallback.onResponse(code, response);
            }
        });
    }
}
