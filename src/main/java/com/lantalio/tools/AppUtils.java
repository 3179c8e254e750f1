package com.lantalio.tools;

import android.content.Context;

/**
 * Facts about the running app.
 */
public class AppUtils {

    /** Package of the main app (as com.elvalio.base.util.CommonUtils.isJrApp checks it). */
    private static final String MAIN_APP_PACKAGE = "com.ctrip.jr";

    private AppUtils() {
    }

    /** True when the running app is the main app rather than another build of the platform. */
    public static boolean isQunarApp(Context context) {
        return context != null && MAIN_APP_PACKAGE.equals(context.getPackageName());
    }
}
