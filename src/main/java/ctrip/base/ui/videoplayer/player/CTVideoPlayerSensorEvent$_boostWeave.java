/*
 * Stands in for two SensorManager calls, as marked by the Proxy and TargetClass annotations, and
 * puts a privacy check in front of both. Each method first lets a Robust patch answer, then asks
 * PrivacyManager for an ActionType keyed by the class and method name, and calls through to the
 * real SensorManager only when the answer is ActionType.listen. CTVideoPlayerSensorEvent calls
 * both methods directly to register its accelerometer listener.
 */
package ctrip.base.ui.videoplayer.player;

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

/**
 * SensorManager 调用前先经过隐私检查
 */
public class CTVideoPlayerSensorEvent$_boostWeave {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private CTVideoPlayerSensorEvent$_boostWeave() {
    }

    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(SensorManager sensorManager, int sensorType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sensorManager, new Integer(sensorType)}, null, changeQuickRedirect, true, 36202, new Class[]{SensorManager.class, Integer.TYPE});
        if (result.isSupported) {
            return (Sensor) result.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
        if (ActionType.listen.equals(actionType)) {
            return sensorManager.getDefaultSensor(sensorType);
        }
        // Any other action type hides the sensor by returning null, and CTVideoPlayerSensorEvent
        // passes that result on as the sensor to the registerListener wrapper.
        return null;
    }

    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriodUs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sensorManager, sensorEventListener, sensor, new Integer(samplingPeriodUs)}, null, changeQuickRedirect, true, 36203, new Class[]{SensorManager.class, SensorEventListener.class, Sensor.class, Integer.TYPE});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
        if (ActionType.listen.equals(actionType)) {
            return sensorManager.registerListener(sensorEventListener, sensor, samplingPeriodUs);
        }
        // When the check does not return listen, the listener is not registered and false is
        // returned as if registration had failed.
        return false;
    }
}
