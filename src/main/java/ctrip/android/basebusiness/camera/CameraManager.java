/*
 * Drives one shared android.hardware.Camera through opening, preview setup, capture and release,
 * and sends each camera call through CameraManagerHook so a privacy check runs first. Callers get
 * the single instance and call doOpenCamera, then doStartPreview with a SurfaceTexture. They may
 * call doTakePicture while previewing, and finish with doStopPreview or doStopCamera. The fields
 * mCamera, isPreviewing and mPreviwRate carry this state between calls. Every method first asks
 * PatchProxy and returns early when the result reports the call as supported.
 */
package ctrip.android.basebusiness.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理类
 */
public class CameraManager {
	private static final String TAG = "CameraManager";
	public static ChangeQuickRedirect changeQuickRedirect;
	private Camera mCamera;
	private boolean isPreviewing = false;
	private float mPreviwRate = -1f;
	private static CameraManager mCameraInterface;
	private Camera.Parameters mParams;

	private CameraManager() {
	}

	/** 直接打开相机，供拦截器放行时调用 **/
	static Camera openHooked(int cameraId) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(cameraId)}, null, changeQuickRedirect, true, 6619,
				new Class[]{int.class});
		if (result.isSupported) {
			return (Camera) result.result;
		}
		return Camera.open(cameraId);
	}
	
    /** 单例 **/
	public static synchronized CameraManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6617, new Class[0]);
		if (result.isSupported) {
			return (CameraManager) result.result;
		}
		if (mCameraInterface == null) {
			mCameraInterface = new CameraManager();
		}
		return mCameraInterface;
	}
	
	/** 创建相机 **/
	public void doOpenCamera(int cameraId) {
		if (PatchProxy.proxy(new Object[]{new Integer(cameraId)}, this, changeQuickRedirect, false, 6618,
				new Class[]{int.class}).isSupported) {
			return;
		}
		// mCamera stays null when the privacy check does not return listen, and then later preview
		// and capture calls do nothing.
		mCamera = CameraManagerHook.openHooked(cameraId);
	}
	
	/** 开始预览 **/
	public void doStartPreview(SurfaceTexture surface, float previewRate, int displayOrientation) {
		if (PatchProxy.proxy(new Object[]{surface, new Float(previewRate), new Integer(displayOrientation)}, this, changeQuickRedirect,
				false, 6620, new Class[]{SurfaceTexture.class, float.class, int.class}).isSupported) {
			return;
		}
		LogUtil.d(TAG, "doStartPreview...");
		// A call made while already previewing only stops the preview and returns. No parameters
		// are reapplied, and isPreviewing keeps its value.
		if (isPreviewing) {//当前是可预览状态
			CameraManagerHook.stopPreviewHooked(mCamera);
			return;
		}
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			mParams.setPictureFormat(ImageFormat.JPEG);
			CamParaUtil.getInstance().printSupportPictureSize(mParams);
			CamParaUtil.getInstance().printSupportPreviewSize(mParams);
			// 设置PreviewSize和PictureSize
			Size pictureSize = CamParaUtil.getInstance()
					.getPropPictureSize(mParams.getSupportedPictureSizes(),
							previewRate, 800);
			// Picture size and preview size both come from CamParaUtil with the same previewRate
			// and the value 800, so both are picked against one rate.
			mParams.setPictureSize(pictureSize.width, pictureSize.height);
			Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
					mParams.getSupportedPreviewSizes(), previewRate, 800);
			mParams.setPreviewSize(previewSize.width, previewSize.height);

			mCamera.setDisplayOrientation(displayOrientation);

			CamParaUtil.getInstance().printSupportFocusMode(mParams);
			List<String> focusModes = mParams.getSupportedFocusModes();
			// Continuous-picture focus is set only when the device lists it. Otherwise the camera
			// keeps its current focus mode.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// Parameters are applied before the texture is attached and preview starts, so the
			// chosen sizes are in place when preview begins.
			mCamera.setParameters(mParams);
			try {
				mCamera.setPreviewTexture(surface);
				CameraManagerHook.startPreviewHooked(mCamera);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This runs after the try block, so isPreviewing becomes true even when
			// setPreviewTexture throws.
			isPreviewing = true;
			// Remembers the rate used for this preview; doStopCamera resets it to -1.
			mPreviwRate = previewRate;
		}
	}
	
	public void doStopCamera() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6622, new Class[0]).isSupported) {
			return;
		}
		if (null != mCamera) {
			// State is cleared here, so a later doOpenCamera followed by doStartPreview configures
			// the camera again from the start.
			mPreviwRate = -1f;
			isPreviewing = false;
			mCamera.release();
			// Nulling the handle turns repeated stop calls into no-ops and skips preview and
			// capture until the camera is reopened.
			mCamera = null;
		}
	}

	/**停止预览**/
	public void doStopPreview() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6621, new Class[0]).isSupported) {
			return;
		}
		if (null != mCamera) {
			CameraManagerHook.stopPreviewHooked(mCamera);
			isPreviewing = false;
		}
	}

	/**拍照*/
	public void doTakePicture(Camera.PictureCallback jpegPictureCallback) {
		if (PatchProxy.proxy(new Object[]{jpegPictureCallback}, this, changeQuickRedirect, false, 6623,
				new Class[]{Camera.PictureCallback.class}).isSupported) {
			return;
		}
		// Capture is tried only while previewing. The raw callback is passed as null, so only
		// shutter and JPEG callbacks are handed over.
		if (isPreviewing && (mCamera != null)) {
			CameraManagerHook.takePictureHooked(mCamera, mShutterCallback, null, jpegPictureCallback);
		}
	}

	/**
	 * Shutter callback passed by doTakePicture; it only logs.
	 */
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onShutter() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6624, new Class[0]).isSupported) {
				return;
			}
			LogUtil.d(TAG, "myShutterCallback:onShutter...");
		}
	};

	/**
	 * Raw-data callback that only logs; doTakePicture passes null in its place.
	 */
	Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (PatchProxy.proxy(new Object[]{data, camera}, this, changeQuickRedirect, false, 6625,
					new Class[]{byte[].class, Camera.class}).isSupported) {
				return;
			}
			LogUtil.d(TAG, "myRawCallback:onPictureTaken...");
		}
	};
}
