/*
 * Puts Camera.getCameraInfo behind a privacy check. The @Proxy and @TargetClass annotations mark
 * the companion method as a replacement for that platform call, and CustomCameraActivity also
 * calls it directly. It asks PrivacyManager about the call and forwards to
 * CustomCameraActivity.getCameraInfo only when the check allows it.
 */
package ctrip.android.finance.camera

import android.hardware.Camera

import firewall.PrivacyManager

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType
import com.knightboost.lancet.api.annotations.Proxy
import com.knightboost.lancet.api.annotations.TargetClass
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import firewall2.FirewallHelper

class CustomCameraActivityBoostWeave private constructor() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        @Proxy("getCameraInfo")
        @TargetClass("android.hardware.Camera")
        fun com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(cameraId: Int, cameraInfo: Camera.CameraInfo) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(cameraId, cameraInfo),
                    null,
                    changeQuickRedirect,
                    true,
                    9909,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Camera.CameraInfo::class.java)
                ).isSupported
            ) {
                return
            }
            // Only ActionType.listen lets the real lookup run. For any other answer, including
            // null, cameraInfo is left untouched, so callers see whatever values it already held.
            var actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo")
            if (ActionType.listen.equals(actionType)) {
                CustomCameraActivity.getCameraInfo(cameraId, cameraInfo)
            }
        }
    }
}
