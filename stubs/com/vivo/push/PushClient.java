/* Stand-in for the vivo push SDK (com.vivo.push), not served by a registry: called members only; on this build no vivo push service exists. */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    /** False: the vivo push service is not present. */
    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }

    /** Reports state 101 (push not supported), as the SDK does on an unsupported phone. */
    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }
}
