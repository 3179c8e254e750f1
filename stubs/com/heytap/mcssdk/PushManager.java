/* Stand-in for the OPPO (HeyTap) push SDK (com.heytap.mcssdk), not served by a registry: called members only; on this build no OPPO push service exists. */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** False: the OPPO push service is not present. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    public void getRegister() {
    }

    public void resumePush() {
    }

    public void pausePush() {
    }
}
