package com.ctrip.ubt.mobilev2.common;

import com.ctrip.ubt.mobile.util.LogCatUtil;

/**
 * Logs HTTP upload failures of the tracking uploader, and warns in test builds when every server
 * address has failed.
 */
public class HttpErrorHandler {

    private static final String LOG_TAG = "UBTMobileAgent-HttpErrorHandler";
    private static final HttpErrorHandler INSTANCE = new HttpErrorHandler();

    private HttpErrorHandler() {
    }

    public static HttpErrorHandler getInstance() {
        return INSTANCE;
    }

    public void logAllConnectIpFail(Error error) {
        if (error == null) {
            return;
        }
        ErrorHandler.getInstance().logError(error);
        LogCatUtil.logWarningForKey(error.getDomain(), error.getCustomerMessage());
    }
}
