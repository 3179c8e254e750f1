package app.camera;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraSensorHooks {
    @Proxy("takePicture")
    @TargetClass("android.hardware.Camera")
    static void guardTakePicture(Camera camera,Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                 Camera.PictureCallback postview) {
        ActionType checkResult = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "takePicture");
        // Calling equals on ActionType.listen keeps a null verdict on the blocked path, where none
        // of the callbacks is ever invoked.
        if (ActionType.listen.equals(checkResult)) {
            camera.takePicture(shutter, raw, postview);
        }
    }

    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor guardGetDefaultSensor(SensorManager sensorManager, int type) {
        ActionType checkResult = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
        if (ActionType.listen.equals(checkResult)) {
            return sensorManager.getDefaultSensor(type);
        } else {
            // Blocked callers get null, the same value getDefaultSensor gives for a sensor type
            // the device lacks.
            return null;
        }
    }

    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean guardRegisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        ActionType checkResult = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
        if (ActionType.listen.equals(checkResult)) {
            return sensorManager.registerListener(listener, sensor, samplingPeriodUs);
        } else {
            // False is what registerListener reports when registration fails, so blocked callers
            // see an unregistered listener.
            return false;
        }
    }
}
