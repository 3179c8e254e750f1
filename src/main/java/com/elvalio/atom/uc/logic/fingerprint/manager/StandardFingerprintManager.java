/*
 * Wraps the platform FingerprintManager: the constructor looks up the system service, the two
 * query methods report hardware and enrollment, and authenticate starts a scan only when both are
 * true. Each scan gets a fresh CancellationSignal kept in a field, which cancel() triggers and
 * clears. A SecurityException from the platform is swallowed, so the queries return false and
 * authenticate does nothing.
 */
package com.elvalio.atom.uc.logic.fingerprint.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class StandardFingerprintManager implements IFingerprintManager {
    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;

    public StandardFingerprintManager(Context context) {
        try {
            // Any failure here leaves mFingerprintManager null, and every other method then treats
            // fingerprint as unavailable.
            mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Exception ignored) {

        }
    }


    @Override
    public void authenticate(IFingerprintCallback callback) {
        if (mFingerprintManager != null && isHardwareDetected() && hasEnrolledFingerprints()) {
            // Overwrites any earlier signal without cancelling it, so cancel() reaches only the
            // most recent scan.
            mCancellationSignal = new CancellationSignal();
            try {
                // No CryptoObject, flags 0 and no handler; platform events arrive wrapped in
                // StandardFingerprintCallback.
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, new StandardFingerprintCallback(callback), null);
            } catch (SecurityException ignored) {

            }
        }
    }

    @Override
    public void cancel() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Cleared so a second cancel() does nothing.
            mCancellationSignal = null;
        }
    }

    @Override
    public boolean hasEnrolledFingerprints() {

        boolean ret = false;
        if (mFingerprintManager != null) {
            try {
                ret = mFingerprintManager.hasEnrolledFingerprints();
            } catch (SecurityException ignore) {

            }
        }
        return ret;
    }

    @Override
    public boolean isHardwareDetected() {
        boolean ret = false;
        if (mFingerprintManager != null) {
            try {
                ret = mFingerprintManager.isHardwareDetected();
            } catch (SecurityException ignore) {

            }
        }
        return ret;
    }
}
