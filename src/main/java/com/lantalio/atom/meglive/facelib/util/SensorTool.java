package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer during a liveness session, so the presenter can ask the user to hold
 * the phone upright. Listening starts when the tool is built and ends with release().
 */
public class SensorTool implements SensorEventListener {

    /** Gravity along the y axis (m/s²) from which the phone counts as held upright. */
    private static final float VERTICAL_THRESHOLD = 7f;

    private final SensorManager sensorManager;
    /** Latest acceleration along the x, y and z axes (m/s²). */
    public volatile float gravityX;
    public volatile float gravityY;
    public volatile float gravityZ;
    private volatile boolean hasReading;

    public SensorTool(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /** True when the phone stands upright, or when there is no accelerometer reading to tell. */
    public boolean isHeldVertical() {
        return !hasReading || Math.abs(gravityY) >= VERTICAL_THRESHOLD;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        gravityX = event.values[0];
        gravityY = event.values[1];
        gravityZ = event.values[2];
        hasReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
