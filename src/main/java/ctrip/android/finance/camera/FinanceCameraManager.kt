/*
 * Drives one shared android.hardware.Camera for capture: it opens the camera, sets up and starts a
 * preview on a SurfaceTexture, stops or restarts that preview, takes a JPEG and releases the
 * camera. Callers get the single instance from getInstance, and every method reads and changes its
 * mCamera and isPreviewing state. The expected order is doOpenCamera, doStartPreview,
 * doTakePicture, then doStopPreview or doStopCamera. Starting the preview calls findBestMatchSize
 * to pick a preview size near 1920x1080, then a picture size near that preview size. Each open,
 * preview and capture call goes through BoostWeave, which asks PrivacyManager first.
 */
package ctrip.android.finance.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.PictureCallback
import android.hardware.Camera.ShutterCallback

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType
import com.knightboost.lancet.api.annotations.Proxy
import com.knightboost.lancet.api.annotations.TargetClass

import ctrip.android.basebusiness.camera.CamParaUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.LogUtil

import firewall.PrivacyManager
import firewall2.FirewallHelper

import kotlin.math.abs

class FinanceCameraManager {
    companion object {

        /**
         * Created along with the class, so every getInstance caller shares the same camera and
         * preview state.
         */
        private var mCameraInterface = FinanceCameraManager()

        fun getInstance(): FinanceCameraManager {
            return mCameraInterface
        }

    }

    /**
     * Null until doOpenCamera succeeds, and null again after doStopCamera; while it is null, the
     * camera methods do nothing.
     */
    private var mCamera: Camera? = null
    /**
     * Stops a second preview setup, and blocks capture when no preview is marked as running.
     */
    private var isPreviewing = false
    /**
     * Read from the camera in doStartPreview, edited there, and written back before the preview
     * starts.
     */
    private var mParams: Camera.Parameters? = null

    /**
     * Target handed to findBestMatchSize for the preview size, and the picture target when no
     * preview size was found.
     */
    val DEFAULT_WIDTH = 1920
    val DEFAULT_HEIGHT = 1080
    private val TAG = "FinanceCameraManager"
    private var mPreviwRate = -1f

    /**
     * 拍照时的快门回调
     */
    internal var mShutterCallback: ShutterCallback = ShutterCallback { LogUtil.d("CameraManager", "myShutterCallback:onShutter...") }

    /**
     * 找到最接近目标宽高比的可行分辨率
     * @param sourceSizes 可行的分辨率列表
     * @param matchWidth 目标宽度
     * @param matchHeight 目标高度
     * @return 最接近目标宽高比的分辨率
     */
    private fun findBestMatchSize(sourceSizes: List<Camera.Size>?, matchWidth: Int, matchHeight: Int): Camera.Size? {
        // A null or empty list gives null, which the caller must handle.
        if (sourceSizes.isNullOrEmpty()) {
            LogUtil.e(TAG, "No available camera sizes found")
            return null
        }

        // For 1920x1080 this is about 1.7778.
        val targetRatio = matchWidth.toDouble() / matchHeight
        LogUtil.d(TAG, "Target ratio: $targetRatio, resolution: ${matchWidth}x$matchHeight")

        // 首先寻找完全匹配的分辨率
        val exactMatch = sourceSizes.find { it.width == matchWidth && it.height == matchHeight }
        // An exact width and height match is returned before any ratio or area scoring.
        exactMatch?.let {
            LogUtil.d(TAG, "Found exact match: ${it.width}x${it.height}")
            return it
        }

        // 筛选出横屏分辨率
        val landscapeSizes = sourceSizes.filter { it.width >= it.height }  // 优先横屏分辨率
        
        if (landscapeSizes.isEmpty()) {
            LogUtil.d(TAG, "No landscape sizes found, using all sizes")
        }
        
        // A list with only portrait sizes falls back to the full list instead of giving nothing.
        val targetSizes = if (landscapeSizes.isNotEmpty()) landscapeSizes else sourceSizes
        
        // 按宽高比匹配度排序
        val sortedByRatio = targetSizes.sortedWith(Comparator { size1, size2 ->
            val ratio1 = size1.width.toDouble() / size1.height
            val ratio2 = size2.width.toDouble() / size2.height
            val diff1 = abs(ratio1 - targetRatio)
            val diff2 = abs(ratio2 - targetRatio)
            // sortedWith is stable, so sizes with the same ratio distance keep the camera's order.
            compareValues(diff1, diff2)
        })

        // 从最接近的宽高比开始筛选
        val candidates = sortedByRatio.take(3)  // 取前3个最接近的候选
        var bestSize = candidates.firstOrNull()
        
        // 在候选分辨率中选择面积最接近的
        if (candidates.size > 1) {
            // Holds the lowest score so far, which is the area difference plus the ratio penalty.
            var minAreaDiff = Int.MAX_VALUE
            val targetArea = matchWidth * matchHeight
            
            candidates.forEach { size ->
                val areaDiff = abs(size.width * size.height - targetArea)
                // The ratio distance is scaled by a million so it weighs against pixel counts.
                // With target 1920x1080, 1280x720 scores 1152000 + 0, while 1440x1080 scores
                // 518400 + 444444 = 962844, so 1440x1080 wins.
                val ratioPenalty = (abs(size.width.toDouble() / size.height - targetRatio) * 1000000).toInt()
                val score = areaDiff + ratioPenalty
                
                // A strict less-than keeps the earlier, closer-ratio candidate on a tie.
                if (score < minAreaDiff) {
                    minAreaDiff = score
                    bestSize = size
                }
            }
        }

        // 没有选出时退回按宽高比排序后的第一个
        val result = bestSize ?: sortedByRatio.firstOrNull()
        result?.let {
            LogUtil.d(TAG, "Selected best match: ${it.width}x${it.height}, ratio: ${it.width.toDouble() / it.height}")
        }
        return result
    }

    /**
     * mCamera stays null when the privacy check does not return listen, so later calls do nothing.
     */
    fun doOpenCamera(cameraId: Int) {
        mCamera = BoostWeave.open(cameraId)
    }

    /**
     * Synchronized with the stop methods, so the camera and the flag are not changed partway
     * through setup.
     */
    @Synchronized
    fun doStartPreview(surface: SurfaceTexture?, orientation: Int) {
        LogUtil.d("CameraManager", "doStartPreview... orientation:$orientation")
        try {
            val camera = mCamera
            // Setup runs once per preview; a call while the preview is running does nothing.
            if (camera != null && !isPreviewing) {
                mParams = camera.parameters
                mParams?.setPictureFormat(ImageFormat.JPEG)
                CamParaUtil.getInstance().printSupportFocusMode(mParams!!)
                val focusModes = mParams?.supportedFocusModes
                // Continuous-picture focus is set only when the device lists it; otherwise the
                // current focus mode stays.
                if (focusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    mParams?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
                LogUtil.d(TAG, " this.supportedPreviewSizes:" + mParams?.supportedPreviewSizes)
                mParams?.let { parameters ->

                    val previewResolution = findBestMatchSize(parameters.supportedPreviewSizes, DEFAULT_WIDTH, DEFAULT_HEIGHT)
                    // Matching the picture size to the chosen preview size keeps photos the same
                    // shape as the preview.
                    val pictureResolution = findBestMatchSize(parameters.supportedPictureSizes, previewResolution?.width
                            ?: DEFAULT_WIDTH, previewResolution?.height ?: DEFAULT_HEIGHT)
                    LogUtil.d(TAG, "getPreviewSize: ${previewResolution?.width},${previewResolution?.height}")
                    LogUtil.d(TAG, "pictureResolution:${pictureResolution?.width},${pictureResolution?.height}")
                    parameters.setPreviewSize(previewResolution!!.width, previewResolution.height)
                    parameters.setPictureSize(pictureResolution!!.width, pictureResolution.height)
                }

                // The parameters are written back before the preview starts so that the sizes and
                // focus mode apply to it.
                camera.parameters = mParams
                camera.setPreviewTexture(surface)
                BoostWeave.startPreview(camera)
                isPreviewing = true
            }
        } catch (e: Throwable) {
            // On any failure the error is logged and isPreviewing stays false, so a later call
            // runs the setup again.
            PayLogUtil.logExceptionWithDevTrace(e, "pay_CameraManager_doStartPreview_error")
        }
    }

    @Synchronized
    fun doStopCamera() {
        if (null != mCamera) {
            // After release, doOpenCamera must run again before any preview.
            mCamera?.release()
            mCamera = null
            isPreviewing = false
        }
    }

    @Synchronized
    fun doStopPreview() {
        if (null != mCamera) {
            // The camera stays open and configured, so startPreviewCamera can resume without
            // doStartPreview.
            BoostWeave.stopPreview(mCamera!!)
            isPreviewing = false
        }
    }

    fun doTakePicture(jpegCallBack: PictureCallback) {
        // Raw data is not requested; only the shutter and JPEG callbacks are passed on.
        if (isPreviewing) {
            if (mCamera != null) {
                BoostWeave.takePicture(mCamera!!, mShutterCallback, null, jpegCallBack)
            }
        }
    }

    fun startPreviewCamera() {
        if (null != mCamera && !isPreviewing) {
            // Resumes with the parameters set earlier and does not choose sizes again.
            mCamera?.let { BoostWeave.startPreview(it) }
            isPreviewing = true
        }
    }


    /**
     * Each function stands in for the Camera method named in its annotations. It passes the class
     * and method name to PrivacyManager and calls that method only when the status equals
     * ActionType.listen.
     */
    object BoostWeave {

        @JvmStatic
        @Proxy("open")
        @TargetClass("android.hardware.Camera")
        fun open(i: Int): Camera? {
            val status = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "open")
            if (ActionType.listen == status) {
                return Camera.open(i)
            }
            // Any other status gives null instead of an open camera.
            return null
        }

        @JvmStatic
        @Proxy("startPreview")
        @TargetClass("android.hardware.Camera")
        fun startPreview(camera: Camera) {
            val status = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "startPreview")
            if (ActionType.listen == status) {
                camera.startPreview()
            }
        }

        @JvmStatic
        @Proxy("stopPreview")
        @TargetClass("android.hardware.Camera")
        fun stopPreview(camera: Camera) {
            val status = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "stopPreview")
            if (ActionType.listen == status) {
                camera.stopPreview()
            }
        }

        @JvmStatic
        @Proxy("takePicture")
        @TargetClass("android.hardware.Camera")
        fun takePicture(camera: Camera, shutterCallback: ShutterCallback?, rawCallback: PictureCallback?, jpegCallback: PictureCallback?) {
            val status = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.hardware.Camera", "takePicture")
            if (ActionType.listen == status) {
                camera.takePicture(shutterCallback, rawCallback, jpegCallback)
            }
        }
    }
}
