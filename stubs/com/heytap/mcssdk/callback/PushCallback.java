/* Stand-in for the OPPO (HeyTap) push SDK (com.heytap.mcssdk), not served by a registry: called members only; on this build no OPPO push service exists. */
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
