/*
 * Turns raw sensor events into float arrays for a SensorSetter, each tagged with the screen
 * rotation in degrees. Events are throttled by wall-clock time, and the layout of the array
 * depends on the sensor type.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;

import com.swmansion.reanimated.nativeProxy.SensorSetter;

public class SensorDataListener implements SensorEventListener {
    private final Display display;
    /**
     * Starts at construction time, so the first event passes only once minIntervalMs have elapsed
     * since then.
     */
    private double lastUpdateTime = System.currentTimeMillis();
    private final double minIntervalMs;
    private float[] orientation = new float[3];
    private float[] quaternion = new float[4];
    private float[] rotationMatrix = new float[9];
    private SensorSetter setter;

    SensorDataListener(SensorSetter sensorSetter, double minIntervalMs, Display display) {
        this.setter = sensorSetter;
        this.minIntervalMs = minIntervalMs;
        this.display = display;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double currentTimeMillis = (double) System.currentTimeMillis();
        // With minIntervalMs 8 and the last update at 1000, an event at 1005 is dropped and one at
        // 1008 passes; a negative interval lets every event through.
        if (currentTimeMillis - this.lastUpdateTime >= this.minIntervalMs) {
            int type = event.sensor.getType();
            this.lastUpdateTime = currentTimeMillis;
            int rotation = this.display.getRotation();
            // Display rotations 1, 2 and 3 map to 90, 180 and 270 degrees, and any other value
            // maps to 0.
            int degrees = 270;
            if (rotation == 1) {
                degrees = 90;
            } else if (rotation == 2) {
                degrees = 180;
            } else if (rotation != 3) {
                degrees = 0;
            }
            // Types follow the Sensor constants: magnetic field (2) and gyroscope (4) pass through
            // unchanged, gravity (9) and linear acceleration (10) are negated, rotation vector
            // (11) is expanded, and any other type throws.
            if (type == 2 || type == 4) {
                this.setter.sensorSetter(new float[]{event.values[0], event.values[1], event.values[2]}, degrees);
            } else if (type != 9 && type != 10) {
                if (type != 11) {
                    throw new IllegalArgumentException("[Reanimated] Unknown sensor type.");
                }
                SensorManager.getQuaternionFromVector(this.quaternion, event.values);
                SensorManager.getRotationMatrixFromVector(this.rotationMatrix, event.values);
                SensorManager.getOrientation(this.rotationMatrix, this.orientation);
                // getQuaternionFromVector yields w, x, y, z, so this sends x, z, -y, w, followed
                // by negated azimuth, negated pitch and roll.
                this.setter.sensorSetter(new float[]{this.quaternion[1], this.quaternion[3], -this.quaternion[2], this.quaternion[0], -this.orientation[0], -this.orientation[1], this.orientation[2]}, degrees);
            } else {
                this.setter.sensorSetter(new float[]{-event.values[0], -event.values[1], -event.values[2]}, degrees);
            }
        }
    }
}
