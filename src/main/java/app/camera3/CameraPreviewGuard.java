/*
 * Wraps calls to Camera.startPreview() that the Lancet proxy redirects here, and forwards them to
 * the real camera only when PrivacyManager returns the listen action for this class and method
 * name.
 */
package app.camera3;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

public class CameraPreviewGuard {

    // Replaces Camera.startPreview(); the real call only runs when the privacy check allows it
    @Proxy("startPreview")
    @TargetClass("android.hardware.Camera")
    static void guardStartPreview(Camera camera){
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),"android.hardware.Camera","startPreview");
        // The constant is on the left, so a null result is treated like any other refusal: the
        // call is skipped without an exception and the preview stays off.
        if(ActionType.listen.equals(actionType)){
            camera.startPreview();
        }
    }
}
