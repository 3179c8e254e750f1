package com.lantalio.qutui;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the QPush ("qutui") long-connection push client SDK, which is not available. It
 * records the calls but opens no connection: push stays unavailable.
 */
public class PushManager {

    private static final String TAG = "QPushStandIn";
    private static final PushManager INSTANCE = new PushManager();

    private boolean debugMode;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gid, boolean isRelease) {
        Log.i(TAG, "QPush client not available; push disabled");
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void startPush() {
        if (debugMode) {
            Log.d(TAG, "startPush ignored: QPush client not available");
        }
    }

    public void stopPush() {
    }
}
