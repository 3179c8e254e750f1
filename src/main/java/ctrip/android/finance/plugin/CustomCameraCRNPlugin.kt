/*
 * Exposes two React Native bridge methods under the module name IDCardCamera: one opens an image
 * picker offering camera and/or album, the other uploads a local image as Base64 over HTTP.
 * startIDCardCamera builds a CameraModel and a PickerModel from the JS params and enables each
 * source only if its params parse and validate. uploadImage checks its params on the calling
 * thread, then moves compression and the request to a background thread. Results reach JS through
 * callBackWithResult, which sends a success map together with the result data and logs codes other
 * than SUCCESS.
 */
package ctrip.android.finance.plugin

import android.app.Activity
import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.picker.FinanceImagePicker
import ctrip.android.finance.picker.PickerModel
import ctrip.android.finance.util.CameraImageUtil
import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.reactnative.plugins.CRNPlugin
import ctrip.android.reactnative.plugins.CRNPluginMethod
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

class CustomCameraCRNPlugin : CRNPlugin {
    override fun getPluginName(): String {
        return "IDCardCamera"
    }

    @CRNPluginMethod("startIDCardCamera")
    fun startIDCardCamera(activity: Activity, function: String, param: ReadableMap, callback: Callback) {
        val callCameraModel: CameraModel = CameraModel()
        try {
            val cameraMap: ReadableMap? = param.getMap("camera")
            // Kotlin string templates turn null into the text "null", so a missing camera map or
            // key yields the literal "null", which verifyParams rejects for imageType and
            // pageType.
            callCameraModel.imageType = "${cameraMap?.getString("imageType")}"
            callCameraModel.pageType = "${cameraMap?.getString("pageType")}"
            callCameraModel.tipMsg = "${cameraMap?.getString("tipMsg")}"
            // With no camera map the result type falls back to 0.
            callCameraModel.resultType = cameraMap?.getInt("resultType") ?: 0
            // marginScale may arrive as a JS number or a numeric string, e.g. "0.2" becomes 0.2; a
            // non-numeric string throws and lands in the catch below.
            val flag: Double = if (cameraMap != null && cameraMap.hasKey("marginScale") && cameraMap.getType("marginScale") == ReadableType.Number) {
                cameraMap.getDouble("marginScale")
            } else {
                cameraMap?.getString("marginScale")?.toDouble() ?: 0.0
            }
            // Clamps to the range 0 to 1 and maps NaN to 0, e.g. 1.5 gives 1.0 and -0.3 gives 0.0.
            val margin = min(1.0, max(0.0, if (flag.isNaN()) 0.0 else flag))
            callCameraModel.marginScale = margin
        } catch (t: Throwable) {
            callCameraModel.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_image_picker_camera_via_crn_failed")
        }
        // The camera's enabled flag is set here from the parsed values, after the try block above.
        if (!verifyParams(callCameraModel.imageType, callCameraModel.pageType, callCameraModel.tipMsg)) {
            PayLogUtil.payLogDevTrace("c_pay_call_image_picker_camera_via_crn_failed_verify_params", param.toHashMap().toString())
            callCameraModel.isEnable = false
        } else {
            callCameraModel.isEnable = true
        }
        val pickerModel = PickerModel()
        try {
            val albumMap: ReadableMap? = param.getMap("album")
            // Only a present album map enables the album source; a missing canEditAlbum or
            // resultType key throws and disables it.
            if (null != albumMap) {
                pickerModel.canEditAlbum = albumMap.getBoolean("canEditAlbum")
                pickerModel.resultType = albumMap.getInt("resultType")
                pickerModel.isEnable = true
            } else {
                PayLogUtil.payLogDevTrace("c_pay_call_image_picker_album_is_null")
                pickerModel.isEnable = false
            }
        } catch (t: Throwable) {
            pickerModel.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(t, "c_pay_call_image_picker_album_via_crn_failed")
        }

        // When neither source is usable, JS gets FAILED_WITH_ERROR_REQUEST_PARAMS and no picker
        // opens.
        if (!callCameraModel.isEnable && !pickerModel.isEnable) {
            callBackWithErrorParams(function, callback)
            return
        }
        // The picker reports back asynchronously, and its resultCode decides whether
        // callBackWithResult logs a failure.
        FinanceImagePicker().selectImage(activity, callCameraModel, pickerModel, object : FinanceImagePicker.PickResult {
            override fun onPickResult(result: JSONObject) {
                val resultCode = result.optString("resultCode")
                callBackWithResult(result, resultCode, function, callback)
            }
        })

    }

    @CRNPluginMethod("uploadImage")
    fun uploadImage(activity: Activity, function: String, param: ReadableMap, callback: Callback) {
        // Any exception while reading the params is reported as missing parameters.
        try {
            val imageType = param.getString("imageType")
            val imagePath = param.getString("imagePath") ?: ""
            var imageKey = param.getString("imageKey")
            val imageSize = param.getDouble("imageSize")
            // An empty or null key becomes "images", the body field that will carry the Base64
            // data.
            if (TextUtils.isEmpty(imageKey)) {
                imageKey = "images"
            }
            val params = param.getMap("requestParams")
            // Without requestParams the body starts as an empty JSON object; the image is added to
            // it later.
            val jsonObject: JSONObject = ReactNativeJson.convertMapToJson(params) ?: JSONObject()
            val url = param.getString("requestUrl") ?: ""
            val ua = param.getString("ua") ?: ""
            if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(url)) {
                // The "file" image type is refused before any background work starts.
                if (TextUtils.equals(imageType, "file")) {
                    callBackFailForUpload(function, callback, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS, "file type 暂不支持")
                    return
                }
                // Compression and the network call run off the calling thread, so the JS callback
                // fires later from that work.
                val uploadImageTask = {
                    innerUploadImage(function, callback, url, jsonObject, imageKey, imagePath, ua, imageSize.toLong())
                }
                ThreadUtils.runOnBackgroundThread(uploadImageTask)
            } else {
                callBackFailForUpload(function, callback, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS, "缺少必要参数")
            }
        } catch (t: Throwable) {
            callBackFailForUpload(function, callback, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS, "缺少必要参数")
        }
    }

    /**
     * Compresses the image to Base64 within imageSize, adds it to the request body under imageKey
     * and posts the body to url. Encoding failures report "-1" and responses without a body report
     * "-2".
     */
    private fun innerUploadImage(function: String, callback: Callback, url: String, params: JSONObject, imageKey: String?, imagePath: String, ua: String, imageSize: Long) {
        LogUtil.d("CustomCameraPlugin, imagePath: $imagePath")
        val base64 = CameraImageUtil.compressImageToBase64(imagePath, imageSize)
        if (TextUtils.isEmpty(base64)) {
            UBTLogUtil.logDevTrace("ocr_upload_image_base64_fail", null)
            callBackFailForUpload(function, callback, "-1", "图片转码失败")
            return
        }
        UBTLogUtil.logTrace("ocr_upload_image", null)
        imageKey?.let {
            params.put(it, base64)
        }
        // Requests use a 15000 ms timeout, are sent immediately and skip the SOTP proxy.
        val request = CTHTTPRequest.buildHTTPRequest(url, params, JSONObject::class.java)
        request.timeout(15000L)
        request.setSendImmediately(true)
        request.disableSOTPProxy(true)

        // A User-Agent header is sent only when JS supplied one.
        if (!TextUtils.isEmpty(ua)) {
            val map = HashMap<String, String>()
            map["User-Agent"] = ua
            request.httpHeaders(map)
        }
        CTHTTPClient.getInstance().sendRequest(request, object : CTHTTPCallback<JSONObject> {
            override fun onError(error: CTHTTPError<*>?) {
                val logMap = HashMap<String, String>()
                logMap["result"] = "0"
                UBTLogUtil.logTrace("ocr_upload_image_result", logMap)
                // If the error or its exception is null, the code becomes the text "null".
                callBackFailForUpload(function, callback, error?.exception?.errorCode.toString(), "网络请求失败")
            }

            override fun onResponse(response: CTHTTPResponse<JSONObject>?) {

                val logMap = HashMap<String, String>()
                // A non-null body is forwarded unchanged as the JS data, marked with the SUCCESS
                // code.
                if (response?.responseBean != null) {
                    logMap["result"] = "1"
                    callBackWithResult(response.responseBean, CustomCameraManager.SUCCESS, function, callback)
                } else {
                    logMap["result"] = "0"
                    callBackFailForUpload(function, callback, "-2", "网络请求结果异常")
                }
                UBTLogUtil.logTrace("ocr_upload_image_result", logMap)
            }


        })
    }

    /**
     * Passes only when imageType is env or clip, pageType is front or back (case ignored), and
     * tipMsg is non-empty; e.g. ("CLIP", "Back", "x") passes while ("env", "side", "x") fails.
     */
    private fun verifyParams(imageType: String?, pageType: String?, tipMsg: String?): Boolean {
        if (!"env".equals(imageType, ignoreCase = true) && !"clip".equals(imageType, ignoreCase = true)) {
            return false
        }
        if (!"front".equals(pageType, ignoreCase = true) && !"back".equals(pageType, ignoreCase = true)) {
            return false
        }
        return !StringUtil.emptyOrNull(tipMsg)
    }

    /**
     * Builds the upload failure shape {ret: false, errcode, errmsg}, and errcode doubles as the
     * code that callBackWithResult logs.
     */
    private fun callBackFailForUpload(function: String, callback: Callback, errcode: String, errMsg: String) {
        val result = JSONObject()
        try {
            result.put("ret", false)
            result.put("errcode", errcode)
            result.put("errmsg", errMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackWithResult(result, errcode, function, callback)
    }

    /**
     * Uses the picker's result shape {resultCode, resultMessage}, which differs from the upload
     * failure shape.
     */
    private fun callBackWithErrorParams(function: String, callback: Callback) {
        val code = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
        val result = JSONObject()
        try {
            result.put("resultCode", code)
            result.put("resultMessage", CustomCameraManager.instance.getResultMessage(code))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackWithResult(result, code, function, callback)
    }

    /**
     * The first callback argument is a success map whatever the outcome, so JS must read the data
     * to tell failure apart. If JSON conversion throws, the exception is printed and the callback
     * is skipped.
     */
    private fun callBackWithResult(result: JSONObject, resultCode: String, function: String, callback: Callback) {

        // Codes are compared with case ignored, and anything other than SUCCESS is logged before
        // delivery.
        if (!CustomCameraManager.SUCCESS.equals(resultCode, ignoreCase = true)) {
            PayLogUtil.payLogDevTrace("c_pay_crn_camera_failed", resultCode)
        }
        val successMap = CRNPluginManager.buildSuccessMap(function)
        try {
            val data = ReactNativeJson.convertJsonToMap(result)
            callback.invoke(successMap, data)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
