package com.lantalio.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Connection events of MqttClientSdk; errors carry the paho reason code (-10000 for other
 * exceptions).
 */
public interface MqttSdkCallback {
    void onOpen(IMqttToken token);

    void onClose(IMqttToken token);

    void onMqttExcetion(int reasonCode, String message);
}
