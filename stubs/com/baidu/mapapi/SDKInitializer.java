// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi;

import android.content.Context;

/** Initialises the map SDK: here it only records the context and the privacy consent. */
public class SDKInitializer {
    private static boolean agreePrivacy;
    private static Context context;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** The application context given to initialize (read by BitmapDescriptorFactory). */
    public static Context getContext() {
        return context;
    }
}
