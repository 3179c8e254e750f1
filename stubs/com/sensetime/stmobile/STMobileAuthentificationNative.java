/* Stand-in for the SenseTime STMobile SDK (com.sensetime.stmobile), which no registry serves: called members only. Its native library is absent here, so every call answers with an error status. */
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileAuthentificationNative {

    /** Status the SDK gives when its native library is not loaded. */
    private static final int ST_E_NOT_AVAILABLE = -1000;

    /** Checks a stored activation code against the licence text; 0 means valid. */
    public static int checkActiveCodeFromBuffer(Context context, String license, int licenseSize, String activeCode, int activeCodeSize) {
        return ST_E_NOT_AVAILABLE;
    }

    /** Generates an activation code from the licence text; null when none can be made. */
    public static String generateActiveCodeFromBuffer(Context context, String license, int licenseSize) {
        return null;
    }
}
