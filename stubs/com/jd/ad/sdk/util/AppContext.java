/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.util;

import android.content.Context;

/** The application context the SDK was initialised with (set by JadYunSdk.init). */
public final class AppContext {
    private static volatile Context sContext;

    private AppContext() {
    }

    public static void set(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }
}
