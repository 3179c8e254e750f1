/*
 * Intercepts Camera.getCameraInfo and forwards the call to CameraInfoDelegate only when the
 * privacy manager's check for that class and method returns listen. With any other action the hook
 * does nothing, and the caller's cameraInfo keeps whatever it held before.
 */
package app.camera2;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraInfoProxy {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Proxy("getCameraInfo")
    @TargetClass("android.hardware.Camera")
    static void hookGetCameraInfo(int cameraId, Camera.CameraInfo cameraInfo){

        // A supported PatchProxy result means redirected code has already handled the call.
        if(PatchProxy.proxy(new Object[]{cameraId, cameraInfo}, (Object)null, changeQuickRedirect, true, 1431, new Class[]{Integer.TYPE, Camera.CameraInfo.class}).isSupported) {
            return;
        }
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
        if (ActionType.listen.equals(actionType)) {
            CameraInfoDelegate.hookGetCameraInfo(cameraId, cameraInfo);
        }
    }
}
