/*
 * Holds Lancet proxies for five android.hardware.Camera methods. Each proxy passes the app
 * context, the class name and the method name to PrivacyManager.checkPrivacy. It calls the real
 * Camera method only when the returned ActionType equals listen. Otherwise the void hooks do
 * nothing and open returns null.
 */
package solretia;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

/**
 * Camera hooks that only forward a call when the privacy check allows it.
 */
public class FastLoginPresenter$_boostWeave {
    private FastLoginPresenter$_boostWeave() {}

    @TargetClass("android.hardware.Camera")
    @Proxy("open")
    static Camera com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_open(int cameraId) {
        // The hook keeps no result of its own and calls checkPrivacy again on every invocation.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "open");
        // Because the constant is on the left of equals, a null action counts as denied instead of
        // throwing.
        if (ActionType.listen.equals(action)) {
            return Camera.open(cameraId);
        }
        // When the call is denied, the caller gets null rather than an exception, so code reached
        // through this proxy must handle a null Camera.
        return null;
    }

    @TargetClass("android.hardware.Camera")
    @Proxy("getCameraInfo")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "getCameraInfo");
        if (ActionType.listen.equals(action)) {
            // When the call is denied, cameraInfo is left exactly as the caller passed it.
            Camera.getCameraInfo(cameraId, cameraInfo);
        }
    }

    @TargetClass("android.hardware.Camera")
    @Proxy("stopPreview")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_stopPreview(Camera camera) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "stopPreview");
        if (ActionType.listen.equals(action)) {
            camera.stopPreview();
        }
    }

    @TargetClass("android.hardware.Camera")
    @Proxy("startPreview")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_startPreview(Camera camera) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "startPreview");
        if (ActionType.listen.equals(action)) {
            camera.startPreview();
        }
    }

    @TargetClass("android.hardware.Camera")
    @Proxy("takePicture")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_takePicture(Camera camera, Camera.ShutterCallback shutter,
                                                                                              Camera.PictureCallback raw,Camera.PictureCallback jpeg) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "takePicture");
        if (ActionType.listen.equals(action)) {
            // When the call is denied, none of the shutter, raw or jpeg callbacks is invoked.
            camera.takePicture(shutter,raw,jpeg);
        }
    }
}
