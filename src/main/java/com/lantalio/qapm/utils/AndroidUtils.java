package com.lantalio.qapm.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Android helpers of the APM agent.
 */
public class AndroidUtils {

    /** A new id for one traced request, "<package>-<uuid>". */
    public static String getTraceId(Context context) {
        String prefix = context == null ? "qapm" : context.getPackageName();
        return prefix + "-" + UUID.randomUUID().toString().replace("-", "");
    }
}
