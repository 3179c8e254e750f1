/*
 * Wraps the two android.hardware.Camera calls that VideoCameraHelper makes, so each first asks
 * PrivacyManager for an ActionType for the class and method name and reaches the real Camera API
 * only when that type equals ActionType.listen. Before the check, each method lets PatchProxy
 * supply the outcome through changeQuickRedirect.
 */
package ctrip.base.ui.videoeditor.utils;

import android.hardware.Camera;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class VideoCameraHelper$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private VideoCameraHelper$_boostWeave() {
    }

    @Proxy("getCameraInfo")
    @TargetClass("android.hardware.Camera")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        if (PatchProxy.proxy(new Object[]{new Integer(cameraId), cameraInfo}, null, changeQuickRedirect, true, 34415,
                new Class[]{int.class, Camera.CameraInfo.class}).isSupported) {
            return;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
        // For any other action type nothing is written, so cameraInfo keeps whatever values it
        // already held.
        if (ActionType.listen.equals(actionType)) {
            Camera.getCameraInfo(cameraId, cameraInfo);
        }
    }

    @Proxy("open")
    @TargetClass("android.hardware.Camera")
    static Camera com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_open(int cameraId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cameraId)}, null, changeQuickRedirect, true, 34416,
                new Class[]{int.class});
        if (result.isSupported) {
            return (Camera) result.result;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "open");
        if (ActionType.listen.equals(actionType)) {
            return Camera.open(cameraId);
        }
        // Returned when the privacy check gives anything but listen, so callers must treat a null
        // Camera as access being refused.
        return null;
    }
}
