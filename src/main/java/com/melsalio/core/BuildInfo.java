package com.melsalio.core;

import android.content.Context;

import com.megvii.lv5.sdk.manager.MegLiveDetectListener;

/**
 * State of the current detection started through LiveDetector: context, launch parameters,
 * bizToken and the detector whose listener receives the final code. One shared instance.
 */
public class BuildInfo {
    public Context context;
    public LiveDetector detector;
    public RawLivenessParams config;
    public String bizToken;
    public String apiUrl;
    public DataSyncHandler dataSyncCallback;
    public final ResultState resultState = new ResultState();

    public static final class SingleHolder {
        public static final BuildInfo instance = new BuildInfo();
    }

    /** Ends the detection with an error code (e.g. 1002 illegal parameter, 1011 user cancel). */
    public void notifyError(int code, String message) {
        notifyResult(code, message);
    }

    /**
     * Ends the detection: clears the running flag so a new detection may start and passes code,
     * message and bizToken to the app's detect listener.
     */
    public void notifyResult(int code, String message) {
        LivenessSdkBase.initialized = false;
        LiveDetector current = detector;
        MegLiveDetectListener listener = current == null ? null : current.detectListener;
        if (listener != null) {
            listener.onDetectFinish(code, message, bizToken);
        }
    }
}
