// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass.SpassFingerprint, obfuscated
// member names kept as the app calls them), not served by any registry: called members only.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.util.SparseArray;

/**
 * Samsung fingerprint identification. Without the SDK no finger is registered and identification
 * cannot start.
 */
public class SpassFingerprint {

    /** Result of an identification started with startIdentifyWithDialog. */
    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    private final Context context;

    public SpassFingerprint(Context context) {
        this.context = context;
    }

    /** Whether a fingerprint is registered on the device. */
    public boolean c() {
        return false;
    }

    /** Names of the registered fingerprints by index, null when there are none. */
    public SparseArray<String> d() {
        return null;
    }

    /** Cancels a running identification. */
    public void b() {
    }

    public void setDialogTitle(String title, int color) {
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean allowPassword) {
        throw new UnsupportedOperationException("Samsung Pass SDK is not available");
    }
}
