/*
 * Replaces the Camera.getCameraInfo call in CameraPreviewCallback and forwards to it only when the
 * privacy manager answers listen for that API. On any other answer the call is skipped and the
 * caller's CameraInfo is left unchanged, with no exception raised.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.hardware.Camera;

import firewall.PrivacyManager;

import firewall2.FirewallHelper;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

public class FacePageFragment$CameraPreviewCallback$_boostWeave
{
  private FacePageFragment$CameraPreviewCallback$_boostWeave() {}
  
  @Proxy("getCameraInfo")
  @TargetClass("android.hardware.Camera")
  static void com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(int paramInt, Camera.CameraInfo paramCameraInfo)
  {
    ActionType localActionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "getCameraInfo");
    if (ActionType.listen.equals(localActionType)) {
      Camera.getCameraInfo(paramInt, paramCameraInfo);
    }
  }
}
