package com.elvalio.atom.uc.logic.fingerprint.manager;

/**
 * Fingerprint hardware access (see FingerprintManagerFactory): capability checks, starting an
 * authentication and cancelling it.
 */
public interface IFingerprintManager {

    void authenticate(IFingerprintCallback callback);

    void cancel();

    boolean hasEnrolledFingerprints();

    boolean isHardwareDetected();
}
