/*
 * Keeps the most recent gyroscope event seen by this listener and turns it into text on request.
 * It is a lazily created singleton that stores the event in its only field. The instance must be
 * registered as a sensor listener for data to arrive. release drops the singleton, so the next
 * getInstance starts with no stored event.
 */
package com.lantalio.pay.inner.skeleton.datacontainer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lantalio.tools.log.QLog;

/**
 * 传感器数据信息
 */
public class SensorDataContainer implements SensorEventListener{

    private static SensorDataContainer mInstance;
    private SensorEvent mGyroscopeSensorEvent;

    private SensorDataContainer() {
    }

    /**
     * The instance is created at most once while it is non-null: the outer null check skips the
     * lock on later calls, and the inner check stops a second thread that was waiting on the lock
     * from creating another one.
     */
    public static SensorDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (SensorDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new SensorDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns an empty string until a gyroscope event has arrived. Otherwise it joins the first
     * three values with commas, for example values 0.12, -0.5, 0.0 give "0.12,-0.5,0.0".
     */
    public String getGyroscopeData() {
        String str = "";
        if (mGyroscopeSensorEvent != null) {
            try {
                str = mGyroscopeSensorEvent.values[0] + "," + mGyroscopeSensorEvent.values[1] + ","
                        + mGyroscopeSensorEvent.values[2];
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        return str;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only gyroscope events are kept. Events of any other sensor type are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                mGyroscopeSensorEvent = event;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public static void release() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
