package com.melsalio.core;

/**
 * Answer of the app to a failure delta sent through the data-sync uploader (mode 5). The delta
 * is informational, so the answer is only logged.
 */
public class DeltaResponseCallback implements SyncResponseListener {
    public final FaceLivenessManager manager;

    public DeltaResponseCallback(FaceLivenessManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(int code, String data) {
        LogUtils.debug("DeltaResponseCallback", "failure delta answered " + code);
    }
}
