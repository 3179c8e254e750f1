/*
 * Replacement for Camera.getCameraInfo, marked by the proxy annotations for call-site
 * substitution. It asks the privacy manager about the call and forwards to the real method only
 * when the answer is the listen action; any other answer leaves cameraInfo untouched.
 */
package com.melsalio.core;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;

/**
 * Util for android.hardware.Camera
 */
public class CameraInfoWeaver {
    private CameraInfoWeaver() {
    }

    @Proxy("getCameraInfo")
    @TargetClass("android.hardware.Camera")
    static void getCameraInfoProxy(int cameraId, Camera.CameraInfo cameraInfo) {
        ActionType actionType  = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
        if(ActionType.listen.equals(actionType)) {
            Camera.getCameraInfo(cameraId, cameraInfo);
        }
    }

}
