/*
 * Gets one image for an Activity, from a custom camera or the gallery, and delivers the outcome to
 * a PickResult as a JSONObject. selectImage and selectImageNew post their work to the UI thread.
 * selectImage goes through executeSelectImage, which shows a menu when both sources are enabled or
 * goes straight to callCamera or callImagePicker; selectImageNew always goes to callCameraNew. The
 * camera paths first hand a config object to CustomCameraManager.instance and only then start the
 * camera, and that config's getters read the captured model on every access. Each method body
 * first asks PatchProxy whether a redirect handles the call, and returns early if it does.
 */
package ctrip.android.finance.picker

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.camera.FinanceCustomCameraView
import ctrip.android.finance.cameraV2.CameraModelNew
import ctrip.android.finance.cameraV2.FinanceCustomCameraViewNew
import ctrip.business.pic.picupload.ImagePicker
import ctrip.business.pic.picupload.ImagePickerCallback
import ctrip.business.pic.picupload.ImagePickerMenuWindow
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no per-instance fields; the only field is the companion's changeQuickRedirect, which every
 * PatchProxy check in this class passes along with its own numeric id.
 */
class FinanceImagePicker {
    /**
     * One callback for success, cancel and failure alike. callCamera, callImagePicker,
     * onFailedResult and onPickCancel put resultCode at the top level, while callCameraNew either
     * nests its cancel code or forwards the camera's own JSON.
     */
    interface PickResult {
        fun onPickResult(result: JSONObject)
    }

    /**
     * 选择图片（相机或相册），在主线程执行
     */
    fun selectImage(
        context: Activity,
        cameraModel: CameraModel,
        pickerModel: PickerModel,
        resultCallBack: PickResult
    ) {
        // When PatchProxy reports isSupported, a redirect has already handled the call, so the
        // method returns before anything is posted to the UI thread.
        if (PatchProxy.proxy(
                arrayOf(
                    context, cameraModel,
                    pickerModel, resultCallBack
                ), this,
                changeQuickRedirect, false, 10036, arrayOf(
                    Activity::class.java, CameraModel::class.java,
                    PickerModel::class.java, PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        // executeSelectImage builds a popup and starts camera or gallery UI, so the whole
        // selection is posted to the UI thread.
        ThreadUtils.runOnUiThread {
            // The posted lambda has its own guard with a separate id and passes the outer instance
            // explicitly, so it can be redirected apart from selectImage itself.
            if (PatchProxy.proxy(
                    arrayOf(
                        this@FinanceImagePicker, context,
                        cameraModel, pickerModel, resultCallBack
                    ), null, changeQuickRedirect, true, 10044,
                    arrayOf(
                        FinanceImagePicker::class.java, Activity::class.java,
                        CameraModel::class.java, PickerModel::class.java, PickResult::class.java
                    )
                ).isSupported
            ) {
                return@runOnUiThread
            }
            // The models and callback are captured by the lambda and used when it runs, not when
            // selectImage returns.
            executeSelectImage(context, cameraModel, pickerModel, resultCallBack)
        }
    }

    /**
     * Counterpart of selectImage for CameraModelNew. There is no gallery option and no menu:
     * unless a redirect takes the call, it runs callCameraNew on the UI thread.
     */
    fun selectImageNew(context: Activity, cameraModel: CameraModelNew, resultCallBack: PickResult) {
        if (PatchProxy.proxy(
                arrayOf(
                    context, cameraModel,
                    resultCallBack
                ), this, changeQuickRedirect, false, 10037, arrayOf(
                    Activity::class.java, CameraModelNew::class.java,
                    PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        ThreadUtils.runOnUiThread {
            if (PatchProxy.proxy(
                    arrayOf(
                        this@FinanceImagePicker, context,
                        cameraModel, resultCallBack
                    ), null, changeQuickRedirect, true, 10045, arrayOf(
                        FinanceImagePicker::class.java, Activity::class.java,
                        CameraModelNew::class.java, PickResult::class.java
                    )
                ).isSupported
            ) {
                return@runOnUiThread
            }
            // Runs only if neither the outer guard nor this inner guard intercepted the call.
            callCameraNew(context, cameraModel, resultCallBack)
        }
    }

    /**
     * 执行选择照片
     * @param cameraModel CameraModel
     * @param pickerModel PickerModel
     * @param resultCallBack PickResult
     */
    private fun executeSelectImage(
        context: Activity,
        cameraModel: CameraModel,
        pickerModel: PickerModel,
        resultCallBack: PickResult
    ) {

        // Guard for executeSelectImage. When it fires, no menu is shown and no result is sent from
        // here.
        if (PatchProxy.proxy(
                arrayOf(
                    context, cameraModel,
                    pickerModel, resultCallBack
                ), this,
                changeQuickRedirect, false, 10038, arrayOf(
                    Activity::class.java, CameraModel::class.java,
                    PickerModel::class.java, PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        //都支持
        if (cameraModel.isEnable && pickerModel.isEnable) {
            // The menu is shown only in this branch, where both sources are enabled and the user
            // has to choose.
            val menuWindow = ImagePickerMenuWindow(context)
            menuWindow.showPopupWindow()
            menuWindow.setOutsideTouchable(false)
            // Item ids map as follows: 0 opens the camera, 1 opens the gallery, and 2 reports
            // CANCEL. Any other id only dismisses the window, and no result is sent to
            // resultCallBack.
            menuWindow.setOnMenuListener { view, viewId ->
                if (PatchProxy.proxy(
                        arrayOf(
                            menuWindow, this@FinanceImagePicker, context,
                            cameraModel, resultCallBack, pickerModel, view, viewId
                        ), null, changeQuickRedirect, true,
                        10046, arrayOf(
                            ImagePickerMenuWindow::class.java, FinanceImagePicker::class.java,
                            Activity::class.java, CameraModel::class.java, PickResult::class.java,
                            PickerModel::class.java, View::class.java, Int::class.javaPrimitiveType
                        )
                    ).isSupported
                ) {
                    return@setOnMenuListener
                }
                // The popup is dismissed before any branch runs, so it is gone before the camera
                // or gallery UI starts.
                menuWindow.dismissPopupWindow()
                when (viewId) {
                    0 -> callCamera(context, cameraModel, resultCallBack)
                    1 -> callImagePicker(context, pickerModel, resultCallBack)
                    2 -> {
                        // Choosing the cancel item returns an object whose only key is resultCode,
                        // set to CANCEL.
                        onFailedResult(
                            resultCallBack,
                            CustomCameraManager.CANCEL
                        )
                    }
                }
            }
        } else if (cameraModel.isEnable) {
            // Only the camera is enabled, so the menu is skipped.
            callCamera(context, cameraModel, resultCallBack)
        } else if (pickerModel.isEnable) {
            // Only the gallery is enabled, so the menu is skipped.
            callImagePicker(context, pickerModel, resultCallBack)
        } else {
            // With neither source enabled, the request is rejected as
            // FAILED_WITH_ERROR_REQUEST_PARAMS and no UI is shown.
            onFailedResult(resultCallBack, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS)
        }
    }

    /**
     * 调用自定义相机
     * @param cameraModel CameraModel
     * @param resultCallBack PickResult
     */
    private fun callCamera(
        context: Activity, cameraModel: CameraModel,
        resultCallBack: PickResult
    ) {
        // Guard for callCamera. When it fires, neither the config nor the camera start below
        // happens.
        if (PatchProxy.proxy(
                arrayOf(
                    context, cameraModel,
                    resultCallBack
                ), this,
                changeQuickRedirect, false, 10040, arrayOf(
                    Activity::class.java, CameraModel::class.java,
                    PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        //init
        CustomCameraManager.instance.setCustomConfig(
            object : CustomCameraManager.CustomCameraConfig {
                // Each getter in this config recomputes its value on every read. It returns
                // PatchProxy's result when a redirect supports it, and otherwise falls back to a
                // fixed value or a cameraModel field.
                override val customSurfaceViewName: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10051,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    // The fallback is the fully qualified class name of FinanceCustomCameraView,
                    // not an instance of it.
                    return FinanceCustomCameraView::class.java.name
                }

                override val customSurfaceViewType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10050,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    // The view type comes from cameraModel.pageType.
                    return cameraModel.pageType
                }

                override val imageType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10049,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.imageType
                }

                override val marginScale: Double get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10053,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return (proxyResult.result as Double)
                    }
                    // Both the redirected value and the fallback are Doubles taken as they are;
                    // nothing here clamps the range.
                    return cameraModel.marginScale
                }

                // Builds a new map on every read. It holds only the finance_camera_tip_text entry,
                // filled from cameraModel.tipMsg.
                override val settingTextMap: HashMap<String, CharSequence> get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10052,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as HashMap<String, CharSequence>
                    }
                    return hashMapOf<String, CharSequence>().apply {
                        put("finance_camera_tip_text", cameraModel.tipMsg)
                    }
                }
            })
        //startCamera
        CustomCameraManager.instance
            .startCamera(context, object : CustomCameraManager.PhotoTakedListener {
                // Wraps whatever the camera reports, whether success or failure, in the same
                // shape: resultCode and resultMessage passed through unchanged, plus resultData
                // carrying sourceType.
                override fun onPhotoResult(
                    resultCode: String,
                    resultMessage: String,
                    filePath: String,
                    type: String
                ) {
                    if (PatchProxy.proxy(
                            arrayOf(
                                resultCode, resultMessage,
                                filePath, type
                            ), this, changeQuickRedirect, false, 10054,
                            arrayOf(
                                String::class.java, String::class.java,
                                String::class.java, String::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    val jsonObject = JSONObject()
                    // A JSONException stops filling the object part way, but the partial object is
                    // still delivered below.
                    try {
                        jsonObject.put("resultCode", resultCode)
                        jsonObject.put("resultMessage", resultMessage)
                        val resultData = JSONObject()
                        // resultData is attached before it is filled; because it is the same
                        // object, keys added afterwards still show up in jsonObject.
                        jsonObject.put("resultData", resultData)
                        resultData.put("sourceType", type)
                        // resultType selects the payload: 1 gives only Base64, 2 gives only the
                        // path, and any other value gives both. For example, resultType 0 yields
                        // sourcePath and sourceBase64Data.
                        when (cameraModel.resultType) {
                            1 -> {//base64
                                val base64String =
                                    imageToBase64(filePath)
                                // imageToBase64 returns null when the file cannot be read.
                                // org.json's put with a null value removes the key, so in that
                                // case sourceBase64Data is simply absent.
                                resultData.put("sourceBase64Data", base64String)
                            }
                            2 -> {//filePath
                                resultData.put("sourcePath", filePath)
                            }
                            else -> {//both
                                // The path is written before encoding, so it is present even when
                                // the encoding comes back null.
                                resultData.put("sourcePath", filePath)
                                val base64String =
                                    imageToBase64(filePath)
                                resultData.put("sourceBase64Data", base64String)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The callback sits outside the try, so it fires even when building the JSON
                    // failed.
                    resultCallBack.onPickResult(jsonObject)
                }
            })
    }

    /**
     * Like callCamera, but the config also carries a second page type and tip, upload request
     * fields, an image size and an image key. The camera returns one JSON string, which is adapted
     * here.
     */
    private fun callCameraNew(
        context: Activity,
        cameraModel: CameraModelNew,
        resultCallBack: PickResult
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    context, cameraModel,
                    resultCallBack
                ), this,
                changeQuickRedirect, false, 10041, arrayOf(
                    Activity::class.java, CameraModelNew::class.java,
                    PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Registered before startCameraNew, so the camera can read these getters once it is
        // started.
        CustomCameraManager.instance.setCustomConfigNew(
            object : CustomCameraManager.CustomCameraConfigNew {
                override val customSurfaceViewName: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10060,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    // The fallback is the fully qualified class name of
                    // FinanceCustomCameraViewNew.
                    return FinanceCustomCameraViewNew::class.java.name
                }

                override val customSurfaceViewSecondType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10059,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    // The second page's type comes from cameraModel.secondPageType; pageType is
                    // handled by the getter below.
                    return cameraModel.secondPageType
                }

                override val customSurfaceViewType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10058,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.pageType
                }

                override val imageType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10055,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.imageType
                }

                override val marginScale: Double get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10061,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return (proxyResult.result as Double)
                    }
                    return cameraModel.marginScale
                }

                override val requestParams: JSONObject get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10063,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as JSONObject
                    }
                    // A null requestParams becomes an empty JSONObject, so the fallback path never
                    // returns null.
                    return cameraModel.requestParams ?: JSONObject()
                }

                override val requestUrl: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10064,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.requestUrl
                }

                override val secondTipMsg: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10057,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.secondTipMsg
                }

                override val tipMsg: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10056,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.tipMsg
                }

                override val uA: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10067,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    // The interface's uA maps to the model's ua field.
                    return cameraModel.ua
                }

                override val uploadImageType: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this, changeQuickRedirect, false,
                        10062, arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.uploadImageType
                }

                override val imageSize: Long get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this,
                        changeQuickRedirect, false, 10065,
                        arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return (proxyResult.result as Long)
                    }
                    // imageSize is passed through as a Long, without checks.
                    return cameraModel.imageSize
                }

                override val imageKey: String get() {
                    val proxyResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(), this, changeQuickRedirect, false,
                        10066, arrayOf()
                    )
                    if (proxyResult.isSupported) {
                        return proxyResult.result as String
                    }
                    return cameraModel.imageKey
                }
            })
        // The listener captures cameraModel, so resultType and pageType are read when the photo
        // result arrives.
        CustomCameraManager.instance
            .startCameraNew(context, object : CustomCameraManager.PhotoTakenListenerNew {
                override fun onPhotoResult(result: String) {
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            changeQuickRedirect, false, 10068, arrayOf(String::class.java)
                        ).isSupported
                    ) {
                        return
                    }
                    // An empty result or the literal text null counts as a cancel. For a pageType
                    // P, the reply is {P: {camera: {resultCode: CANCEL}}}, nested rather than top
                    // level.
                    if (TextUtils.isEmpty(result) || "null" == result) {
                        val obj = JSONObject()
                        val returnObj = JSONObject()
                        returnObj.put("resultCode", CustomCameraManager.CANCEL)
                        val cameraObj = JSONObject()
                        cameraObj.put("camera", returnObj)
                        obj.put(cameraModel.pageType, cameraObj)
                        // The return skips parsing, so a cancel never reaches the JSON parsing
                        // below.
                        resultCallBack.onPickResult(obj)
                        return
                    }
                    // Any other text is parsed as the camera's JSON and, apart from the Base64
                    // step, forwarded as it is.
                    val jsonObject = JSONObject(result)
                    val resultType: Int = cameraModel.resultType
                    // Only resultType 1 adds Base64; every other value forwards the camera's JSON
                    // untouched. The path is read from camera.resultData.sourcePath and the
                    // encoding is added next to it, so the path stays in the result as well.
                    if (resultType == 1) {
                        val cameraObj: JSONObject? = jsonObject.optJSONObject("camera")
                        val market: JSONObject? = cameraObj?.optJSONObject("resultData")
                        // If either the camera object or its resultData is missing, nothing is
                        // added and the JSON is forwarded unchanged.
                        if (market != null) {
                            // optString never returns null, so the let block always runs. A
                            // missing or unreadable file gives a null encoding, and put then
                            // leaves no sourceBase64Data key.
                            val photoPath: String? = market.optString("sourcePath")
                            market.put(
                                "sourceBase64Data",
                                photoPath?.let { imageToBase64(path = it) })
                        }
                    }
                    resultCallBack.onPickResult(jsonObject)
                }
            })
    }

    /**
     * Opens the gallery for a single image and turns the pick into the same resultCode,
     * resultMessage and resultData shape that callCamera builds.
     */
    private fun callImagePicker(
        context: Activity, pickerModel: PickerModel,
        resultCallBack: PickResult
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    context, pickerModel,
                    resultCallBack
                ), this,
                changeQuickRedirect, false, 10043, arrayOf(
                    Activity::class.java, PickerModel::class.java,
                    PickResult::class.java
                )
            ).isSupported
        ) {
            return
        }
        // The leading 1 asks for one image, and the album editing flag comes from
        // pickerModel.canEditAlbum; the other arguments are fixed.
        ImagePicker(context).openImagePicker(
            1,
            200 * 1024,
            pickerModel.canEditAlbum, false, true, false,
            "", "",
            object : ImagePickerCallback {
                override fun onPickSuccess(imageInfos: java.util.ArrayList<ImagePicker.ImageInfo?>?) {
                    if (PatchProxy.proxy(
                            arrayOf(imageInfos),
                            this,
                            changeQuickRedirect, false, 10070,
                            arrayOf(java.util.ArrayList::class.java)
                        ).isSupported
                    ) {
                        return
                    }
                    // Anything other than exactly one image, including a null list, is reported
                    // through onFailedResult as FAILED_WITH_SAVE.
                    if (null == imageInfos || imageInfos.size != 1) {
                        onFailedResult(
                            resultCallBack,
                            CustomCameraManager.FAILED_WITH_SAVE
                        )
                    } else {
                        // This object is built directly with SUCCESS instead of passing through a
                        // code from the picker.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put(
                                "resultCode",
                                CustomCameraManager.SUCCESS
                            )
                            jsonObject.put("resultMessage", "SUCCESS")
                            val resultData = JSONObject()
                            jsonObject.put("resultData", resultData)
                            // Gallery results are always tagged with sourceType env, whereas the
                            // camera path passes through the type the camera reports.
                            resultData.put("sourceType", "env")
                            // Same choice as in callCamera: 1 gives Base64 only, 2 gives the path
                            // only, and any other value gives both, all taken from the first
                            // ImageInfo's imagePath.
                            when (pickerModel.resultType) {
                                1 -> {//base64
                                    resultData.put(
                                        "sourceBase64Data",
                                        imageToBase64(imageInfos[0]!!.imagePath)
                                    )
                                }
                                2 -> {//filePath
                                    resultData.put(
                                        "sourcePath",
                                        imageInfos[0]!!.imagePath
                                    )
                                }
                                else -> {//both
                                    resultData.put(
                                        "sourcePath",
                                        imageInfos[0]!!.imagePath
                                    )
                                    resultData.put(
                                        "sourceBase64Data",
                                        imageToBase64(imageInfos[0]!!.imagePath)
                                    )
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Sent even if a JSONException cut the filling short.
                        resultCallBack.onPickResult(jsonObject)
                    }
                }

                // A cancel sends an object whose only key is resultCode, set to CANCEL. This is
                // the same shape onFailedResult builds, but it is built directly here.
                override fun onPickCancel() {
                    if (PatchProxy.proxy(
                            arrayOfNulls(0),
                            this,
                            changeQuickRedirect,
                            false,
                            10069,
                            arrayOfNulls(0)
                        ).isSupported
                    ) {
                        return
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("resultCode", CustomCameraManager.CANCEL)
                    resultCallBack.onPickResult(jsonObject)
                }
            })
    }

    /**
     * Reads the whole file into memory and encodes it. A redirect's result replaces this work, and
     * null means the file could not be read or encoding threw.
     */
    internal fun imageToBase64(path: String): String? {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(path),
            this,
            changeQuickRedirect, false, 10042, arrayOf(String::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        val readBinaryFromFile =
            FileUtil.readBinaryFromFile(path)
        // A null read, such as from a missing file, skips encoding and falls through to return
        // null.
        if (readBinaryFromFile != null) {
            try {
                // NO_WRAP produces a single line with no newline characters, so the string can sit
                // directly in a JSON value.
                return Base64.encodeToString(readBinaryFromFile, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Also reached after an exception, which is caught and printed, so callers only ever see
        // null for a failure.
        return null
    }

    /**
     * Sends an object whose only key is resultCode. It is used for the menu's cancel item, for a
     * request with no source enabled, and for a gallery pick that did not return exactly one
     * image.
     */
    internal fun onFailedResult(
        resultCallBack: PickResult,
        resultCode: String
    ) {
        if (PatchProxy.proxy(
                arrayOf(resultCallBack, resultCode),
                this,
                changeQuickRedirect, false, 10039, arrayOf(
                    PickResult::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // A fresh object on each call, so failures never share state.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("resultCode", resultCode)
        } catch (e: JSONException) {
            e.printStackTrace()

        }

        // Delivered even if put threw; in that case the object is empty.
        resultCallBack.onPickResult(jsonObject)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
