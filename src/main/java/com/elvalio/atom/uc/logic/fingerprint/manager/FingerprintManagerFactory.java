/*
 * Supplies the fingerprint manager for callers; each call builds a new StandardFingerprintManager
 * for the given context.
 */
package com.elvalio.atom.uc.logic.fingerprint.manager;

import android.content.Context;

public class FingerprintManagerFactory {

    public static IFingerprintManager getFingerprintManager(Context context) {
        return new StandardFingerprintManager(context);
    }
}
