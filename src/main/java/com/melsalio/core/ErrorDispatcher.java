package com.melsalio.core;

/**
 * State of a detection started in token mode (the loading page with a RawDetectConfig, used
 * when SdkFlags.enabled is set): the counterpart of BuildInfo that reports the end of the
 * detection, an error or a cancel, to the detector's listener and remembers the loading status.
 */
public class ErrorDispatcher extends BuildInfo {
    /** Last status the loading page reported; null until it reports one. */
    public volatile ResultStatus status;

    public static final class SingleHolder {
        public static final ErrorDispatcher instance = new ErrorDispatcher();
    }

    public static final class Holder {
        public static final ErrorDispatcher INSTANCE = SingleHolder.instance;
    }

    /** Ends the detection with the given error (USER_CANCEL gives 1011 "USER_CANCEL"). */
    public void dispatch(ErrorCodes error) {
        ResultCode resultCode = error.resultCode;
        if (resultCode == null) {
            notifyError(1011, "USER_CANCEL");
        } else {
            notifyError(resultCode.code, resultCode.message);
        }
    }

    /** Ends the detection with the code and description the loading step failed with. */
    public void dispatchError(int errorCode, String errorDescription) {
        notifyError(errorCode, errorDescription);
    }

    /** Records the loading step's status; SUCCESS means the detect page is being opened. */
    public void dispatchStatus(ResultStatus status) {
        this.status = status;
    }
}
