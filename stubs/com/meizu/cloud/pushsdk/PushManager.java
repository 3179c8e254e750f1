/* Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), not served by a registry: called members only. */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    /** No push id: the Flyme push service is not present. */
    public static String getPushId(Context context) {
        return null;
    }

    /** Registration fails: the Flyme push service is not present. */
    public static void register(Context context, String appId, String appKey) {
        Log.w("MzPushManager", "Flyme push not available: register failed");
    }

    /** Nothing to unregister: the Flyme push service is not present. */
    public static void unRegister(Context context, String appId, String appKey) {
        Log.w("MzPushManager", "Flyme push not available: unRegister failed");
    }
}
