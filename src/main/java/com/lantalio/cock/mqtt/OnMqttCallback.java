package com.lantalio.cock.mqtt;

/**
 * Connection state of the MQTT push channel, as MqttHandler reports it.
 */
public interface OnMqttCallback {
    void onMqttConnected();

    void onMqttClose();
}
