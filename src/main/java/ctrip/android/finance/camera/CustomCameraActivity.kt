/*
 * Runs a full-screen capture screen that hands the caller either a saved JPEG path or a reason
 * code. onCreate builds the screen's view by reflection from a class name in CustomCameraManager's
 * config and takes that view's TextureView. When the texture is ready, prepareCamera picks a
 * camera id. It then opens the camera through the shared FinanceCameraManager and starts the
 * preview at an angle worked out from the display rotation. The view's shutter listener sets
 * isCosumenBackKey and asks the manager for a picture. onPictureTaken then hands the bytes to a
 * background thread, where handleBitmap crops and writes the file before a UI-thread step sets the
 * result and finishes. From the shutter press on, isCosumenBackKey keeps the camera open across
 * pauses and swallows the back key.
 */
package ctrip.android.finance.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.ctrip.apm.uiwatch.UIWatchIgnore
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.finance.util.CameraViewUtil
import ctrip.android.finance.util.FoldDeviceUtils
import ctrip.android.pay.common.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

@UIWatchIgnore
class CustomCameraActivity : CtripBaseActivity(), Camera.PictureCallback,
    TextureView.SurfaceTextureListener {
    val TAG = "CustomCameraActivity"
    /**
     * Folder under the app media folder that receives every capture; onCreate creates it when it
     * is missing.
     */
    private val mPath = FileUtil.MEDIA_FOLDER + "photo/"
    private var mSurfaceView: TextureView? = null
    /**
     * Shared manager from getInstance that owns the open Camera; every open, preview, stop and
     * capture on this screen goes through it.
     */
    private var mCameraInterface: FinanceCameraManager? = null
    /**
     * Clockwise angle last handed to doStartPreview; prepareCamera sets it from
     * getCameraDisplayOrientation.
     */
    private var mCameraOrientation = 0
    /**
     * Becomes true when the shutter is pressed and is reset only in onCreate. While true, the back
     * key is consumed and onPause and onResume leave the camera alone.
     */
    private var isCosumenBackKey = false
    /**
     * When true, prepareCamera looks for a front-facing camera and handleBitmap applies a
     * mirroring matrix.
     */
    private var mFront = false
    private var rootView: RelativeLayout? = null
    /**
     * True when the screen stays in portrait and the root layout is turned 90 degrees instead; it
     * is passed on to adjustPreviewLayout.
     */
    private var mIsTabletExtend = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Each method here starts with a PatchProxy check. When the check reports the call as
        // supported, the method returns at once, with the proxy's result where a value is
        // expected.
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                9884,
                arrayOf<Class<*>>(Bundle::class.java)
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, so initSetting must come first.
        initSetting()
        hideSystemUI()
        setContentView(R.layout.payv2_custom_root_camera_view)
        rootView = findViewById(R.id.payv2_root_view)
        mCameraInterface = FinanceCameraManager.getInstance()

        // 获取当前屏幕的方向
        val rotation = windowManager.defaultDisplay.rotation
        // 折叠屏展开（宽高比小于4:3）且处于自然方向时，旋转根布局而不切换横屏
        mIsTabletExtend = DeviceUtil.getScreenHeight().toFloat() / DeviceUtil.getScreenWidth() < 1.3333334f && FoldDeviceUtils.isFoldDevice(this) && rotation == Surface.ROTATION_0
        if (!mIsTabletExtend) {
            // 设置屏幕方向为横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            rootView?.rotation = 90f
        }
        // initCustomView assigns mSurfaceView, so it must run before the listener is attached. If
        // it fails, it has already called cancel, and the safe call below attaches nothing.
        initCustomView()
        mSurfaceView?.surfaceTextureListener = this
        val mediaStorageDir = File(mPath)
        // mkdirs also creates missing parent folders. A folder that cannot be created only shows
        // up later, as a save failure in handleBitmap.
        if (!(mediaStorageDir.exists() && mediaStorageDir.isDirectory)) {
            mediaStorageDir.mkdirs()
        }
        isCosumenBackKey = false
        // The manager comes from getInstance, so any camera still open on it is stopped here. The
        // camera for this screen is opened in onSurfaceTextureAvailable, and again in onResume
        // after a pause released it.
        mCameraInterface!!.doStopPreview()
        mCameraInterface!!.doStopCamera()
    }

    override fun onResume() {
        super.onResume()
        // Reopens the camera released in onPause when the texture survived the pause. A new
        // texture opens it through onSurfaceTextureAvailable instead.
        if (!isCosumenBackKey) {
            mSurfaceView?.surfaceTexture?.let { prepareCamera(it) }
        }
    }

    override fun onPause() {
        // Once the shutter is pressed the camera is kept, so the pending picture still arrives.
        if (!isCosumenBackKey) {
            mCameraInterface?.doStopPreview()
            mCameraInterface?.doStopCamera()
        }
        super.onPause()
    }

    private fun initSetting() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9888, arrayOf<Class<*>>()).isSupported) {
            return
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun hideSystemUI() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9885, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val decorView = window.decorView
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment; they hide again on their own,
        // so the preview keeps the whole screen.
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) // hide nav bar
        decorView.systemUiVisibility = uiOptions
    }

    private fun initCustomView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9886, arrayOf<Class<*>>()).isSupported) {
            return
        }
        try {
            // The class name comes from the config, so the screen's layout can be swapped. A
            // missing class, or no constructor taking a Context, throws and lands in the catch
            // below.
            val clazz = baseContext.classLoader.loadClass(CustomCameraManager.instance.config.customSurfaceViewName)
            val `object` = clazz.getConstructor(Context::class.java).newInstance(baseContext)
            // An object that is not both a CustomCameraView and a View is ignored: nothing is
            // added, mSurfaceView stays null and no camera is opened.
            if (`object` is CustomCameraView && `object` is View) {
                val activity = this
                val view = `object` as View
                mSurfaceView = `object`.textureView
                `object`.setCancelListener { v -> cancel(CustomCameraManager.CANCEL) }
                // The listener shows the loading state and sets isCosumenBackKey before asking for
                // the picture. It passes this activity, which implements Camera.PictureCallback.
                `object`.setTakePhotoListener { v ->
                    `object`.startLoading()
                    isCosumenBackKey = true
                    mCameraInterface!!.doTakePicture(activity)
                }
                `object`.setCustomType(CustomCameraManager.instance.config.customSurfaceViewType)
                if (rootView != null) {
                    rootView?.addView(view)
                }
                // post runs the adjustment on a later pass of the UI loop, after the view has been
                // added to rootView.
                rootView?.post { `object`.adjustPreviewLayout(mIsTabletExtend) }
                // initText runs inside the try, so a key with no TextView of that tag throws a
                // null dereference and ends in a FAILED_WITH_CALL_CAMERA cancel.
                initText(`object`, CustomCameraManager.instance.config.settingTextMap)
            }
        } catch (t: Throwable) {
            // cancel finishes the activity, but onCreate still runs to its end after this method
            // returns.
            cancel(CustomCameraManager.FAILED_WITH_CALL_CAMERA)
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_camera_failed")
        }
    }

    private fun initText(rootView: View, settingText: HashMap<String, CharSequence>) {
        if (PatchProxy.proxy(arrayOf(rootView, settingText), this, changeQuickRedirect, false, 9887, arrayOf<Class<*>>(View::class.java, HashMap::class.java)).isSupported) {
            return
        }
        // Each map key is a view tag, and each value replaces that TextView's text; an empty map
        // changes nothing.
        val entrys = settingText.entries
        for (entry in entrys) {
            val view = rootView.findViewWithTag<TextView>(entry.key)
            view.text = entry.value
        }
    }

    private fun cancel(code: String) {
        if (PatchProxy.proxy(
                arrayOf(code), this, changeQuickRedirect, false, 9889, arrayOf<Class<*>>(String::class.java)
            ).isSupported
        ) {
            return
        }
        val intent = Intent()
        intent.putExtra(RESULT_CODE, code)
        // The reason travels in RESULT_CODE beside RESULT_CANCELED, so a caller reads the extra to
        // tell a user cancel from a view that could not be built.
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    private fun prepareCamera(mSurfaceView: SurfaceTexture) {
        if (PatchProxy.proxy(
                arrayOf<Any>(mSurfaceView), this, changeQuickRedirect,
                false, 9890, arrayOf<Class<*>>(SurfaceTexture::class.java)).isSupported
        ) {
            return
        }
        // 得到camera的数量
        val numCameras = Camera.getNumberOfCameras()
        val info = CameraInfo()
        var cameraId = 0
        // 找到需要开启的camera
        if (mFront) {
            // 使用前置摄像头,对应的还有后置摄像头CAMERA_FACING_BACK
            for (i in 0 until numCameras) {
                // The lookup goes through the privacy hook, which fills info only when the privacy
                // check allows it; otherwise info keeps the values it already had.
                CustomCameraActivityBoostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(i, info)
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i
                    break
                }
            }
        } else {
            for (i in 0 until numCameras) {
                CustomCameraActivityBoostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(i, info)
                if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i
                    break
                }
            }
        }
        // The camera must be open before its preview angle is applied and the preview is attached
        // to this texture.
        mCameraInterface!!.doOpenCamera(cameraId)
        mCameraOrientation = getCameraDisplayOrientation(this, cameraId)
        mCameraInterface!!.doStartPreview(mSurfaceView, mCameraOrientation)
    }

    private fun getCameraDisplayOrientation(activity: Activity, cameraId: Int): Int {
        val proxyResult = PatchProxy.proxy(
            arrayOf(activity, cameraId),
            this,
            changeQuickRedirect,
            false,
            9900,
            arrayOf<Class<*>>(Activity::class.java, Int::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val info = CameraInfo()
        CustomCameraActivityBoostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_CameraHook_getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay
            .rotation
        // A rotation outside the four constants leaves degrees at 0.
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Worked case for a back camera with orientation 90 at ROTATION_0: (90 - 0 + 360) % 360 =
        // 90. For a front camera with orientation 270 at ROTATION_0, 270 is mirrored to (360 -
        // 270) % 360 = 90.
        var result: Int
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            // compensate the mirror
            result = (360 - result) % 360
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        return result
    }

    private fun getCorpRect(bitmap: Bitmap): Rect {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any>(
                bitmap
            ), this, changeQuickRedirect, false, 9899,
            arrayOf<Class<*>>(Bitmap::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Rect
        }
        val width = bitmap.width
        val height = bitmap.height
        val config = CustomCameraManager.instance.config
        // Only an imageType equal to CLIP, ignoring case, gets a clipped rect. Any other value
        // keeps the whole frame, so a 1920x1080 capture stays Rect(0, 0, 1920, 1080).
        if (CustomCameraManager.CLIP.equals(config.imageType, ignoreCase = true)) {
            val marginScale = config.marginScale.toFloat()
            return CameraViewUtil.getClipRect(width, height, 0.7f, marginScale, marginScale)
        }
        return Rect(0, 0, width, height)
    }

    /**
     * 处理合成图片，保存到本地
     */
    private fun handleBitmap(data: ByteArray?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data), this, changeQuickRedirect, false, 9893,
                arrayOf<Class<*>>(ByteArray::class.java)
            ).isSupported
        ) {
            return
        }
        // result turns false only when opening, transforming, compressing or writing throws; it
        // decides which code the caller receives.
        var result = true
        var bitmap: Bitmap? = null
        // With null data, or bytes BitmapFactory cannot decode, bitmap stays null. The stream
        // below still creates the file, nothing is written into it and result stays true.
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        }
        // 保存图片
        val file = File(mPath + System.currentTimeMillis() + ".jpg")
        val fileOutputStream: FileOutputStream
        try {
            fileOutputStream = FileOutputStream(file)
            if (bitmap != null) {
                val matrix = Matrix()
                // For the front camera, the matrix ends up mirroring across the bitmap width and
                // then turning 90 degrees. For the back camera it stays identity, so createBitmap
                // only crops.
                if (mFront) {
                    matrix.preRotate(270f)
                    matrix.setScale(-1f, 1f)
                    matrix.postTranslate(bitmap.width.toFloat(), 0f)
                    matrix.postRotate(90f)
                }
                // createBitmap cuts the crop rect out of the decoded frame and applies the matrix
                // to that region. A rect reaching past the bitmap makes it throw, which sets
                // result to false.
                val corpRect = getCorpRect(bitmap)
                val copppeImage =
                    Bitmap.createBitmap(
                        bitmap,
                        corpRect.left + 0,
                        corpRect.top + 0,
                        corpRect.width() - 0,
                        corpRect.height() - 0,
                        matrix,
                        false
                    )
                // Quality 50 on the 0–100 JPEG scale keeps the file smaller at some cost in
                // detail.
                copppeImage.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                // The scan broadcast asks the media scanner to index the new file; it is sent only
                // when a bitmap was written.
                ThreadUtils.runOnUiThread {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(file, this@CustomCameraActivity),
                            null,
                            changeQuickRedirect,
                            true,
                            9905,
                            arrayOf<Class<*>>(File::class.java, CustomCameraActivity::class.java)
                        ).isSupported
                    ) {
                        return@runOnUiThread
                    }
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + file.absolutePath)
                        )
                    )
                }
            }
        } catch (t: Throwable) {
            result = false
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_save_camera_file_failed")
        }
        // The result is delivered on the UI thread whether or not the save succeeded, and the
        // activity finishes in both cases.
        ThreadUtils.runOnUiThread {
            if (PatchProxy.proxy(
                    arrayOf(result, file, this@CustomCameraActivity),
                    null,
                    changeQuickRedirect,
                    true,
                    9906,
                    arrayOf<Class<*>>(
                        Boolean::class.java,
                        File::class.java,
                        CustomCameraActivity::class.java
                    )
                ).isSupported
            ) {
                return@runOnUiThread
            }
            val data2 = Intent()
            // Both outcomes return RESULT_OK with the file path, so callers tell SUCCESS from
            // FAILED_WITH_SAVE only by the RESULT_CODE extra.
            if (result) {
                data2.putExtra(RESULT_CODE, CustomCameraManager.SUCCESS)
                data2.putExtra(IMAGE_PATH, file.absolutePath)
                setResult(Activity.RESULT_OK, data2)
            } else {
                data2.putExtra(RESULT_CODE, CustomCameraManager.FAILED_WITH_SAVE)
                data2.putExtra(IMAGE_PATH, file.absolutePath)
                setResult(Activity.RESULT_OK, data2)
            }
            finish()
        }
    }

    override fun onPictureTaken(data: ByteArray?, camera: Camera) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data, camera),
                this,
                changeQuickRedirect,
                false,
                9892,
                arrayOf<Class<*>>(ByteArray::class.java, Camera::class.java)
            ).isSupported
        ) {
            return
        }
        // 暂停预览
        mCameraInterface!!.doStopPreview()
        // Decoding and writing happen off the camera callback; handleBitmap posts its own result
        // back to the UI thread.
        ThreadUtils.runOnBackgroundThread { handleBitmap(data) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                keyCode,
                event
            ), this, changeQuickRedirect, false, 9894,
            arrayOf<Class<*>>(Int::class.java, KeyEvent::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // After the shutter press, back returns true without calling super, so the user cannot
        // leave while the picture is being saved.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCosumenBackKey) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    surface,
                    width,
                    height
                ), this, changeQuickRedirect, false, 9895,
                arrayOf<Class<*>>(
                    SurfaceTexture::class.java,
                    Int::class.java,
                    Int::class.java
                )
            ).isSupported
        ) {
            return
        }
        LogUtil.d(TAG, "onSurfaceTextureAvailable  width = $width height = $height")
        // Opens the camera for a fresh texture; a texture that outlived a pause is reopened by
        // onResume instead.
        prepareCamera(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    surface,
                    width,
                    height
                ), this, changeQuickRedirect, false, 9896,
                arrayOf<Class<*>>(
                    SurfaceTexture::class.java,
                    Int::class.java,
                    Int::class.java
                )
            ).isSupported
        ) {
            return
        }
        LogUtil.d(TAG, "onSurfaceTextureSizeChanged  width = $width height = $height")
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any>(
                surface
            ), this, changeQuickRedirect, false, 9897,
            arrayOf<Class<*>>(SurfaceTexture::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // Surface will be destroyed when we return, so stop the preview.
        mCameraInterface!!.doStopPreview()
        mCameraInterface!!.doStopCamera()
        LogUtil.d(TAG, "onSurfaceTextureDestroyed  ")
        // Returning true tells TextureView that it may release the SurfaceTexture itself.
        return true
    }

    /**
     * Runs for every preview frame; after the proxy check it does nothing.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    surface
                ), this, changeQuickRedirect, false, 9898,
                arrayOf<Class<*>>(SurfaceTexture::class.java)
            ).isSupported
        ) {
            return
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Result extra keys: IMAGE_PATH holds the saved file's absolute path, and RESULT_CODE
         * holds one of the CustomCameraManager codes.
         */
        val IMAGE_PATH: String = "image-path"
        val RESULT_CODE: String = "result-code"

        @JvmStatic
        internal fun getCameraInfo(cameraId: Int, info: Camera.CameraInfo) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(cameraId, info),
                    null,
                    changeQuickRedirect,
                    true,
                    9891,
                    arrayOf<Class<*>>(Int::class.java, Camera.CameraInfo::class.java)
                ).isSupported
            ) {
                return
            }
            Camera.getCameraInfo(cameraId, info)
        }
    }
}
