// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass.Spass), not served by any
// registry: called members only.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Entry of the Samsung Pass fingerprint SDK. The SDK is not in this build, so it reports itself
 * unsupported: initialize throws and no feature is enabled.
 */
public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass SDK is not available");
    }

    /** Whether the feature (0 fingerprint, 2 custom dialog title, ...) is available. */
    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
