package ctrip.android.pushsdk;

import android.util.Log;

/**
 * Log output of the push SDK, through android.util.Log under a "PushSDK-" tag prefix.
 */
public class PushLog {
    private static final String PREFIX = "PushSDK-";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
