package com.lantalio.qutui;

import android.content.Context;

import com.lantalio.cock.mqtt.MqttHandler;

/**
 * QuTui's push client over the app's own MQTT long connection ({@link MqttHandler}), which
 * broadcasts each message it receives to GPushReceiver. init opens the connection for this device
 * (its gid and build type, which MqttHandler reads from GlobalEnv); startPush and stopPush turn the
 * delivery of later messages on and off.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gid, boolean isRelease) {
        MqttHandler.getInstance().listen();
    }

    /** The connection logs through QLog in every mode, so there is nothing more to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    public void startPush() {
        MqttHandler.getInstance().setPush(true);
    }

    public void stopPush() {
        MqttHandler.getInstance().setPush(false);
    }
}
