/*
 * Stands in for four Camera calls (getCameraInfo, open, startPreview and stopPreview), each marked
 * with @Proxy and @TargetClass. Every hook first lets PatchProxy take over, then asks
 * PrivacyManager with the app context, class name and method name, and proceeds only when the
 * answer is listen. getCameraInfo and open are handed to CameraManager2, while the preview hooks
 * call the method on the given Camera directly. When the check returns anything else, the hook
 * does nothing, and open yields null.
 */
package app.camera2;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraProxies {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Proxy("getCameraInfo")
    @TargetClass("android.hardware.Camera")
    static void hookGetCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        if (PatchProxy.proxy(new Object[]{cameraId, cameraInfo}, (Object) null, changeQuickRedirect, true, 1446, new Class[]{Integer.TYPE, Camera.CameraInfo.class}).isSupported) {
            return;
        }
        // 判断是否隐私权方法
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera","getCameraInfo");
        if (ActionType.listen.equals(actionType)) {
            CameraManager2.hookGetCameraInfo(cameraId, cameraInfo);
        }
    }

    @Proxy("open")
    @TargetClass("android.hardware.Camera")
    static Camera hookOpen(int cameraId) {
        // Unlike the void hooks, this one returns the patched result, cast to Camera.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cameraId}, (Object) null, changeQuickRedirect, true, 1447, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Camera) proxyResult.result;
        }else {
            // 判断是否隐私权方法
            ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera","open");
            if (ActionType.listen.equals(actionType)) {
                return CameraManager2.hookOpen(cameraId);
            }
            // Code that opens a camera through this path gets null instead of a camera whenever
            // the privacy action is not listen.
            return null;
        }
    }
    @Proxy("startPreview")
    @TargetClass("android.hardware.Camera")
    static void hookStartPreview(Camera instance) {
        if (PatchProxy.proxy(new Object[]{instance}, (Object) null, changeQuickRedirect, true, 1448, new Class[]{Camera.class}).isSupported) {
            return;
        }
        // 判断是否隐私权方法
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera","startPreview");
        if (ActionType.listen.equals(actionType)) {
            // The preview starts only when allowed; otherwise the call is dropped without raising
            // anything to the caller.
            instance.startPreview();
        }
    }
    @Proxy("stopPreview")
    @TargetClass("android.hardware.Camera")
    static void hookStopPreview(Camera instance) {
        if (PatchProxy.proxy(new Object[]{instance}, (Object) null, changeQuickRedirect, true, 1449, new Class[]{Camera.class}).isSupported) {
            return;
        }
        // 判断是否隐私权方法
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera","stopPreview");
        if (ActionType.listen.equals(actionType)) {
            // Uses the same gate as startPreview: with any other action, this call leaves the
            // preview as it was.
            instance.stopPreview();
        }
    }
}
