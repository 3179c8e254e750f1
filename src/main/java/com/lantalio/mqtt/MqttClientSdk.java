/*
 * Wraps a Paho MqttAsyncClient for one device. The constructor derives the client id and push
 * topic from the device id, starts a background HandlerThread and builds the connect options, with
 * a TLS socket factory when asked. start() builds a fresh client and posts the connect request to
 * that thread; on success the message listener is told and the device topic is subscribed at QoS
 * 0. Incoming payloads reach the listener through messageArrived, while failures in stop, connect,
 * publish and subscribe go to the MqttSdkCallback as a reason code and message, with -10000 for
 * non-MQTT exceptions. The connected flag and client field are shared by the synchronized methods,
 * the handler thread and the client's callbacks.
 */
package com.lantalio.mqtt;

import android.os.Handler;
import android.os.HandlerThread;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.acra.ACRA;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Registers itself as each new client's MqttCallback in connect, so the client calls
 * connectionLost, messageArrived and deliveryComplete here.
 */
public class MqttClientSdk implements MqttCallback {
    /**
     * Replaced on every connect and set to null by a successful stop or a lost connection;
     * reconnectIfNecessary acts only when this is null while connected is true.
     */
    private MqttAsyncClient client;
    private MqttConnectOptions connectOptions;
    private MqttSdkCallback callback;
    /**
     * Told of each successful connect and handed each arriving payload; may stay null, in which
     * case both are skipped.
     */
    private Msg.OnMsg msgListener;
    private final String host;
    private final int port;
    private final String deviceId;
    /**
     * Created anew for each client in connect and passed to the MqttAsyncClient as its ping
     * sender; connectionLost may schedule it 100 ms out.
     */
    private ReconnectAlarm reconnectAlarm = null;
    private boolean useTls = false;
    /**
     * Means a connect has been requested and has not yet failed or been stopped, not that the
     * broker session is up; start and stop use it to ignore repeated calls.
     */
    private boolean connected = false;
    /**
     * Bound to the MqttThread looper, so work posted here runs off the caller's thread.
     */
    private Handler handler;
    private String clientId;
    private String topic;

    public MqttClientSdk(String host, int port, String deviceId, boolean isTls) {
        this.host = host;
        this.port = port;
        this.deviceId = deviceId;
        this.useTls = isTls;
        // With deviceId "abc" this gives client id "bigim|android|abc" and topic
        // "/topic/push/deviceid/abc".
        this.clientId = String.format("bigim|android|%s", deviceId);
        this.topic = String.format("/topic/push/deviceid/%s", deviceId);
        // The thread must be started before getLooper can return a looper for the handler below.
        HandlerThread handlerThread = new HandlerThread("MqttThread");
        handlerThread.start();
        QLog.i("mqttsdk", String.format("mqtt new MqttClientSdk host:%s, port:%s, client:%s, topic", host, Integer.valueOf(port), this.clientId, this.topic), new Object[0]);
        this.handler = new Handler(handlerThread.getLooper());
        // Built once here and reused by every connect, so the TLS socket factory choice is fixed
        // at construction.
        initConnectOptions(isTls);
    }

    public void setMqttCallback(MqttSdkCallback callback) {
        this.callback = callback;
    }

    public void setMsgCallback(Msg.OnMsg callback) {
        this.msgListener = callback;
    }

    /**
     * Clean session means the broker keeps no subscriptions between connects, which is why every
     * successful connect subscribes again. The client id serves as both user name and password;
     * timeout is 30 s and keep-alive 60 s.
     */
    private void initConnectOptions(boolean isTls) {
        QLog.i("mqttsdk", "mqtt initMqttConnectOptions isTls: " + isTls, new Object[0]);
        this.connectOptions = new MqttConnectOptions();
        this.connectOptions.setCleanSession(true);
        this.connectOptions.setUserName(this.clientId);
        this.connectOptions.setPassword(this.clientId.toCharArray());
        this.connectOptions.setConnectionTimeout(30);
        this.connectOptions.setKeepAliveInterval(60);
        if (isTls) {
            this.connectOptions.setSocketFactory(createSocketFactory());
        }
    }

    /**
     * Passing null key managers means no client certificate is presented during the handshake.
     */
    private SSLSocketFactory createSocketFactory() {
        QLog.i("mqttsdk", "mqtt createSocketFactory", new Object[0]);
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // Default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return sc.getSocketFactory();
    }

    /**
     * Synchronized with stop and reconnectIfNecessary so their checks of connected do not
     * interleave; a second start while connected only logs.
     */
    public synchronized void start() {
        QLog.i("mqttsdk", "mqtt start", new Object[0]);
        if (this.connected) {
            QLog.i("mqttsdk", "尝试连接mqtt，但已经连接", new Object[0]);
        } else {
            connect(this.useTls);
        }
    }

    /**
     * The disconnect is asynchronous: connected and client are cleared only in onSuccess, so right
     * after stop returns connected can still be true. If disconnect throws, connected is cleared
     * at once but client stays set.
     */
    public synchronized void stop() {
        QLog.i("mqttsdk", "mqtt stop", new Object[0]);
        if (!this.connected) {
            QLog.i("mqttsdk", "尝试停止mqtt，但已经停止", new Object[0]);
            return;
        }
        if (this.client != null) {
            try {
                this.client.disconnect(null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        QLog.i("mqttsdk", "mqtt stop onSuccess: " + asyncActionToken, new Object[0]);
                        MqttClientSdk.this.connected = false;
                        MqttClientSdk.this.client = null;
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        QLog.i("mqttsdk", "mqtt stop onFailure: " + asyncActionToken + "  exception: " + exception, new Object[0]);
                    }
                });
            } catch (MqttException e2) {
                QLog.i("mqttsdk", "mqtt stop excetiopn： " + e2, new Object[0]);
                if (this.callback != null) {
                    this.callback.onMqttExcetion(e2.getReasonCode(), e2.getMessage());
                }
                this.connected = false;
            } catch (Exception e3) {
                if (this.callback != null) {
                    this.callback.onMqttExcetion(-10000, e3.getMessage());
                }
                this.connected = false;
                ACRA.getErrorReporter().handleSilentException(e3);
            }
        }
    }

    private void connect(boolean isTls) {
        try {
            String tcpUrl = isTls ? "ssl" : "tcp";
            String serverURI = String.format(Locale.US, "%s://%s:%d", tcpUrl, this.host, Integer.valueOf(this.port));
            QLog.i("mqttsdk", "尝试连接 Connecting with URL: " + serverURI, new Object[0]);
            // A fresh ReconnectAlarm is passed to each new client. MemoryPersistence keeps
            // in-flight state only in memory.
            // The old client is released without blocking start(): the default disconnectForcibly
            // waits up to 30 s + 10 s, so a connected client gets no quiesce and 1 s to send the
            // disconnect, and a client that is no longer connected is only closed.
            if (this.client != null) {
                try {
                    if (this.client.isConnected()) {
                        this.client.disconnectForcibly(0, 1000);
                    }
                } catch (MqttException ignored) {
                }
                try {
                    this.client.close();
                } catch (MqttException ignored) {
                }
            }
            this.reconnectAlarm = new ReconnectAlarm(QApplication.getContext());
            QLog.i("mqttsdk", "Connecting with MemStore", new Object[0]);
            this.client = new MqttAsyncClient(serverURI, this.clientId, new MemoryPersistence(), this.reconnectAlarm);
            // Routes connectionLost and messageArrived for the new client back into this class.
            this.client.setCallback(this);
        } catch (MqttException e2) {
            QLog.i("mqttsdk", "new MqttAsyncClient excetiopn： " + e2, new Object[0]);
            if (this.callback != null) {
                this.callback.onMqttExcetion(e2.getReasonCode(), e2.getMessage());
            }
            this.connected = false;
            return;
        } catch (Exception e3) {
            if (this.callback != null) {
                this.callback.onMqttExcetion(-10000, e3.getMessage());
            }
            this.connected = false;
            ACRA.getErrorReporter().handleSilentException(e3);
        }
        // The connect runs on the MqttThread so start returns without blocking; the runnable reads
        // the client field when it runs, not when it is posted.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // connected becomes true before the connect request is made, and a failed
                    // connect clears it again.
                    MqttClientSdk.this.connected = true;
                    MqttClientSdk.this.client.connect(MqttClientSdk.this.connectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            QLog.i("mqttsdk", "IMqttActionListener onSuccess Successfully connected and subscribed starting keep alives  " + asyncActionToken, new Object[0]);
                            if (MqttClientSdk.this.msgListener != null) {
                                MqttClientSdk.this.msgListener.onConnected();
                            }
                            // Subscribing after every successful connect restores the device topic
                            // that the clean session dropped.
                            MqttClientSdk.this.subscribeTopic(MqttClientSdk.this.topic, 0);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            QLog.i("mqttsdk", "IMqttActionListener onFailure  " + asyncActionToken + "  exception: " + exception, new Object[0]);
                            MqttClientSdk.this.connected = false;
                        }
                    });
                } catch (MqttException e4) {
                    QLog.i("mqttsdk", "connect  " + e4, new Object[0]);
                    if (!(e4 instanceof MqttSecurityException)) {
                        e4.getReasonCode();
                    }
                    if (MqttClientSdk.this.callback != null) {
                        MqttClientSdk.this.callback.onMqttExcetion(e4.getReasonCode(), e4.getMessage());
                    }
                    MqttClientSdk.this.connected = false;
                } catch (Exception e5) {
                    if (MqttClientSdk.this.callback != null) {
                        MqttClientSdk.this.callback.onMqttExcetion(-10000, e5.getMessage());
                    }
                    MqttClientSdk.this.connected = false;
                    ACRA.getErrorReporter().handleSilentException(e5);
                }
            }
        });
    }

    /**
     * Always requests the ssl scheme, whatever useTls holds.
     */
    private void connectTls() {
        connect(true);
    }

    /**
     * Reconnects only when connected is true while client is null; every other combination does
     * nothing.
     */
    public synchronized void reconnectIfNecessary() {
        if (this.connected && this.client == null) {
            QLog.i("mqttsdk", "start reconnectIfNecessary", new Object[0]);
            connectTls();
        }
    }

    /**
     * QoS 0 means fire-and-forget with no broker acknowledgement; the payload is decoded as UTF-8
     * only for the success log. With no client nothing is sent, and a thrown error clears
     * connected.
     */
    public void publishMessage(String topic, final byte[] payload) {
        if (this.client != null) {
            try {
                MqttMessage message = new MqttMessage(payload);
                message.setQos(0);
                this.client.publish(topic, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        try {
                            QLog.i("mqttsdk", "发送成功: " + new String(payload, "utf-8"), new Object[0]);
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        QLog.i("mqttsdk", "发送失败: asyncActionToken " + asyncActionToken + "  exception： " + exception, new Object[0]);
                    }
                });
            } catch (MqttException e3) {
                QLog.i("mqttsdk", "mqtt publishMessage excetiopn： " + e3, new Object[0]);
                if (this.callback != null) {
                    this.callback.onMqttExcetion(e3.getReasonCode(), e3.getMessage());
                }
                this.connected = false;
            } catch (Exception e2) {
                if (this.callback != null) {
                    this.callback.onMqttExcetion(-10000, e2.getMessage());
                }
                this.connected = false;
                ACRA.getErrorReporter().handleSilentException(e2);
            }
        }
    }

    public void subscribeTopic(String topic, int qos) {
        try {
            // With no client nothing is subscribed, but the log line below still runs.
            if (this.client != null) {
                // Out-of-range values fall back to 0, so a qos of 5 or -1 subscribes at 0, while 1
                // and 2 pass through unchanged.
                int qos2 = (qos < 0 || qos > 2) ? 0 : qos;
                this.client.subscribe(topic, qos2);
            }
            QLog.i("mqttsdk", "IMqttActionListener start subscribe topic :" + this.topic, new Object[0]);
        } catch (MqttException e3) {
            QLog.i("mqttsdk", "subscribe  " + e3, new Object[0]);
            e3.getReasonCode();
            if (this.callback != null) {
                this.callback.onMqttExcetion(e3.getReasonCode(), e3.getMessage());
            }
            this.connected = false;
        } catch (Exception e2) {
            if (this.callback != null) {
                this.callback.onMqttExcetion(-10000, e2.getMessage());
            }
            this.connected = false;
            ACRA.getErrorReporter().handleSilentException(e2);
        }
    }

    /**
     * Called by the client when an established connection drops. client and connected are cleared
     * first, then the close is reported. If reporting or scheduling throws, the close is reported
     * again and connected stays false.
     */
    @Override
    public void connectionLost(Throwable cause) {
        QLog.i("mqttsdk", "connectionLost  cause = " + cause, new Object[0]);
        try {
            this.client = null;
            this.connected = false;
            this.callback.onClose(null);
            // initConnectOptions leaves automatic reconnect at Paho's default of off, so with
            // those options this branch reports the close; the else branch instead schedules the
            // ReconnectAlarm 100 ms out.
            if (this.connectOptions != null && !this.connectOptions.isAutomaticReconnect()) {
                if (this.callback != null) {
                    this.callback.onClose(null);
                }
            } else {
                this.reconnectAlarm.schedule(100L);
            }
        } catch (Exception e2) {
            QLog.i("mqttsdk", "connectionLost Exception exception" + e2, new Object[0]);
            if (this.callback != null) {
                this.callback.onClose(null);
            }
            this.connected = false;
        }
    }

    /**
     * The whole MqttMessage is turned into JSON only for the log; the listener receives just the
     * payload bytes, and a null message or missing listener drops it.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        QLog.i("mqttsdk", String.format(Locale.US, "messageArrived  topic=%s, message=%s", topic, JsonUtils.toJsonString(message)), new Object[0]);
        if (message != null && this.msgListener != null) {
            this.msgListener.onMessage(message.getPayload());
        }
    }

    /**
     * Only logs; publish results are already handled by the listener passed in publishMessage.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        QLog.i("mqttsdk", "deliveryComplete  token = " + token, new Object[0]);
    }
}
