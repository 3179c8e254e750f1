/*
 * Runs paho's keep-alive timer. Paho hands over its ClientComms with init, then calls start, then
 * calls schedule after each ping or activity. Each due alarm calls checkForActivity, which lets
 * paho ping and schedule the next delay. Alarms are delivered on a private handler thread that
 * start creates and stop quits.
 */
package com.lantalio.mqtt;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.lantalio.tools.log.QLog;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * Keep-alive timer of the MQTT client. Paho asks it to run checkForActivity after each delay
 * (one keep-alive interval, or 100 ms to probe a lost connection); the delay is an exact
 * AlarmManager alarm so it also fires while the device sleeps.
 */
public class ReconnectAlarm implements MqttPingSender {
    private static final String TAG = "mqttsdk";
    private final Context mContext;
    private ClientComms mComms;
    private HandlerThread mThread;
    private Handler mHandler;
    private final AlarmManager.OnAlarmListener mAlarmListener = new AlarmManager.OnAlarmListener() {
        @Override
        public void onAlarm() {
            // Read once into a local, so the null check and the call see the same object.
            ClientComms comms = mComms;
            if (comms != null) {
                QLog.i(TAG, "ReconnectAlarm ping", new Object[0]);
                comms.checkForActivity();
            }
        }
    };

    public ReconnectAlarm(Context context) {
        // Kept as the application context, so the long-lived timer holds on to no activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void init(ClientComms comms) {
        mComms = comms;
    }

    @Override
    public void start() {
        mThread = new HandlerThread("MqttPing");
        mThread.start();
        // Alarms are delivered on this thread's looper, not on the main thread, and schedule does
        // nothing until this handler exists.
        mHandler = new Handler(mThread.getLooper());
        if (mComms != null) {
            schedule(mComms.getKeepAlive());
        }
    }

    @Override
    public void stop() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(mAlarmListener);
        }
        if (mThread != null) {
            // quitSafely lets messages already queued finish, and the null handler turns later
            // schedule calls into no-ops until the next start.
            mThread.quitSafely();
            mThread = null;
        }
        mHandler = null;
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null || mHandler == null) {
            return;
        }
        // Reusing the same listener means a new alarm replaces the pending one. For example, a
        // keep-alive of 60000 ms fires 60 s from now, counted in elapsed time that includes sleep.
        am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayInMilliseconds,
                "MqttPing", mAlarmListener, mHandler);
    }
}
