package com.lantalio.mqtt;

/**
 * Message side of MqttClientSdk.
 */
public class Msg {

    /** Receives the raw payloads of the subscribed topic, and the connected event. */
    public interface OnMsg {
        void onMessage(byte[] payload);

        void onConnected();
    }
}
