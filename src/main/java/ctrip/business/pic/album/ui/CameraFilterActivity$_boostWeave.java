/*
 * Guards two SensorManager calls, getDefaultSensor and registerListener, behind a privacy check.
 * Each static method first lets PatchProxy.proxy supply a replacement result. Otherwise it asks
 * PrivacyManager whether that SensorManager action is allowed, and reaches the real SensorManager
 * only when the answer is ActionType.listen.
 */
package ctrip.business.pic.album.ui;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class CameraFilterActivity$_boostWeave {
   /**
    * Redirect hook passed to every PatchProxy.proxy call in this class; when the proxy reports
    * isSupported, its result replaces the method body.
    */
   public static ChangeQuickRedirect changeQuickRedirect;

   private CameraFilterActivity$_boostWeave() {
   }

   @Proxy("registerListener")
   @TargetClass("android.hardware.SensorManager")
   static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(SensorManager sensorManager,
         SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
      // Arguments are boxed into an Object array with a parallel Class array so the proxy can
      // match the signature; the int sampling period is declared as Integer.TYPE.
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sensorManager, listener, sensor, new Integer(samplingPeriodUs)}, null, changeQuickRedirect, true, 39780, new Class[]{SensorManager.class, SensorEventListener.class, Sensor.class, Integer.TYPE});
      if(proxyResult.isSupported) {
         return ((Boolean)proxyResult.result).booleanValue();
      } else {
         ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "registerListener");
         // Any answer other than listen returns false without registering, so callers see the same
         // result as a failed registration.
         return ActionType.listen.equals(actionType)?sensorManager.registerListener(listener, sensor, samplingPeriodUs):false;
      }
   }

   @Proxy("getDefaultSensor")
   @TargetClass("android.hardware.SensorManager")
   static Sensor com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(SensorManager sensorManager,
         int type) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sensorManager, new Integer(type)}, null, changeQuickRedirect, true, 39779, new Class[]{SensorManager.class, Integer.TYPE});
      if(proxyResult.isSupported) {
         return (Sensor)proxyResult.result;
      } else {
         ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.SensorManager", "getDefaultSensor");
         // Any answer other than listen returns null; registerSensorListener treats that as no
         // sensor and skips registration.
         return ActionType.listen.equals(actionType)?sensorManager.getDefaultSensor(type):null;
      }
   }
}
