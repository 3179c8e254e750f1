/*
 * A Lancet @Proxy for Camera.startPreview asks PrivacyManager whether the call is allowed for the
 * app context. It forwards to the real method only when the answer equals ActionType.listen, and
 * otherwise drops the call silently.
 */
package solretia;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class FastLoginPresenter$Nested$_boostWeave {
    private FastLoginPresenter$Nested$_boostWeave() {}

    @Proxy("startPreview")
    @TargetClass("android.hardware.Camera")
    static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_startPreview(Camera camera) {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.hardware.Camera", "startPreview");
        if (ActionType.listen.equals(action)) {
            camera.startPreview();
        }
    }

}
