/*
 * Keeps live sensor subscriptions under integer ids. register creates and starts a
 * SensorSubscription and returns its id, and unregister stops it and forgets it.
 */
package app.sensor;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.reanimated.nativeProxy.SensorSetter;
import com.swmansion.reanimated.sensor.ReanimatedSensorType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SensorRegistry {
    private final WeakReference<ReactApplicationContext> contextRef;
    /**
     * Ids grow by one per successful registration and are never reused.
     */
    private int nextId = 0;
    private final HashMap<Integer, SensorSubscription> subscriptions = new HashMap<>();

    public SensorRegistry(WeakReference<ReactApplicationContext> contextRef) {
        this.contextRef = contextRef;
    }

    public int register(ReanimatedSensorType type, int delay, SensorSetter setter) {
        SensorSubscription subscription = new SensorSubscription(this.contextRef, type, delay, setter);
        if (!subscription.register()) {
            // -1 means no sensor was obtained, and no id is used up.
            return -1;
        }
        int id = this.nextId;
        this.nextId = id + 1;
        this.subscriptions.put(id, subscription);
        return id;
    }

    public void unregister(int subscriptionId) {
        SensorSubscription subscription = this.subscriptions.get(Integer.valueOf(subscriptionId));
        if (subscription != null) {
            subscription.unregister();
            this.subscriptions.remove(Integer.valueOf(subscriptionId));
            return;
        }
        // An unknown or already removed id only logs an error.
        Log.e("Reanimated", "Tried to unregister nonexistent sensor");
    }
}
