// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Cache switch of the SDK (off) and whether the app may keep a location cache (needs a location permission). */
public class LocationConfig {
    public static int cacheSwitch = 0;

    public static boolean isCacheAllowed(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
