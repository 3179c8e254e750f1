/*
 * Routes Camera.getCameraInfo calls through a privacy check: the Lancet annotations make this
 * method the proxy for that platform call, and the real query runs only when the privacy manager
 * answers listen.
 */
package ctrip.android.basebusiness.camera;

import android.hardware.Camera;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import firewall2.FirewallHelper;

public  class CtripCameraActivity$_boostWeave {
    private CtripCameraActivity$_boostWeave() {}

    public static ChangeQuickRedirect changeQuickRedirect;

    @Proxy("getCameraInfo")
    @TargetClass("android.hardware.Camera")
    static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        // PatchProxy gets the first chance at the call; when it reports isSupported the method
        // returns at once and cameraInfo is left unfilled.
        if (PatchProxy.proxy(new Object[]{cameraId, cameraInfo}, null, changeQuickRedirect, true, 6646, new Class[]{Integer.TYPE, Camera.CameraInfo.class}).isSupported) {
            return;
        }


        // the real camera query only runs when the privacy check allows it
        ActionType res = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
        if(ActionType.listen.equals(res)){
            Camera.getCameraInfo(cameraId,cameraInfo);
        }
    }
}
