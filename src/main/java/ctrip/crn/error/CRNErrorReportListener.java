package ctrip.crn.error;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;

/**
 * Receives the JS exceptions of a React instance (fatal, soft, and updated messages) for reporting.
 */
public interface CRNErrorReportListener {

    void reportFatalException(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail, String jsMarker, int callerAddress);

    void reportSoftException(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail, int callerAddress);

    void updateExceptionMessage(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail, int callerAddress);
}
