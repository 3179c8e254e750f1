package com.alipay.sdk.device;

import android.util.Log;

/**
 * Reports an exception caught while reading device information: it is logged with its stack trace
 * and otherwise swallowed.
 */
public class ErrorReporter {

    private static final String TAG = "DeviceInfo";

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        if (t != null) {
            Log.w(TAG, t.toString(), t);
        }
    }
}
