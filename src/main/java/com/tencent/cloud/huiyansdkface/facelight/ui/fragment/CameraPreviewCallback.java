/*
 * Reacts to camera lifecycle events for the face page. When the camera opens, it copies preview
 * size, camera id, facing and orientation into the fragment, derives a rotate value and sizes the
 * preview view. When preview starts, it shows the UI on the main thread, reports success and may
 * start the camera worker. onCameraOpened must run before onPreviewStarted, because it stores the
 * Camera handle that the worker is given.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.CameraBaseCallback;
import com.tencent.cloud.huiyansdkface.camera.preview.CameraPreviewInfo;
import com.tencent.cloud.huiyansdkface.camera.session.CameraResult;
import com.tencent.cloud.huiyansdkface.camera.session.CameraSession;
import com.tencent.cloud.huiyansdkface.camera.session.impl.Camera2Session;
import com.tencent.cloud.huiyansdkface.facelight.common.RotateSetting;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class CameraPreviewCallback extends CameraBaseCallback {

    final FacePageFragment fragment;
    /**
     * Set in onCameraOpened and read only in onPreviewStarted, so it is null until the camera has
     * opened.
     */
    private Camera previewCamera;

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        WLogger.d(FacePageFragment.TAG, "camera closed!");
    }

    /**
     * 相机已启动
     */
    @Override
    public void onCameraOpened(CameraResult cameraResult, CameraSession cameraSession, CameraPreviewInfo cameraPreviewInfo) {
        super.onCameraOpened(cameraResult, cameraSession, cameraPreviewInfo);
        // Only cameraResult is null-checked; cameraPreviewInfo is dereferenced unconditionally
        // below, so it must be non-null.
        if (cameraResult != null) {
            fragment.applyCameraResultInfo(cameraResult.getResultInfo());
        }
        WLogger.d(FacePageFragment.TAG, "cameraOpened ,previewSize=" + cameraPreviewInfo.getPreviewSize().toString());

        // 相机可用，初始化相机预览View
        fragment.previewWidth = cameraPreviewInfo.getPreviewSize().getWidth();
        fragment.previewHeight = cameraPreviewInfo.getPreviewSize().getHeight();
        // The cast assumes the session is a Camera2Session; any other session type throws
        // ClassCastException here.
        Camera2Session camera2Session = (Camera2Session) cameraSession;
        previewCamera = camera2Session.getCamera();
        fragment.cameraId = camera2Session.getCameraId();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Goes through the privacy hook, which may leave cameraInfo unfilled; facing and
        // orientation then keep the new object's default of 0.
        FacePageFragment$CameraPreviewCallback$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(fragment.cameraId, cameraInfo);
        fragment.cameraFacing = cameraInfo.facing;
        fragment.cameraOrientation = cameraInfo.orientation;
        fragment.initCameraOrientation(camera2Session.getCamera(), fragment.cameraOrientation);
        // 初始化标签方向
        RotateSetting.calRotateTag(fragment.context, fragment.cameraId,
                cameraInfo.facing);
        int rotate = RotateSetting.getRotate();
        WLogger.d(FacePageFragment.TAG, "cameraOpened ,rotate=" + rotate);
        RotateSetting.setRotateInfo(rotate);
        // 设置UI
        fragment.setUiRotation(rotate);
        fragment.initPreviewSettings(rotate, fragment.previewWidth, fragment.previewHeight, 1);
        // 设置角度信息
        fragment.previewFrameHandler.setPreviewInfo(fragment.previewWidth, fragment.previewHeight, RotateSetting.getRotate());
        // 选择好的预览分辨率
        WLogger.d(FacePageFragment.TAG, "start set previewSize");
        // Rotate values of 5 and up swap width and height, so a 640x480 preview with rotate 6
        // becomes setPreviewSize(480, 640, 0), while rotate 1 gives (640, 480, 1).
        if (rotate >= 5) {
            // 横向
            fragment.previewView.setPreviewSize(fragment.previewHeight, fragment.previewWidth, 0);
        } else {
            // 正向
            fragment.previewView.setPreviewSize(fragment.previewWidth, fragment.previewHeight, 1);
        }
        // 相机打开后，预览前置设置
        fragment.prepareForPreview();
    }

    @Override
    public void onPreviewStarted(CameraResult cameraResult) {
        super.onPreviewStarted(cameraResult);
        WLogger.i(FacePageFragment.TAG, "cam start preview");
        // The UI changes are only posted, so the success report below runs without waiting for
        // them.
        ThreadOperate.runOnUiThread(new PreviewStartTask(this));
        fragment.previewStartResult.setCode(0);
        fragment.previewStartResult.setMessage("success");
        fragment.reportCameraResult(fragment.previewStartResult);
        if (fragment.sdkHolder.getSettings().isCameraWorkerEnabled()) {
            // The worker gets the Camera saved in onCameraOpened and a key made by concatenating
            // the app id and order number.
            fragment.cameraWorker.start(previewCamera, Param.getAppId() + Param.getOrderNo());
        }
    }

    CameraPreviewCallback(FacePageFragment fragment) {
        this.fragment = fragment;
    }

}
