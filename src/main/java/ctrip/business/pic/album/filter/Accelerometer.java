/*
 * Registers one listener with the accelerometer between start and stop and writes the latest
 * coarse direction into a static volatile field. Any thread can read it through getDirection
 * without holding an instance. The direction keeps its last value while the device lies flat or
 * the listener is stopped. Before any reading it is upright portrait.
 */
package ctrip.business.pic.album.filter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows which way up the device is held, from the accelerometer, while the filter camera runs.
 * Direction: 0 = turned left (landscape, top to the left), 1 = upright portrait,
 * 2 = turned right, 3 = upside down.
 */
public class Accelerometer {
    public static final int DEG0 = 0;
    public static final int DEG90 = 1;
    public static final int DEG180 = 2;
    public static final int DEG270 = 3;

    /**
     * Static, so every instance and every reader share one value. Volatile, so a write from the
     * sensor callback is seen by readers on other threads.
     */
    private static volatile int sDirection = DEG90;

    private final SensorManager mSensorManager;
    private boolean mRunning = false;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            // An axis counts only past 3 m/s², and x wins when it is the larger one. For example,
            // x = 9.8, y = 0.5 gives DEG0 and x = 1, y = -9 gives DEG270. When neither axis passes
            // 3, as when the device lies flat, the old direction stays.
            if (Math.abs(x) > 3 && Math.abs(x) > Math.abs(y)) {
                sDirection = x > 0 ? DEG0 : DEG180;
            } else if (Math.abs(y) > 3) {
                sDirection = y > 0 ? DEG90 : DEG270;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The last direction seen (0 to 3, see the class comment). */
    public static int getDirection() {
        return sDirection;
    }

    public void start() {
        // Keeps the listener from being registered twice. A null sensor manager or a device with
        // no accelerometer leaves mRunning false, so stop then does nothing.
        if (mRunning || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            mRunning = true;
        }
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mSensorManager.unregisterListener(mListener);
        mRunning = false;
    }
}
