/*
 * Binds one sensor type to a SensorDataListener. The constructor gathers the default display and
 * the SensorManager from the React context. register looks up the sensor and attaches the
 * listener, both through SensorAccessGuard, and unregister detaches it.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.swmansion.reanimated.nativeProxy.SensorSetter;
import com.swmansion.reanimated.sensor.ReanimatedSensorType;

import java.lang.ref.WeakReference;

public class SensorSubscription {
    SensorDataListener listener;
    Sensor sensor;
    SensorManager sensorManager;
    ReanimatedSensorType sensorType;
    int delay;

    SensorSubscription(WeakReference<ReactApplicationContext> contextRef, ReanimatedSensorType type, int delay, SensorSetter setter) {
        // The weak reference must still hold the context at this point, or this line throws
        // NullPointerException.
        Display display = ((WindowManager) contextRef.get().getSystemService("window")).getDefaultDisplay();
        // The listener throttles with the raw delay, so -1 disables throttling there while
        // registration below uses 8.
        this.listener = new SensorDataListener(setter, (double) delay, display);
        ReactContext context = (ReactApplicationContext) contextRef.get();
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.sensorType = type;
        // -1 selects the default interval of 8 ms
        this.delay = delay == -1 ? 8 : delay;
    }

    void unregister() {
        this.sensorManager.unregisterListener(this.listener, this.sensor);
    }

    boolean register() {
        Sensor defaultSensor = SensorAccessGuard.guardGetDefaultSensor(this.sensorManager, this.sensorType.getType());
        this.sensor = defaultSensor;
        if (defaultSensor == null) {
            return false;
        }
        // delay is in milliseconds and the sampling period in microseconds, so 8 becomes 8000. The
        // result of this call is not consulted: success here means only that a sensor was found.
        SensorAccessGuard.guardRegisterListener(this.sensorManager, this.listener, defaultSensor, this.delay * 1000);
        return true;
    }
}
