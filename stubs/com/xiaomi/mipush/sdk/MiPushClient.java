/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by a registry: called members only. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    /** No registration id: the Xiaomi push service is not present. */
    public static String getRegId(Context context) {
        return null;
    }

    /** Registration fails: the Xiaomi push service is not present. */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.w("MiPushClient", "Xiaomi push not available: registerPush failed");
    }

    /** Nothing to unregister: the Xiaomi push service is not present. */
    public static void unregisterPush(Context context) {
        Log.w("MiPushClient", "Xiaomi push not available: unregisterPush failed");
    }
}
