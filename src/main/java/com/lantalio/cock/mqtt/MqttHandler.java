/*
 * Runs the app's MQTT push connection through one shared handler. The constructor picks the server
 * host from the release flag and a beta switch. listen wires the connection and message callbacks
 * and then starts the client. Each incoming payload is parsed, logged and uploaded, shown as a
 * toast in non-release builds, rebroadcast by type, and acknowledged. pushEnabled gates only the
 * toast and the broadcast, so logging and the ack still happen when it is off. Connection events
 * go to whichever callback is set when they fire, and with none set they are only logged.
 */
package com.lantalio.cock.mqtt;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.cock.model.PushAck;
import com.lantalio.cock.model.PushMessage;
import com.lantalio.cock.network.OneKeyCremation;
import com.lantalio.cock.utils.JsonProcessorBasedFastJson;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.mqtt.MqttClientSdk;
import com.lantalio.mqtt.MqttSdkCallback;
import com.lantalio.mqtt.Msg;
import com.lantalio.qav.QAV;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MqttHandler {
    private MqttClientSdk client;
    private static MqttHandler instance;

    private OnMqttCallback callback;

    /**
     * Every client built here uses TLS on port 8883 rather than plain port 1883.
     */
    private boolean useSsl = true;

    /**
     * The flag is read on each incoming message, so changing it affects later messages without
     * reconnecting.
     */
    private boolean pushEnabled = true;

    public void setPush(boolean enabled) {
        QLog.d("Cock", "startpush", new Object[0]);

        this.pushEnabled = enabled;
    }



    private MqttHandler(){

        // Non-release builds use the beta host only when the switch value contains "beta", and an
        // empty or different value falls back to the production host.
        if (GlobalEnv.getInstance().isRelease()) {
            client = new MqttClientSdk("push.service.example", useSsl ? 8883 : 1883, GlobalEnv.getInstance().getGid(), useSsl);
        } else {
            String host = GlobalEnv.getInstance().getBetaSwitch("qchat_host", "");
            if (!TextUtils.isEmpty(host) && host.contains("beta")) {
                client = new MqttClientSdk("push-beta.service.example", useSsl ? 8883 : 1883, GlobalEnv.getInstance().getGid(), useSsl);
            } else {
                client = new MqttClientSdk("push.service.example", useSsl ? 8883 : 1883, GlobalEnv.getInstance().getGid(), useSsl);
            }
        }
    }

    //暴露的对外的一些接口方法
    public void setOnMqttCallback(OnMqttCallback callback) {
        this.callback = callback;
    }


    /**
     * First callers synchronize on the class and check again before constructing, so a handler
     * built by another thread is reused.
     */
    public static MqttHandler getInstance() {
        if (instance == null) {
            synchronized (MqttHandler.class) {
                if (instance == null) {
                    instance = new MqttHandler();
                }
            }
        }
        return instance;
    }

    public void listen() {
        try {
            if (client == null) {
                client = new MqttClientSdk("push.service.example", useSsl ? 8883 : 1883, GlobalEnv.getInstance().getGid(), useSsl);
            }
            client.setMqttCallback(new MqttSdkCallback() {
                @Override
                public void onOpen(IMqttToken iMqttToken) {
                    QLog.i("Cock", "开始连接setMqttCallback  onOpen " + iMqttToken, new Object[0]);
                }

                @Override
                public void onClose(IMqttToken iMqttToken) {
                    QLog.i("Cock", "连接关闭setMqttCallback  onClose " + iMqttToken, new Object[0]);
                    // Only close is forwarded to the caller; open and exception events are just
                    // logged.
                    if (callback != null) {
                        callback.onMqttClose();
                    }
                }

                @Override
                public void onMqttExcetion(int reasonCode, String message) {

                    QLog.i("Cock", "连接异常setMqttCallback  onMqttExcetion reasonCode： " + reasonCode + "  message： " + message, new Object[0]);
                }
            });

            client.setMsgCallback(new Msg.OnMsg() {
                @Override
                public void onMessage(byte[] playload) {
                    // Deserialization can yield null, and in that case the checks below skip
                    // logging, broadcasting and the ack.
                    PushMessage pushMessage = JsonProcessorBasedFastJson.deserializeStatic(playload, PushMessage.class);
                    QLog.i("Cock", "setMsgCallback onMessage: playload : " + playload + "  pushMessage: " + JsonUtils.toJsonString(pushMessage), new Object[0]);
                    if (null != pushMessage) {
                        // Appends a log line carrying the message type and its JSON, then uploads
                        // right away.
                        new QAVLog(QApplication.getContext()).appendLog(QAVLog.getSecond() + "*type=" + pushMessage.type + "*mqtt*" + QAVLog.replace(JsonUtils.toJsonString(pushMessage)));
                        QAV.make(QApplication.getContext()).upload(true);
                        if (pushEnabled) {
                            // Toasts need a looper thread, so the display is posted to the main
                            // looper rather than run on the callback's thread.
                            if (!GlobalEnv.getInstance().isRelease() && pushMessage.data != null) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast superToast = Toast.makeText(QApplication.getContext(), pushMessage.data.toJSONString(), Toast.LENGTH_LONG);
                                        ToastCompat.showToast(superToast);
                                    }
                                });
                            }
                            // Type 1 is broadcast as a received message and type 2 as a
                            // transparent one, while any other type or a null data body is not
                            // broadcast.
                            if (1 == pushMessage.type && pushMessage.data != null) {
                                broadcastMessage("com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED", pushMessage.data.toJSONString());
                            } else if (2 == pushMessage.type && pushMessage.data != null) {
                                broadcastMessage("com.lantalio.atom.qutui.ACTION_MESSAGE_TRANSPARENT", pushMessage.data.toJSONString());
                            }
                        }
                    }
                    // This check sits outside the pushEnabled branch so the ack is sent even when
                    // push display is turned off.
                    if (pushMessage == null) {
                        return;
                    }
                    //发送ACK
                    PushAck ack = new PushAck();
                    // The ack carries type 1 and the original msgId and is published on one shared
                    // ack topic.
                    ack.type = 1;
                    ack.msgId = pushMessage.msgId;
                    client.publishMessage("topic/push/ack/all", OneKeyCremation.getInstance().serializeWithoutImp(ack));
                    QLog.d("Cock", "ack topic: topic/push/ack/all   msg: " + JSON.toJSONString(pushMessage), new Object[0]);

                }

                @Override
                public void onConnected() {
                    QLog.i("Cock", "连接成功setMsgCallback  onConnected ", new Object[0]);
                    if (callback != null) {
                        callback.onMqttConnected();
                    }
                }
            });
            client.start();
            QLog.i("Cock", "开始连接mqttClientSdk start ", new Object[0]);
        } catch (Exception e) {
            // Any failure while wiring or starting the client is logged and then reported to the
            // caller as a close.
            QLog.i("Cock", "mqtt handler listen  exception " + e, new Object[0]);
            if (callback != null) {
                callback.onMqttClose();
            }
        }

    }

    private void broadcastMessage(String action, String data) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Empty or null data leaves the extra off the intent entirely.
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("com.lantalio.atom.qutui.OBJ_MESSAGE", data);
        }
        // The permission name ends with this app's package, so only receivers that hold the
        // permission for this exact package get the broadcast.
        String pkg = QApplication.getContext().getPackageName();
        //发送有序广播，仅持有该权限的接收者可收到
        QApplication.getContext().sendOrderedBroadcast(intent, "qutui.permission.GPushReceiver." + pkg);
    }


}
