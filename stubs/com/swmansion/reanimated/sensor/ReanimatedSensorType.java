// Stand-in for react-native-reanimated, not the real thing: only the members the app calls.
package com.swmansion.reanimated.sensor;

import android.hardware.Sensor;

/** The sensors Reanimated reads, with their Android sensor types. */
public enum ReanimatedSensorType {
    ACCELEROMETER(Sensor.TYPE_LINEAR_ACCELERATION),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE),
    GRAVITY(Sensor.TYPE_GRAVITY),
    MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
    ROTATION_VECTOR(Sensor.TYPE_ROTATION_VECTOR);

    private final int type;

    ReanimatedSensorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
