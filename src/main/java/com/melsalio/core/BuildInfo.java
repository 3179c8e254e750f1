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
    /** The detector that holds the app's image-data listener, set by MegLiveManager. */
    public LiveDetector imageDataListener;
    public final ResultState resultState = new ResultState();
    /** The page settings of this detection (font follow, distance tips); same object as resultState. */
    public final ResultState sdkConfiguration = resultState;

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

    /**
     * Unpacks the encrypted result file at resultFilePath with key next to it and lists the
     * files it held (see LivenessSdkBase.parseResultFile).
     */
    public DetectResult getLivenessFiles(String resultFilePath, String key) {
        return ResultFileReader.INSTANCE.parseResultFile(resultFilePath, key);
    }

    /** The SDK log: the events of this process's liveness sessions as a JSON array string. */
    public String getLog() {
        return EventReporter.dump();
    }

    /** Reads result files only; it uploads nothing. */
    private static final class ResultFileReader extends LivenessSdkBase {
        static final ResultFileReader INSTANCE = new ResultFileReader();

        @Override
        public void uploadData(int errorCode, String result, String datafilePath, ResultCallback2 callback,
                               byte[] sdkExtraData, java.util.HashMap<String, byte[]> files) {
            throw new UnsupportedOperationException("result file reader does not upload");
        }

        @Override
        public void uploadDataWithType(ErrorCodes errorCodes, String datafilePath, ResultCallback2 callback,
                                       byte[] sdkExtraData, java.util.HashMap<String, byte[]> files) {
            throw new UnsupportedOperationException("result file reader does not upload");
        }
    }
}
