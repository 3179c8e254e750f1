/*
 * Lets an H5 page open an ID-card camera or album picker and upload a compressed image, through
 * JavaScript-callable methods. Each entry method checks permission, parses its JSON arguments with
 * H5URLCommand and validates them. It then either answers at once with an error payload or hands
 * off to FinanceImagePicker or to an HTTP request. Results reach the page through callBackToH5
 * under the command's callback tag, and callBackWithResult adds a dev trace for any non-success
 * code. Uploads run on a background thread, and the picker and network callbacks answer
 * asynchronously.
 */
package ctrip.android.finance.plugin

import android.text.TextUtils
import android.webkit.JavascriptInterface

import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.cameraV2.CameraModelNew
import ctrip.android.finance.picker.FinanceImagePicker
import ctrip.android.finance.picker.PickerModel
import ctrip.android.finance.util.CameraImageUtil
import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.view.h5v2.plugin.H5Plugin
import ctrip.android.view.h5v2.plugin.H5URLCommand
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONException
import org.json.JSONObject

import kotlin.math.max
import kotlin.math.min

class CustomCameraPluginV2 : H5Plugin() {

    var PLUGIN_TAG = "IDCardCamera_a"

    /**
     * Opens the camera, the album, or both, depending on which argument blocks parse and validate.
     * The page gets an immediate error only when neither the camera model nor the picker model
     * ends up enabled.
     */
    @JavascriptInterface
    fun startIDCardCamera(paramString: String) {
        if (!permissionIsGranted(TAG, "startIDCardCamera")) {
            return
        }
        val command = H5URLCommand(paramString)
        val model = CameraModel()
        try {
            // A missing camera object or a marginScale string that cannot be parsed as a number
            // throws here. The catch below then disables the camera model and logs the exception.
            val camera = command.argumentsDict.optJSONObject("camera")
            model.apply {
                imageType = camera.optString("imageType", "")
                pageType = camera.optString("pageType", "")
                tipMsg = camera.optString("tipMsg", "")
                resultType = camera.optInt("resultType", 0)
                val marginScaleStr = camera.optString("marginScale", "")
                // marginScale may arrive as a string or as a number, so the string form is tried
                // first and the numeric form is the fallback, defaulting to 0.
                var marginScale = when {
                    marginScaleStr.isBlank() -> camera.optDouble("marginScale", 0.toDouble())
                    else -> marginScaleStr.toDouble()
                }
                // Clamps marginScale to the range 0 to 1: "1.5" becomes 1.0 and -0.2 becomes 0.0.
                marginScale = max(0.toDouble(), marginScale)
                marginScale = min(1.toDouble(), marginScale)
                this.marginScale = marginScale
            }
        } catch (t: Throwable) {
            model.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_image_picker_camera_via_hybrid_failed")
        }

        // The verification result decides isEnable in both branches, so it overrides the value set
        // in the catch above.
        if (!verifyParams(model.imageType, model.pageType, model.tipMsg)) {
            PayLogUtil.payLogDevTrace("c_pay_call_image_picker_camera_via_hybrid_failed_verify_params", paramString)
            model.isEnable = false
        } else {
            model.isEnable = true
        }
        // The album settings are independent of the camera settings, so a valid album block alone
        // is enough to continue.
        val pickerModel = PickerModel()
        try {
            val netImagePickerJsonObj = command.argumentsDict.optJSONObject("album")
            if (netImagePickerJsonObj != null) {
                pickerModel.canEditAlbum = netImagePickerJsonObj.optBoolean("canEditAlbum", false)
                pickerModel.resultType = netImagePickerJsonObj.optInt("resultType", 0)
                pickerModel.isEnable = true
            } else {
                PayLogUtil.payLogDevTrace("c_pay_call_image_picker_album_is_null")
                pickerModel.isEnable = false
            }
        } catch (t: Throwable) {
            pickerModel.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_image_picker_album_via_hybrid_failed")
        }
        // Fails only if both sources are unusable. The error payload uses the request-params
        // failure code.
        if (!model.isEnable && !pickerModel.isEnable) {
            callBackWithErrorParams(command.callbackTagName)
        } else {
            val financeImagePicker = FinanceImagePicker()
            // The fragment must be attached, because !! throws if activity is null. The picker's
            // resultCode is forwarded so that failures get logged.
            financeImagePicker.selectImage(h5Fragment.activity!!, model, pickerModel, object : FinanceImagePicker.PickResult {
                override fun onPickResult(result: JSONObject) {
                    val resultCode = result.optString("resultCode")
                    callBackWithResult(command.callbackTagName, result, resultCode)
                }
            })
        }
    }

    /**
     * A variant that needs both a camera block and an upload block. Errors are collected into
     * errorCode/errorMsg, and a later check overwrites an earlier one, so only the last failure
     * found is reported.
     */
    @JavascriptInterface
    fun startIDCardCameraNew(paramString: String) {
        if (!permissionIsGranted(TAG, "startIDCardCameraNew")) {
            return
        }
        val command = H5URLCommand(paramString)
        val cmn = CameraModelNew()
        var errorCode = ""
        var errorMsg = ""

        // Unlike startIDCardCamera, marginScale is read here only as a number and is not clamped.
        command.argumentsDict.optJSONObject("camera")?.let {
            cmn.apply {
                imageType = it.optString("imageType", "")
                pageType = it.optString("pageType", "")
                secondPageType = it.optString("secondPageType", "")
                tipMsg = it.optString("tipMsg", "")
                secondTipMsg = it.optString("secondTipMsg", "")
                resultType = it.optInt("resultType", 0)
                marginScale = it.optDouble("marginScale", 0.toDouble())
            }
        } ?: run {
            errorCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
            errorMsg = "缺少必要参数"
        }
        // The upload block must have a non-empty requestUrl and a requestParams object, and an
        // uploadImageType of "file" is rejected.
        command.argumentsDict.optJSONObject("upload")?.let {
            cmn.run {
                uploadImageType = it.optString("imageType")
                requestParams = it.optJSONObject("requestParams")
                requestUrl = it.optString("requestUrl")
                imageSize = it.optLong("imageSize", 0)
                imageKey = it.optString("imageKey", "images")
                ua = it.optString("ua", "")
            }
            if (cmn.requestUrl.isNullOrEmpty() || cmn.requestParams == null) {
                errorCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
                errorMsg = "缺少必要参数"
            } else {//判断不支持类型
                if (TextUtils.equals(cmn.uploadImageType, "file")) {
                    errorCode = CustomCameraManager.FAILED_WITH_ERROR_FILE_TYPE
                    errorMsg = "暂不支持上传file类型"
                }
            }
        } ?: run {
            errorCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
            errorMsg = "缺少必要参数"
        }

        // A non-empty errorMsg is the only failure signal. The error is nested under pageType so
        // the page can read it in the same shape as a picker result.
        if (errorMsg.isNotEmpty()) {
            callBackWithErrorParamsNew(command.callbackTagName, cmn.pageType, errorCode, errorMsg)
        } else {
            val financeImagePicker = FinanceImagePicker()
            financeImagePicker.selectImageNew(h5Fragment.activity!!, cmn, object : FinanceImagePicker.PickResult {

                override fun onPickResult(result: JSONObject) {
                    // Defaults to the other-reason code, which is kept if the expected nested
                    // camera object is missing from the result.
                    var erc = CustomCameraManager.FAILED_WITH_OTHER_REASON
                    // When secondPageType is set, its entry takes precedence and pageType is not
                    // consulted. The code is read from result[pageKey].camera.resultCode.
                    if (!TextUtils.isEmpty(cmn.secondPageType)) {
                        val camera_01 = result.optJSONObject(cmn.secondPageType)
                        camera_01?.let {
                            val camera = it.optJSONObject("camera")
                            if (camera != null) {
                                erc = camera.optString("resultCode")
                            }
                        }
                    } else if (!TextUtils.isEmpty(cmn.pageType)) {
                        val camera_01 = result.optJSONObject(cmn.pageType)
                        camera_01?.let {
                            val camera = it.optJSONObject("camera")
                            if (camera != null) {
                                erc = camera.optString("resultCode")
                            }
                        }
                    }
                    callBackWithResult(command.getCallbackTagName(), result, erc)
                }
            })
        }
    }

    /**
     * Validates the arguments on the calling thread, then compresses and posts the image from a
     * background thread. An exception thrown here is only logged and sends no callback.
     */
    @JavascriptInterface
    fun uploadImage(paramString: String) {
        if (!permissionIsGranted(TAG, "uploadImage")) {
            return
        }
        val command = H5URLCommand(paramString)
        try {
            val imageType = command.argumentsDict.optString("imageType")
            val imagePath = command.argumentsDict.optString("imagePath")
            var imageKey = command.argumentsDict.optString("imageKey", "images")
            val imageSize = command.argumentsDict.optLong("imageSize")
            // requestParams falls back to an empty object so that innerUploadImage can always add
            // the image field to it.
            val requestParams = command.argumentsDict.optJSONObject("requestParams") ?: JSONObject()
            var requestUrl = command.argumentsDict.optString("requestUrl", "")

            // Both imagePath and requestUrl are required; missing either returns an error before
            // any background work starts.
            if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(requestUrl)) {
                callBackFailForUpload(command.callbackTagName, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS, "缺少必要参数")
                return
            }
            // This rejection reports the request-params code rather than the file-type code that
            // startIDCardCameraNew uses.
            if (TextUtils.equals(imageType, "file")) {
                callBackFailForUpload(command.callbackTagName, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS, "file type 暂不支持")
            } else {
                ThreadUtils.runOnBackgroundThread(Runnable {
                    innerUploadImage(command, requestUrl, requestParams, imageKey, imagePath, imageSize)
                })
            }
        } catch (t: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_upload_image_via_hybrid_failed")
        }
    }

    /**
     * Runs off the main thread. It encodes the image, sends it as a JSON field, and reports the
     * outcome to the page.
     */
    private fun innerUploadImage(command: H5URLCommand, requestUrl: String, requestParams: JSONObject, imageKey: String, imagePath: String, size: Long) {
        LogUtil.d("CustomCameraPlugin, imagePath: $imagePath")
        // size is passed to the compressor as given; uploadImage's optLong makes it 0 when absent.
        // An empty result means encoding failed, and the page gets errcode "-1".
        val base64String = CameraImageUtil.compressImageToBase64(imagePath, size)
        if (TextUtils.isEmpty(base64String)) {
            UBTLogUtil.logDevTrace("ocr_upload_image_base64_fail", null)
            callBackFailForUpload(command.callbackTagName, "-1", "图片转码失败")
            return
        } else {
            UBTLogUtil.logTrace("ocr_upload_image", null)
        }
        // This mutates requestParams, adding the base64 image under imageKey, which defaults to
        // "images".
        requestParams.put(imageKey, base64String)

        val request = CTHTTPRequest.buildHTTPRequest(requestUrl, requestParams, JSONObject::class.java)
        // The timeout is 15000 ms, the request is sent immediately, and the SOTP proxy is
        // bypassed.
        request.timeout(15000)
        request.setSendImmediately(true)
        request.disableSOTPProxy(true)
        // The ua argument becomes a User-Agent header only when it is non-empty.
        var userAgent = command.argumentsDict.optString("ua")
        if(!TextUtils.isEmpty(userAgent)){
            val headerMap = hashMapOf<String, String>()
            headerMap.put("User-Agent", userAgent)
            request.httpHeaders(headerMap)
        }
        CTHTTPClient.getInstance().sendRequest(request, object : CTHTTPCallback<JSONObject> {

            // Logs the trace with result "0" before calling back.
            override fun onError(error: CTHTTPError<*>?) {
                HashMap<String, String>().apply {
                    put("result", "0")
                    UBTLogUtil.logTrace("ocr_upload_image_result", this)
                    // When error or its exception is null, the safe-call chain yields null and
                    // toString() sends the text "null" as errcode.
                    callBackFailForUpload(command.callbackTagName, error?.exception?.errorCode.toString(), "网络请求失败")
                }
            }

            // A non-null responseBean is the only success case, and the bean is passed straight to
            // the page. A null response and a null bean both produce errcode "-2".
            override fun onResponse(response: CTHTTPResponse<JSONObject>?) {
                HashMap<String, String>().apply {
                    response?.let {
                        if (it.responseBean != null) {
                            put("result", "1")
                            callBackToH5(command.callbackTagName, it.responseBean)
                        } else {
                            put("result", "0")
                            callBackFailForUpload(command.callbackTagName, "-2", "网络请求结果异常")
                        }
                    }?: run {
                        put("result", "0")
                        callBackFailForUpload(command.callbackTagName, "-2", "网络请求结果异常")
                    }
                    // Logged after the callback, with the result flag set by whichever branch ran.
                    UBTLogUtil.logTrace("ocr_upload_image_result", this)
                }

            }
        })
    }

    /**
     * Builds the upload failure payload {ret: false, errcode, errmsg}.
     */
    private fun callBackFailForUpload(tagName: String, errcode: String, errmsg: String) {
        val jsObject = JSONObject()
        try {
            jsObject.put("ret", false)
            jsObject.put("errcode", errcode)
            jsObject.put("errmsg", errmsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackToH5(tagName, jsObject)
    }

    /**
     * Sends the request-params failure code along with its message from CustomCameraManager.
     * Routing it through callBackWithResult means the failure is also traced.
     */
    private fun callBackWithErrorParams(targetName: String) {
        val resultCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
        val jsonObject = JSONObject()
        try {
            jsonObject.put("resultCode", resultCode)
            jsonObject.put("resultMessage", CustomCameraManager.instance.getResultMessage(resultCode))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackWithResult(targetName, jsonObject, resultCode)
    }

    /**
     * Produces {flag: {camera: {resultCode, resultMessage}}}, the nesting that
     * startIDCardCameraNew's pick callback reads from picker results.
     */
    private fun callBackWithErrorParamsNew(tagName: String, flag: String, errorCode: String, errorMsg: String) {
        val resultJson = JSONObject()
        val cameraJson = JSONObject()
        val resultJsonJson = JSONObject()
        try {
            resultJson.put(flag, cameraJson)
            cameraJson.put("camera", resultJsonJson)
            resultJsonJson.put("resultCode", errorCode)
            resultJsonJson.put("resultMessage", errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackToH5(tagName, resultJson)
    }

    /**
     * The comparison ignores case, so "SUCCESS" and "success" both skip the trace. The result is
     * forwarded in every case.
     */
    private fun callBackWithResult(targetName: String, result: JSONObject, resultCode: String) {
        if (!CustomCameraManager.SUCCESS.equals(resultCode, ignoreCase = true)) {
            PayLogUtil.payLogDevTrace("c_pay_hybird_camera_failed", resultCode)
        }
        callBackToH5(targetName, result)
    }

    //判断参数是否有误
    private fun verifyParams(imageType: String, pageType: String, tipMsg: String): Boolean {

        // Returns true only when imageType is env or clip, pageType is front or back (both
        // ignoring case), and tipMsg is non-empty. For example, ("CLIP", "Back", "tip") passes,
        // while ("env", "side", "tip") fails.
        if ("env".equals(imageType, ignoreCase = true) || "clip".equals(imageType, ignoreCase = true)) {
            return if ("front".equals(pageType, ignoreCase = true) || "back".equals(pageType, ignoreCase = true)) {
                if (StringUtil.emptyOrNull(tipMsg)) {
                    false
                } else {
                    true
                }
            } else {
                false
            }
        } else {
            return false
        }
    }
}
