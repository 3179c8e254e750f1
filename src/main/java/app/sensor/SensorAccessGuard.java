/*
 * Wraps two SensorManager calls behind a privacy check. Each asks PrivacyManager, passing the app
 * context and the class and method names, for an ActionType, and performs the real call only when
 * the answer is listen. Any other answer, including null, turns registration into false and sensor
 * lookup into null.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

/**
 * Routes sensor access through the privacy firewall; the call only goes through when it answers "listen".
 */
public class SensorAccessGuard {

    /**
     * The annotations mark this method as the replacement for SensorManager.registerListener
     * calls, so the real call inside runs only after the check passes.
     */
    @TargetClass(value = "android.hardware.SensorManager")
    @Proxy("registerListener")
    static boolean guardRegisterListener(SensorManager sensorManager,
                                         SensorEventListener listener,
                                         Sensor sensor,
                                         int samplingPeriodUs) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
        if (ActionType.listen.equals(actionType)) {
            return sensorManager.registerListener(listener, sensor, samplingPeriodUs);
        }
        return false;
    }


    @TargetClass(value = "android.hardware.SensorManager")
    @Proxy("getDefaultSensor")
    static Sensor guardGetDefaultSensor(SensorManager sensorManager, int type) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
        if (ActionType.listen.equals(actionType)) {
            return sensorManager.getDefaultSensor(type);
        }
        // A null result looks like a device without that sensor, which SensorSubscription.register
        // reports as failure.
        return null;
    }
}
