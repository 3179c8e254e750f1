/* Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served by a registry: called members only. */
package com.bun.miitmdid.core;

import android.content.Context;

/** Loader of the old SDK's native part, to be called before InitSdk; no native part exists on this build. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
