/*
 * Gates the legacy android.hardware.Camera API through the privacy check, with one proxy per
 * method. Each proxy asks PrivacyManager for a decision keyed by class name and method name, and
 * only a listen decision calls the original method. Otherwise, methods returning an object return
 * null and void methods do nothing. enableShutterSound and getNumberOfCameras also handle an
 * inject decision, which serves a string cached in PrivacyCache under "className:method" and calls
 * the real method only when that entry is missing.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.hardware;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.hardware.Camera;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;

import java.util.List;

@Weaver
public class CameraHook {

    private static final String TAG = "CameraHook";

    private static final String className = "android.hardware.Camera";

    private static final String open = "open";

    private static final String getCameraInfo = "getCameraInfo";

    private static final String addCallbackBuffer = "addCallbackBuffer";

    private static final String enableShutterSound = "enableShutterSound";

    private static final String startFaceDetection = "startFaceDetection";

    private static final String startPreview = "startPreview";

    private static final String getNumberOfCameras = "getNumberOfCameras";

    private static final String startSmoothZoom = "startSmoothZoom";

    private static final String stopFaceDetection = "stopFaceDetection";

    private static final String stopPreview = "stopPreview";

    private static final String takePicture = "takePicture";

    private static final String getParameters = "getParameters";

    @Proxy(open)
    @TargetClass(value = className)
    public static Camera open() {
        // A null Camera on denial means callers get no camera and no exception, so they must check
        // the result before using it.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, open);
        if(ActionType.listen.equals(actionType)) {
            return (Camera) Origin.call();
        } else {
            return null;
        }
    }

    @Proxy(open)
    @TargetClass(value = className)
    public static Camera open(int cameraId) {
        // Both open overloads share the policy key "open", so one decision covers the default
        // camera and a numbered one.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, open);
        if(ActionType.listen.equals(actionType)) {
            return  (Camera) Origin.call();
        } else {
            return null;
        }
    }

    @Proxy(getCameraInfo)
    @TargetClass(value = className)
    public static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getCameraInfo);
        // When denied, the caller's CameraInfo is left untouched and keeps whatever values it held
        // before the call.
        if(ActionType.listen.equals(actionType)) {
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(addCallbackBuffer)
    @TargetClass(value = className)
    public void addCallbackBuffer(byte[] callbackBuffer) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, addCallbackBuffer);
        // When denied, the buffer is not handed to the camera.
        if(ActionType.listen.equals(actionType)) {
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(enableShutterSound)
    @TargetClass(value = className)
    public boolean enableShutterSound(boolean enabled) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, enableShutterSound);
        // false is the answer for any decision other than listen or inject.
        boolean result = false;
        if(ActionType.listen.equals(actionType)) {
            return (Boolean)Origin.call();
        } else if(ActionType.inject.equals(actionType)) {

            // The cache key contains no argument, so an answer cached for enabled=true is also
            // served for enabled=false.
            String resultString = PrivacyCache.getInstance().load(className+":"+enableShutterSound);
            if(resultString == null) {
                try {
                    result = (Boolean)Origin.call();
                    resultString = String.valueOf(result);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failure caches "false" instead of nothing, so later inject calls read
                    // false without retrying the real method.
                    resultString = "false";
                }

                // 将序列化结果存储在缓存中
                PrivacyCache.getInstance().store(className+":"+enableShutterSound, resultString, 60);
            }

            // Trace: on a miss where the real call returns true, "true" is stored, and this parse
            // yields true for this call and for later cache hits.
            result = Boolean.parseBoolean(resultString);
        } else {
            // 直接不做
        }

        return result;
    }

    @Proxy(startFaceDetection)
    @TargetClass(value = className)
    public void startFaceDetection() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, startFaceDetection);
        if(ActionType.listen.equals(actionType)) {
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(startPreview)
    @TargetClass(value = className)
    public void startPreview() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, startPreview);
        if(ActionType.listen.equals(actionType)) {
            // A denied preview is skipped without any error, so the caller sees no failure even
            // though nothing starts.
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(getNumberOfCameras)
    @TargetClass(value = className)
    public static int getNumberOfCameras() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getNumberOfCameras);

        // 0 is returned for any decision other than listen or inject, so a denied caller sees no
        // cameras.
        int result = 0;
        if(ActionType.listen.equals(actionType)) {
            return (int)Origin.call();

        } else if(ActionType.inject.equals(actionType)) {

            String resultString = PrivacyCache.getInstance().load(className+":"+getNumberOfCameras);
            if(resultString == null) {
                try {
                    result = (Integer)Origin.call();
                    resultString = String.valueOf(result);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failure caches "0", so later inject calls read zero cameras without
                    // retrying while that entry stays cached.
                    resultString = "0";
                }

                // 将序列化结果存储在缓存中
                PrivacyCache.getInstance().store(className+":"+getNumberOfCameras, resultString, 60);
            }

            // Example: on a device with 2 cameras, the first miss stores "2", and this parse
            // returns 2 for that call and for every later hit.
            result = (int)Integer.parseInt(resultString);
        } else {
            // 直接不做
        }

        return result;
    }

    @Proxy(startSmoothZoom)
    @TargetClass(value = className)
    public void startSmoothZoom(int value)  {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, startSmoothZoom);
        if(ActionType.listen.equals(actionType)) {
            // When denied, the zoom value is dropped along with the call.
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(stopFaceDetection)
    @TargetClass(value = className)
    public void stopFaceDetection()  {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, stopFaceDetection);
        if(ActionType.listen.equals(actionType)) {
            // Stopping is gated as well, so a denied stop leaves face detection in whatever state
            // it was in.
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(stopPreview)
    @TargetClass(value = className)
    public void stopPreview()  {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, stopPreview);
        if(ActionType.listen.equals(actionType)) {
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }

    @Proxy(takePicture)
    @TargetClass(value = className)
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, takePicture);
        if(ActionType.listen.equals(actionType)) {
            // When denied, none of the three callbacks is handed to the camera, so this call
            // invokes none of them.
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }
}
