/*
 * Wraps the two SensorManager calls that CMapLocation makes for orientation, so that each one
 * first asks the privacy firewall. The real SensorManager is reached only when the answer is
 * ActionType.listen; otherwise the lookup yields null and the registration reports false.
 */
package ctrip.android.map;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class CMapLocationSensorHook {
    /**
     * Hot-patch hook; both methods are static, so null is passed as the instance to
     * PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds only static helpers, so no instance can be created.
     */
    private CMapLocationSensorHook() {}

    /**
     * Returns the default sensor only when the privacy firewall allows it.
     */
    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor getDefaultSensor(SensorManager sensorManager, int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{sensorManager, new Integer(i)}, null, changeQuickRedirect, true, 11016, new Class[]{SensorManager.class, int.class});
        if (patchProxyResult.isSupported) {
            return (Sensor) patchProxyResult.result;
        }
        // The check is keyed by the SensorManager class name and method name, with the app context
        // from FirewallHelper; any answer other than listen, null included, returns a null sensor.
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
        if (ActionType.listen.equals(checkPrivacy)){
            return sensorManager.getDefaultSensor(i);
        }
        return null;
    }

    /**
     * Registers the listener only when the privacy firewall allows it.
     */
    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{sensorManager, sensorEventListener, sensor, new Integer(i)}, null, changeQuickRedirect, true, 11017, new Class[]{SensorManager.class, SensorEventListener.class, Sensor.class, int.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
        // Same rule as getDefaultSensor: the real registration runs and its result is returned
        // only for listen; otherwise no listener is attached and false is returned.
        if (ActionType.listen.equals(checkPrivacy)){
            return sensorManager.registerListener(sensorEventListener,sensor,i);
        }
        return false;
    }
}
