/* Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), not served by a registry: called members only. */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {
    /** True on a Meizu phone (by the build's brand). */
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
