package com.elvalio.atom.pagetracev2.common;

import android.content.Context;

import app.torremex.DeviceInfo2;

/**
 * Device state checks for the page trace.
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    /** Whether it is a good moment to upload: the device is online. */
    public static boolean isUploadPreferred(Context context) {
        return context != null && DeviceInfo2.isNetworkConnected(context);
    }
}
