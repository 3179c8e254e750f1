package com.elvalio.atom.uc.logic.fingerprint.manager;

/**
 * Outcome of one fingerprint authentication started through {@link IFingerprintManager}.
 */
public interface IFingerprintCallback {

    void onAuthenticationError(int errMsgId, CharSequence errString);

    void onAuthenticationFailed();

    void onAuthenticationSucceeded();
}
