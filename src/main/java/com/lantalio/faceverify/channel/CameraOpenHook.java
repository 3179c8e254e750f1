/*
 * Replaces Camera.open() calls by means of a lancet @Proxy. Each call first asks PrivacyManager
 * what action to take for android.hardware.Camera open. Only the answer listen opens the camera,
 * through MegviiDetectChannel.openCamera(); any other answer makes the caller get null instead of
 * a Camera.
 */
package com.lantalio.faceverify.channel;

import android.hardware.Camera;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import firewall.PrivacyManager;
import firewall2.FirewallHelper;

/**
 * =====================================================
 * 功能描述：代理 Camera.open 调用，由隐私防火墙决定是否放行
 */
public class CameraOpenHook {
    /**
     * Holds only a static hook, so it is never instantiated.
     */
    private CameraOpenHook() {
    }

    @Proxy("open")
    @TargetClass("android.hardware.Camera")
    static Camera com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_open() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),"android.hardware.Camera","open");
        // 仅在监听状态下放行，否则返回 null
        if (ActionType.listen.equals(actionType)) {
            return MegviiDetectChannel.openCamera();
        }
        return null;
    }
}
