// Stand-in for react-native-reanimated, not the real thing: only the members the app calls.
package com.swmansion.reanimated.nativeProxy;

/** Receives the values of a sensor and the screen rotation in degrees. */
public interface SensorSetter {
    void sensorSetter(float[] data, int orientationDegrees);
}
