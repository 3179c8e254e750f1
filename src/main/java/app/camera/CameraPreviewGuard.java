/*
 * Lancet hook that stands in for calls to android.hardware.Camera.startPreview and first asks
 * PrivacyManager whether that camera call may go ahead. The real preview starts only when the
 * check returns ActionType.listen; any other result skips it without error.
 */
package app.camera;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraPreviewGuard {
    @TargetClass("android.hardware.Camera")
    @Proxy("startPreview")
    static void guardStartPreview(Camera receiver) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.hardware.Camera",
                "startPreview");
        // Calling equals on the constant keeps a null check result from throwing; null just means
        // no preview.
        if (ActionType.listen.equals(actionType)) {
            receiver.startPreview();
        }
    }
}
