package ctrip.android.reactnative.handler;

/**
 * A CRN container told of a JS or native error of its page, so it can show the error view.
 */
public interface ICRNErrorNotify {

    void notifyCRNError(String errorFrom, String errorMessage, String errorStack, String errorDetail, boolean isFatal);
}
