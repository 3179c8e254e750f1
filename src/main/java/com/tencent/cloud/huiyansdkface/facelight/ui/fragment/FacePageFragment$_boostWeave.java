/*
 * Provides privacy-checked replacements for two SensorManager calls. Each one asks the privacy
 * manager about the API by class and method name and forwards the call only when the answer is
 * listen.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import firewall.PrivacyManager;

import firewall2.FirewallHelper;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

public class FacePageFragment$_boostWeave
{
  private FacePageFragment$_boostWeave() {}
  
  @Proxy("getDefaultSensor")
  @TargetClass("android.hardware.SensorManager")
  static Sensor com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(SensorManager paramSensorManager, int paramInt)
  {
    ActionType localActionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
    if (ActionType.listen.equals(localActionType)) {
      return paramSensorManager.getDefaultSensor(paramInt);
    }
    // A denied lookup returns null, the same result getDefaultSensor gives when no sensor of that
    // type exists, so callers must already handle null.
    return null;
  }
  
  @Proxy("registerListener")
  @TargetClass("android.hardware.SensorManager")
  static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(SensorManager paramSensorManager, SensorEventListener paramSensorEventListener, Sensor paramSensor, int paramInt)
  {
    ActionType localActionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
    if (ActionType.listen.equals(localActionType)) {
      return paramSensorManager.registerListener(paramSensorEventListener, paramSensor, paramInt);
    }
    // A denied registration reports false, as a failed registration would, and no listener is
    // attached, so no events arrive.
    return false;
  }
}
