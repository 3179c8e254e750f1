// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.collect;

import android.util.Log;

/** Debug log of the SDK; writes to logcat under "BaiduLocDebug" when enabled (off by default). */
public class DebugLog {
    private static final DebugLog INSTANCE = new DebugLog();
    private static boolean enabled;

    public static DebugLog getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void log(String message) {
        if (enabled) {
            Log.d("BaiduLocDebug", message);
        }
    }
}
