/* Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served by a registry: called members only; on this build no MSA service exists. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Entry point of the OAID SDK. Without the SDK's native part no certificate is accepted and every
 * device answers "not supported" (1008612), with no onSupport callback.
 */
public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 0;

    /** The SDK's code for a device it does not support. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static int InitSdk(Context context, boolean logEnable, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    /** The old (1.0.x) entry point, with the com.bun.supplier listener; same answer. */
    public static int InitSdk(Context context, boolean logEnable, com.bun.supplier.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
