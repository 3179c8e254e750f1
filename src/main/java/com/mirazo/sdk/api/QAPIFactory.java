/*
 * Builds the SDK's auth API by wrapping the caller's Activity in an AuthApiImpl.
 */
package com.mirazo.sdk.api;

import android.app.Activity;

import com.mirazo.sdk.auth.AuthApiImpl;

/**
 * QAPI factory
 */
public class QAPIFactory {

    /**
     * create qmpsdk instance
     */
    public static QAuthAPI createQAuthAPI(Activity activity) {
        return new AuthApiImpl(activity);
    }
}
