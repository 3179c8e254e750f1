/*
 * Forwards the platform's fingerprint authentication events to an IFingerprintCallback, and
 * forwards nothing when that callback is null. The success event drops the platform's
 * AuthenticationResult, so the listener learns only that a match happened.
 */
package com.elvalio.atom.uc.logic.fingerprint.manager;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Marks the use of API 23 classes for lint; it does not check the device's version at runtime.
 */
@TargetApi(Build.VERSION_CODES.M)
public class StandardFingerprintCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * May be null; every override checks it, so with null only the superclass handler runs.
     */
    private IFingerprintCallback mFingerprintCallback;

    public StandardFingerprintCallback(IFingerprintCallback fingerprintCallback) {
        mFingerprintCallback = fingerprintCallback;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        if (mFingerprintCallback != null) {
            mFingerprintCallback.onAuthenticationError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (mFingerprintCallback != null) {
            mFingerprintCallback.onAuthenticationFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (mFingerprintCallback != null) {
            mFingerprintCallback.onAuthenticationSucceeded();
        }
    }
}
