/*
 * Wraps four android.hardware.Camera calls so that each runs only when PrivacyManager returns
 * ActionType.listen for that Camera method. Otherwise the call is skipped, and open returns null.
 * CameraPreview reaches the camera only through these methods. PatchProxy is asked first with a
 * null target, since the methods are static.
 */
package app.util;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraProxy2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The annotations name the Camera class and method that each static method stands in for.
     */
    @Proxy("getCameraInfo")
    @TargetClass(value = "android.hardware.Camera")
    static void proxyGetCameraInfo(int cameraId, android.hardware.Camera.CameraInfo cameraInfo){

        if (PatchProxy.proxy(new Object[]{cameraId,cameraInfo}, null, changeQuickRedirect, true, 1058, new Class[]{int.class,Camera.CameraInfo.class}).isSupported) {
            return ;
        }
        // When the check does not give listen, cameraInfo is left unfilled and the caller gets no
        // signal of it.
        ActionType actionType =  PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
        if(ActionType.listen.equals(actionType)){
            android.hardware.Camera.getCameraInfo(cameraId,cameraInfo);
        }
    }

    @Proxy("open")
    @TargetClass(value = "android.hardware.Camera")
    static Camera proxyOpen(int cameraId){

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cameraId}, null, changeQuickRedirect, true, 1057, new Class[]{int.class});
        if (proxyResult.isSupported) {
            return (Camera) proxyResult.result;
        }

        ActionType actionType =  PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "open");
        // Null is the only sign of a refused open, so callers must check it before use.
        if(ActionType.listen.equals(actionType)){
            return android.hardware.Camera.open(cameraId);
        }else {
            return null;
        }
    }

    @Proxy("startPreview")
    @TargetClass(value = "android.hardware.Camera")
    static void proxyStartPreview(Camera camera){

        if (PatchProxy.proxy(new Object[]{camera}, null, changeQuickRedirect, true, 1059, new Class[]{Camera.class}).isSupported) {
            return ;
        }

        ActionType actionType =  PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "startPreview");
        if(ActionType.listen.equals(actionType)){
            // With listen, a null camera throws a NullPointerException here.
            camera.startPreview();
        }
    }

    @Proxy("stopPreview")
    @TargetClass(value = "android.hardware.Camera")
    static void proxyStopPreview(Camera camera){

        if (PatchProxy.proxy(new Object[]{camera}, null, changeQuickRedirect, true, 1060, new Class[]{Camera.class}).isSupported) {
            return ;
        }
        ActionType actionType =  PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "stopPreview");
        if(ActionType.listen.equals(actionType)){
            // A refused check skips the stop without telling the caller.
            camera.stopPreview();
        }
    }
}
