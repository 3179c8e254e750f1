/*
 * Puts a privacy check in front of four android.hardware.Camera calls: open, startPreview,
 * stopPreview and takePicture. After the PatchProxy early return, each method asks PrivacyManager
 * with the app context, the class name and the action name. It makes the real camera call only
 * when the answer equals ActionType.listen. Any other answer skips the call, and for open it
 * returns null, so CameraManager gets no camera. Opening goes back through
 * CameraManager.openHooked, which holds the direct Camera.open call.
 */
package ctrip.android.basebusiness.camera;

import android.hardware.Camera;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class CameraManagerHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CameraManagerHook() {
    }

    /**
     * The Proxy and TargetClass annotations tie this method to Camera.open by class and method
     * name.
     */
    @Proxy("open")
    @TargetClass("android.hardware.Camera")
    static Camera openHooked(int cameraId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cameraId)}, null, changeQuickRedirect, true, 6626,
                new Class[]{int.class});
        if (result.isSupported) {
            return (Camera) result.result;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.hardware.Camera",
                "open");
        // listen.equals(type) is false for any other result, including null, so those cases return
        // null instead of opening the device.
        if (ActionType.listen.equals(type)) {
            return CameraManager.openHooked(cameraId);
        }
        return null;
    }

    @Proxy("startPreview")
    @TargetClass("android.hardware.Camera")
    static void startPreviewHooked(Camera camera) {
        if (PatchProxy.proxy(new Object[]{camera}, null, changeQuickRedirect, true, 6628, new Class[]{Camera.class}).isSupported) {
            return;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.hardware.Camera",
                "startPreview");
        // When the check denies, preview never starts and no error is raised, so CameraManager
        // still sets isPreviewing to true.
        if (ActionType.listen.equals(type)) {
            camera.startPreview();
        }
    }

    @Proxy("stopPreview")
    @TargetClass("android.hardware.Camera")
    static void stopPreviewHooked(Camera camera) {
        if (PatchProxy.proxy(new Object[]{camera}, null, changeQuickRedirect, true, 6627, new Class[]{Camera.class}).isSupported) {
            return;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.hardware.Camera",
                "stopPreview");
        // A denied check skips the stop silently, and the caller gets no signal of this.
        if (ActionType.listen.equals(type)) {
            camera.stopPreview();
        }
    }

    @Proxy("takePicture")
    @TargetClass("android.hardware.Camera")
    static void takePictureHooked(Camera camera, final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                                  final Camera.PictureCallback jpeg) {
        if (PatchProxy.proxy(new Object[]{camera, shutter, raw, jpeg}, null, changeQuickRedirect, true,
                6629,
                new Class[]{Camera.class, Camera.ShutterCallback.class, Camera.PictureCallback.class,
                        Camera.PictureCallback.class}).isSupported) {
            return;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.hardware.Camera",
                "takePicture");
        // The three callbacks are passed through unchanged. When the check denies, none of them is
        // invoked.
        if (ActionType.listen.equals(type)) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }
}
