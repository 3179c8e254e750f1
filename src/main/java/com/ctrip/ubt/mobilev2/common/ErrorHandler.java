/*
 * Writes each uploader error to the log under one tag, through a single shared instance. A null
 * error is ignored.
 */
package com.ctrip.ubt.mobilev2.common;

import com.ctrip.ubt.mobile.util.LogCatUtil;

/**
 * Logs errors of the tracking uploader.
 */
public class ErrorHandler {

    private static final String LOG_TAG = "UBTMobileAgent-ErrorHandler";
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public void logError(Error error) {
        if (error == null) {
            return;
        }
        // When there is a cause, the throwable is passed along so its stack trace is logged too.
        if (error.getCause() != null) {
            LogCatUtil.e(LOG_TAG, error.toString(), error.getCause());
        } else {
            LogCatUtil.e(LOG_TAG, error.toString());
        }
    }
}
