/*
 * Runs a landscape camera screen whose view class is loaded by name from the shared config, and
 * for each side photographed saves a cropped JPEG, sends it as Base64 in a JSON request and
 * records the server's reply. Control goes from the view's shutter listener through the camera
 * manager to onPictureTaken; saving, encoding and sending start on a background thread, and the
 * HTTP callbacks return to the UI thread for onUploaded or showError. currentType names the side
 * in progress and keys each entry in result. The camera opens when the texture becomes available
 * or on resume, and is released on pause, texture loss and destroy.
 */
package ctrip.android.finance.cameraV2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.camera.FinanceCameraManager
import ctrip.android.finance.util.CameraImageUtil
import ctrip.android.finance.util.CameraViewUtil
import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.pay.common.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream

/**
 * The camera screen of the upload flow (CustomCameraManager.startCameraNew): shows the custom view
 * named by configNew, takes a photo with the back camera, uploads it as Base64 under imageKey to
 * requestUrl, and, when a second page type is set, does the same for the second side. It returns
 * under the extra "result" the JSON {pageType: {"camera": {resultCode, resultMessage, resultData},
 * "upload": response}} of every side taken; a cancel returns no result.
 */
class CustomCameraActivityNew : CtripBaseActivity(), Camera.PictureCallback, TextureView.SurfaceTextureListener {

    /**
     * onCreate creates this folder so savePhoto can write into it.
     */
    private val mPath = FileUtil.MEDIA_FOLDER + "photo/"
    private val cameraManager = FinanceCameraManager.getInstance()
    /**
     * Read once when the activity is built, so every side uses the same URL, params and crop
     * settings.
     */
    private val config = CustomCameraManager.instance.configNew
    /**
     * One entry per side, keyed by page type; a later entry for the same type replaces the earlier
     * one.
     */
    private val result = JSONObject()
    private var rootView: RelativeLayout? = null
    private var cameraView: CustomCameraViewNew? = null
    /**
     * Kept so the shutter, error and second-side paths can restart the preview on the same
     * texture.
     */
    private var surface: SurfaceTexture? = null
    /**
     * Starts as the first type and switches to the second only after the first upload succeeds.
     */
    private var currentType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.payv2_custom_root_camera_view)
        rootView = findViewById(R.id.payv2_root_view)
        File(mPath).mkdirs()
        currentType = config.customSurfaceViewType
        try {
            // The class must have a constructor taking a Context; any failure to load or build it
            // lands in the catch below.
            val view = classLoader.loadClass(config.customSurfaceViewName)
                .getConstructor(Context::class.java).newInstance(this)
            // The object is used through the camera view interface and also added to the layout,
            // so it has to be both.
            if (view !is CustomCameraViewNew || view !is View) {
                finishWith(CustomCameraManager.FAILED_WITH_CALL_CAMERA)
                return
            }
            cameraView = view
            view.setCustomType(currentType)
            view.setTipText(config.tipMsg)
            view.setCancelListener { finishWith(CustomCameraManager.CANCEL) }
            view.setTakePhotoListener {
                // isLoading stops a second tap from taking another picture while one is in flight.
                if (!view.isLoading()) {
                    view.startLoading()
                    // Preview is restarted before taking, as takePicture needs a running preview
                    // and an earlier shot stopped it.
                    cameraManager.doStartPreview(surface, 0)
                    cameraManager.doTakePicture(this)
                }
            }
            // Set before the view is added, so the callback is in place when the texture is
            // created.
            view.getTextureView().surfaceTextureListener = this
            rootView?.addView(view)
            // Posted so the layout adjustment runs after the view has been measured.
            rootView?.post { view.adjustPreviewLayout(false) }
        } catch (t: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_camera_failed")
            finishWith(CustomCameraManager.FAILED_WITH_CALL_CAMERA)
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = texture
        // The camera opens here rather than in onCreate because preview needs the texture;
        // onResume handles a texture that already exists.
        cameraManager.doOpenCamera(backCameraId())
        cameraManager.doStartPreview(texture, 0)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        cameraManager.doStopPreview()
        cameraManager.doStopCamera()
        // Returning true lets the TextureView release the texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        // Preview stays stopped until the second side or an error restarts it.
        cameraManager.doStopPreview()
        // Decoding, cropping, compressing and starting the request all happen off the UI thread.
        ThreadUtils.runOnBackgroundThread { upload(savePhoto(data)) }
    }

    /**
     * Crops the photo as configured and writes it as JPEG; null when it can't be decoded or saved.
     */
    private fun savePhoto(data: ByteArray?): String? {
        try {
            // A null or undecodable array ends here with null, which upload treats as a save
            // failure.
            val bitmap = data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return null
            var rect = Rect(0, 0, bitmap.width, bitmap.height)
            // The picture is cut only when imageType equals CLIP, ignoring case; otherwise the
            // rectangle covers the whole bitmap.
            if (CustomCameraManager.CLIP.equals(config.imageType, ignoreCase = true)) {
                val marginScale = config.marginScale.toFloat()
                rect = CameraViewUtil.getClipRect(bitmap.width, bitmap.height, 0.7f, marginScale, marginScale)
            }
            // A rectangle reaching past the bitmap makes createBitmap throw, which the catch turns
            // into null.
            val cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
            val file = File(mPath + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            return file.absolutePath
        } catch (t: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_save_camera_file_failed")
            return null
        }
    }

    private fun upload(path: String?) {
        // A null path or an empty Base64 result both end as a save failure shown on the UI thread.
        val base64 = path?.let { CameraImageUtil.compressImageToBase64(it, config.imageSize) }
        if (TextUtils.isEmpty(base64)) {
            ThreadUtils.runOnUiThread { showError(CustomCameraManager.instance.getResultMessage(CustomCameraManager.FAILED_WITH_SAVE)) }
            return
        }
        // Parsing the params' text builds a new object, so putting the image in it leaves
        // config.requestParams unchanged for the next side.
        val params = JSONObject(config.requestParams.toString())
        params.put(config.imageKey, base64)
        val request = CTHTTPRequest.buildHTTPRequest(config.requestUrl, params, JSONObject::class.java)
        request.timeout(15000)
        request.setSendImmediately(true)
        request.disableSOTPProxy(true)
        // User-Agent is overridden only when the config gives one.
        if (!TextUtils.isEmpty(config.uA)) {
            request.httpHeaders(hashMapOf("User-Agent" to config.uA))
        }
        CTHTTPClient.getInstance().sendRequest(request, object : CTHTTPCallback<JSONObject> {
            override fun onError(error: CTHTTPError<*>?) {
                // Both callbacks return to the UI thread before touching views.
                ThreadUtils.runOnUiThread { showError("网络请求失败") }
            }

            override fun onResponse(response: CTHTTPResponse<JSONObject>?) {
                val body = response?.responseBean
                ThreadUtils.runOnUiThread {
                    // path is not null here, since a null path never gets past the Base64 check.
                    if (body == null) showError("网络请求结果异常") else onUploaded(path!!, body)
                }
            }
        })
    }

    private fun onUploaded(path: String, response: JSONObject) {
        val camera = JSONObject()
        camera.put("resultCode", CustomCameraManager.SUCCESS)
        camera.put("resultMessage", CustomCameraManager.instance.getResultMessage(CustomCameraManager.SUCCESS))
        camera.put("resultData", JSONObject().put("sourcePath", path))
        // The side's entry holds the SUCCESS camera block and the server's JSON as received,
        // whatever that JSON says.
        result.put(currentType, JSONObject().put("camera", camera).put("upload", response))
        val view = cameraView ?: return
        view.showSuccess()
        val second = config.customSurfaceViewSecondType
        // Switches only while the current side is not already the second type, so the flow ends
        // after the second upload, or after the first when no second type is set.
        if (!TextUtils.isEmpty(second) && currentType != second) {
            // the second side: same flow with the second type and tip
            rootView?.postDelayed({
                currentType = second
                view.hideLoading()
                view.setCustomType(second)
                view.setTipText(config.secondTipMsg)
                view.reset()
                cameraManager.doStartPreview(surface, 0)
            }, 500)
            return
        }
        // Returns every side recorded in result, also after 500 ms.
        rootView?.postDelayed({
            setResult(Activity.RESULT_OK, Intent().putExtra("result", result.toString()))
            finish()
        }, 500)
    }

    private fun showError(message: String) {
        cameraView?.showError(message)
        // Restarts the preview so the same side can be taken again; currentType stays as it was.
        cameraManager.doStartPreview(surface, 0)
    }

    /**
     * Failures also finish with RESULT_OK, the outcome being in the JSON. A cancel adds no entry,
     * so cancelling on the first side returns an empty string, while cancelling on the second
     * keeps the first side's entry.
     */
    private fun finishWith(code: String) {
        if (code != CustomCameraManager.CANCEL) {
            val camera = JSONObject()
            camera.put("resultCode", code)
            camera.put("resultMessage", CustomCameraManager.instance.getResultMessage(code))
            result.put(currentType, JSONObject().put("camera", camera))
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("result", if (result.length() == 0) "" else result.toString()))
        finish()
    }

    /**
     * Index of the first back-facing camera, or 0 when none faces back.
     */
    private fun backCameraId(): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i
            }
        }
        return 0
    }

    override fun onResume() {
        super.onResume()
        // Reopens the camera released in onPause when the texture survived the pause. A new
        // texture opens it through onSurfaceTextureAvailable instead.
        cameraView?.getTextureView()?.surfaceTexture?.let {
            cameraManager.doOpenCamera(backCameraId())
            cameraManager.doStartPreview(it, 0)
        }
    }

    override fun onPause() {
        cameraManager.doStopPreview()
        cameraManager.doStopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same release as in onPause and onSurfaceTextureDestroyed, run after super.onDestroy.
        cameraManager.doStopPreview()
        cameraManager.doStopCamera()
    }
}
