/*
 * Static helpers that count the device cameras, find the back or front camera id, and open a
 * camera by id. Camera info and open calls go through the VideoCameraHelper$_boostWeave privacy
 * wrappers rather than straight to Camera, so results depend on the privacy check as well as the
 * hardware. Each method first lets PatchProxy return a result through changeQuickRedirect.
 */
package ctrip.base.ui.videoeditor.utils;

import android.hardware.Camera;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoCameraHelper {
    private static final String TAG = "CameraHelper";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取可用的摄像头数量
     *
     * @return 可用的摄像头数量
     */
    public static int getAvailableCamerasCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34409, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Counts every camera the platform reports, whether or not the privacy check later allows
        // access to it.
        return Camera.getNumberOfCameras();
    }

    public static Camera getCameraInstance(int cameraId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cameraId)}, null, changeQuickRedirect, true, 34413,
                new Class[]{int.class});
        if (result.isSupported) {
            return (Camera) result.result;
        }
        Camera mCameraInstance = null;
        try {
            // Yields null when the privacy check refuses; any exception from opening, such as a
            // camera already in use, is swallowed, so null is also returned then.
            mCameraInstance = VideoCameraHelper$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_open(cameraId);
        } catch (Exception ignored) {
        }
        return mCameraInstance;
    }

    /**
     * 获取默认后置（设备默认的）
     */
    public static int getDefaultCameraID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34410, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Stays -1 when there are no cameras or none faces back.
        int cameraId = -1;
        int mNumberOfCameras = getAvailableCamerasCount();
        // One CameraInfo is reused for every index and is only filled when the privacy check
        // allows it.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Find the ID of the default camera
        for (int i = 0; i < mNumberOfCameras; i++) {
            VideoCameraHelper$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(i, cameraInfo);
            // The loop does not break, so with several back cameras the highest index wins; for
            // example, back cameras at 0 and 2 give 2.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        return cameraId;
    }

    /**
     * 获取默认前置（设备默认的）
     */
    public static int getFrontCameraID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34412, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Stays -1 when there are no cameras or none faces front; as above, the last matching
        // index is returned.
        int cameraId = -1;
        int mNumberOfCameras = getAvailableCamerasCount();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Find the ID of the front camera
        for (int i = 0; i < mNumberOfCameras; i++) {
            VideoCameraHelper$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        return cameraId;
    }

}
