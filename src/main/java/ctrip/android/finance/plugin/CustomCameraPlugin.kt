/*
 * Exposes two JavaScript-callable entry points to an H5 page. One opens an image picker that can
 * offer a camera capture mode, an album mode or both. The other compresses a local image to base64
 * and posts it to a URL supplied by the page. Both build an H5URLCommand from the raw parameter
 * string, read their arguments from it, and reply to the page through the command's callback tag.
 * Picker results go through callBackWithResult; upload replies go through callBackToH5 directly or
 * through callBackFailForUpload. Most methods first ask PatchProxy.proxy, with the companion
 * changeQuickRedirect field, whether to return early instead of running their own body.
 */
package ctrip.android.finance.plugin

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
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
import ctrip.android.view.h5.plugin.H5Plugin
import ctrip.android.view.h5.plugin.H5URLCommand
import ctrip.android.view.h5.view.H5Fragment
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Bound to the hosting H5Fragment; its activity is required when the picker is launched.
 */
class CustomCameraPlugin(h5Fragment: H5Fragment) : H5Plugin(h5Fragment) {


    var PLUGIN_TAG = "IDCardCamera_a"

    /**
     * Reads the "camera" and "album" argument objects into a CameraModel and a PickerModel, each
     * with its own isEnable flag. It then launches FinanceImagePicker, or replies with a parameter
     * error when neither mode is enabled.
     */
    @JavascriptInterface
    fun startIDCardCamera(paramString: String) {
        // When the proxy reports isSupported, the method returns without running its body.
        if (PatchProxy.proxy(arrayOf<Any>(paramString), this, changeQuickRedirect, false, 10085, arrayOf(
                String::class.java)).isSupported) {
            return
        }
        var hybridCmd = H5URLCommand(paramString)
        var cameraModel = CameraModel()
        try {
            // A missing "camera" object makes the reads below throw. The catch block then disables
            // the camera and logs the exception.
            var cameraArgument = hybridCmd.getArgumentsDict().optJSONObject("camera")
            cameraModel.imageType = cameraArgument.optString("imageType","")
            cameraModel.pageType = cameraArgument.optString("pageType","")
            cameraModel.tipMsg = cameraArgument.optString("tipMsg","")

             // resultType defaults to 0 when absent.
             cameraModel.resultType = cameraArgument.optInt("resultType",0)

            var marginScaleString = cameraArgument.optString("marginScale","")
            var marginScale = 0.0
            if(marginScaleString.isNotBlank()){
                marginScale = marginScaleString.toDouble();
            } else {
                marginScale = cameraArgument.optDouble("marginScale", 0.0)
            }


            // Clamps the margin to the range 0..1, so "1.5" becomes 1.0, -0.2 becomes 0.0 and
            // "0.3" stays 0.3.
            cameraModel.marginScale = Math.min(1.0, Math.max(0.0, marginScale))
        } catch (e: Throwable) {
            cameraModel.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(e, "c_pay_call_image_picker_camera_via_hybrid_failed")
        }
        // The camera's enabled state is decided here, after parsing, from verifyParams on the
        // three string fields.
        if (!verifyParams(cameraModel.imageType, cameraModel.pageType, cameraModel.tipMsg)) {
            PayLogUtil.payLogDevTrace("c_pay_call_image_picker_camera_via_hybrid_failed_verify_params", paramString)
            cameraModel.isEnable = false
        } else {
            cameraModel.isEnable = true
        }
        // The album mode is enabled only when an "album" object is present. canEditAlbum defaults
        // to false and resultType defaults to 0.
        var pickerModel = PickerModel()
        try {
            var albumArguments =hybridCmd.getArgumentsDict().optJSONObject("album")
            if(albumArguments != null){
                pickerModel.canEditAlbum = albumArguments.optBoolean("canEditAlbum",false)
                pickerModel.resultType =  albumArguments.optInt("resultType",0);
                pickerModel.isEnable =true
            }else{
                PayLogUtil.payLogDevTrace("c_pay_call_image_picker_album_is_null")
                pickerModel.isEnable =false
            }
        } catch (e: Throwable) {
            pickerModel.isEnable = false
            PayLogUtil.logExceptionWithDevTrace(e, "c_pay_call_image_picker_album_via_hybrid_failed")
        }

        // With both modes disabled there is nothing to show, so the page gets the request-params
        // error result instead.
        if (!cameraModel.isEnable && !pickerModel.isEnable) {
            callBackWithErrorParams(hybridCmd.callbackTagName)
            return
        }
        var imagePicker = FinanceImagePicker()
        imagePicker.selectImage(h5Fragment.activity!!,cameraModel, pickerModel, object : FinanceImagePicker.PickResult{
            override fun onPickResult(result: JSONObject) {
                // The picker's own resultCode decides whether callBackWithResult logs a failure
                // trace.
                var resultCode:String = result.optString("resultCode")
                callBackWithResult(hybridCmd.callbackTagName,result, resultCode);
            }

        })

    }

    /**
     * Validates the upload arguments on the calling thread, then hands compression and the network
     * request to a background thread through innerUploadImage. Exceptions thrown while the
     * arguments are read or the work is scheduled are logged, and no callback is sent for them.
     */
    @JavascriptInterface
    fun uploadImage(paramString: String) {
        if (PatchProxy.proxy(arrayOf<Any>(paramString), this, changeQuickRedirect, false, 10086, arrayOf(
                String::class.java)).isSupported) {
            return
        }
        var hybridCmd = H5URLCommand(paramString)
        var imageType: String
        var imagePath: String
        var imageKey: String
        var imageSize: Long
        var requestParams: JSONObject
        var requestUrl: String
        try {
            imageType = hybridCmd.argumentsDict.optString("imageType")
            imagePath = hybridCmd.argumentsDict.optString("imagePath")
            // The base64 data is stored under this key in the request body, and the key defaults
            // to "images". imageSize defaults to 0 when absent.
            imageKey = hybridCmd.argumentsDict.optString("imageKey","images")
            imageSize = hybridCmd.argumentsDict.optLong("imageSize")

            // A missing requestParams object is replaced with an empty one, so the image field can
            // still be added later.
            requestParams = hybridCmd.argumentsDict.optJSONObject("requestParams")  ;

            if(requestParams == null){
                requestParams = JSONObject()
            }

             requestUrl = hybridCmd.argumentsDict.optString("requestUrl","")

            // imagePath and requestUrl are both required. If either is empty, the page gets a
            // request-params error and nothing is uploaded.
            if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(requestUrl)) {
                callBackFailForUpload(
                    hybridCmd.callbackTagName,
                    CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS,
                    "缺少必要参数"
                )
                return
            }

            // The imageType "file" is rejected with the request-params error. Any other value,
            // including an empty one, goes ahead to the upload.
            if (TextUtils.equals(imageType, "file")) {

                callBackFailForUpload(
                    hybridCmd.callbackTagName,
                    CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS,
                    "file type 暂不支持"
                )
                return
            }


            ThreadUtils.runOnBackgroundThread(Runnable {
                // This check takes the plugin and all upload arguments, passes no receiver, and
                // uses the class-level changeQuickRedirect field.
                if (PatchProxy.proxy(
                        arrayOf<Any>(
                            this@CustomCameraPlugin,
                            hybridCmd,
                            requestUrl,
                            requestParams,
                            imageKey,
                            imagePath,
                            imageSize
                        ), null as Any?, CustomCameraPlugin.changeQuickRedirect, true, 10092, arrayOf(
                            ctrip.android.finance.plugin.CustomCameraPlugin::class.java,
                            H5URLCommand::class.java,
                            String::class.java,
                            JSONObject::class.java,
                            String::class.java,
                            String::class.java,
                            java.lang.Long.TYPE
                        )
                    ).isSupported
                ) {
                    return@Runnable
                }
                // Runs off the main thread because image compression and base64 encoding happen
                // inside this call.
                innerUploadImage(hybridCmd, requestUrl, requestParams, imageKey, imagePath, imageSize)
            })
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(e, "c_pay_call_upload_image_via_hybrid_failed");
        }
    }

    /**
     * Compresses the image, adds it to requestParams, and sends an HTTP request. The page then
     * receives either the response bean or a failure object.
     */
    private fun innerUploadImage(
        hybridCmd: H5URLCommand,
        requestUrl: String,
        requestParams: JSONObject,
        imageKey: String,
        imagePath: String,
        imageSize: Long
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    hybridCmd,
                    requestUrl,
                    requestParams,
                    imageKey,
                    imagePath,
                    imageSize
                ), this, CustomCameraPlugin.changeQuickRedirect, false, 10087, arrayOf(
                    H5URLCommand::class.java,
                    String::class.java,
                    JSONObject::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Long.TYPE
                )
            ).isSupported
        ) {
            return
        }
        /*
        将图片压缩并转为base64编码
         */

        LogUtil.d("CustomCameraPlugin, imagePath: " + imagePath);
        // imageSize is passed through to the compressor together with the path.
        var compressImageToBase64 = CameraImageUtil.compressImageToBase64(imagePath, imageSize);

        // An empty encoding result ends the upload with errcode "-1" before any request is built.
        if (TextUtils.isEmpty(compressImageToBase64)) {
            UBTLogUtil.logDevTrace("ocr_upload_image_base64_fail", null)
            callBackFailForUpload(hybridCmd.callbackTagName, "-1", "图片转码失败")
            return
        }

        UBTLogUtil.logTrace("ocr_upload_image", null)

        // This changes the caller's requestParams object in place, so the image field becomes part
        // of the body sent below.
        requestParams.put(imageKey, compressImageToBase64)

        val request =
            CTHTTPRequest.buildHTTPRequest(requestUrl, requestParams, JSONObject::class.java)

        // The timeout is 15000 ms.
        request.timeout(15000)

        // The request is configured to be sent immediately and with the SOTP proxy disabled.
        request.let {
            it.setSendImmediately(true)
            it.disableSOTPProxy(true)
        }

        // A non-empty "ua" argument from the page is sent as the User-Agent header. An empty one
        // leaves the headers untouched.
        hybridCmd.argumentsDict.optString("ua").let {
            if (!TextUtils.isEmpty(it)) {
                val map: MutableMap<String, String> = HashMap()
                map["User-Agent"] = it
                request.httpHeaders(map)
            }
        }



        CTHTTPClient.getInstance().sendRequest(request, object : CTHTTPCallback<JSONObject> {
            // Network failures are traced with result "0". The page receives the error's errorCode
            // as errcode together with a fixed network-failure message.
            override fun onError(cthttpError: CTHTTPError<*>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(cthttpError),
                        this,
                        changeQuickRedirect,
                        false,
                        10096,
                        arrayOf(CTHTTPError::class.java)
                    ).isSupported
                ) {
                    return
                }

                val map: MutableMap<String, String> = java.util.HashMap()
                map["result"] = "0"
                UBTLogUtil.logTrace("ocr_upload_image_result", map)


                // toString() is called on a nullable chain, so a missing error or exception still
                // produces a string value here.
                callBackFailForUpload(
                    hybridCmd.callbackTagName,
                    cthttpError?.exception?.errorCode.toString(),
                    "网络请求失败"
                )
            }

            // Any response that carries a bean counts as success (result "1"), and the bean is
            // passed to the page unchanged. A missing response or bean ends the upload with
            // errcode "-2".
            override fun onResponse(cthttpResponse: CTHTTPResponse<JSONObject>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(cthttpResponse),
                        this,
                        changeQuickRedirect,
                        false,
                        10095,
                        arrayOf(CTHTTPResponse::class.java)
                    ).isSupported
                ) {
                    return
                }

                val map: MutableMap<String, String> = java.util.HashMap()
                if (cthttpResponse?.responseBean != null) {
                    map["result"] = "1"
                    callBackToH5(hybridCmd.callbackTagName, cthttpResponse.responseBean)
                } else {
                    map["result"] = "0"
                    callBackFailForUpload(hybridCmd.callbackTagName, "-2", "网络请求结果异常")
                }
                UBTLogUtil.logTrace("ocr_upload_image_result", map)
            }
        })
    }

    /**
     * Builds the failure object {ret: false, errcode, errmsg} and sends it to the page's callback
     * tag.
     */
    private fun callBackFailForUpload(tagName: String, errcode: String, errMsg: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(tagName, errcode, errMsg),
                this,
                changeQuickRedirect,
                false,
                10088,
                arrayOf(String::class.java, String::class.java, String::class.java)
            ).isSupported
        ) {
            return
        }

        // A JSONException here is only printed, and whatever fields were already added are still
        // sent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ret", false)
            jsonObject.put("errcode", errcode)
            jsonObject.put("errmsg", errMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        callBackToH5(tagName, jsonObject)

    }

    /**
     * Sends the picker-style error object {resultCode, resultMessage} using the
     * FAILED_WITH_ERROR_REQUEST_PARAMS code. The message comes from CustomCameraManager's lookup
     * for that code.
     */
    private fun callBackWithErrorParams(tagName: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(tagName),
                this,
                changeQuickRedirect,
                false,
                10089,
                arrayOf(String::class.java)
            ).isSupported
        ) {
           return
        }

        val errorCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
        val jsonObject = JSONObject()
        try {
            jsonObject.put("resultCode", errorCode)
            jsonObject.put("resultMessage", CustomCameraManager.instance.getResultMessage(errorCode))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Routing the error through callBackWithResult means this code is also logged as a failure
        // there.
        callBackWithResult(tagName, jsonObject, errorCode)
    }



    /**
     * Returns true only when all three camera fields are valid. For example, "ENV", "Front" and
     * any non-empty tipMsg pass, while "env", "side" and a tip fail on pageType.
     */
    private fun verifyParams(imageType: String, pageType: String, tipMsg: String): Boolean {
        val patchResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(imageType, pageType, tipMsg),
            this,
            changeQuickRedirect,
            false,
            10090,
            arrayOf(String::class.java, String::class.java, String::class.java)
        )
        // When the proxy handles the call, its result is returned as the verification answer.
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }

        // imageType must be "env" or "clip", compared ignoring case.
        if(!"env".equals(imageType,true) && !"clip".equals(imageType, true)){
            return false
        }

        // pageType must be "front" or "back", compared ignoring case.
        if(!"front".equals(pageType, true) && !"back".equals(pageType, true)){
            return false
        }

        if(StringUtil.emptyOrNull(tipMsg)){
            return false
        }

        return true

    }


    /**
     * Forwards a picker result to the page. Any resultCode that does not equal
     * CustomCameraManager.SUCCESS, ignoring case, is logged first.
     */
    private fun callBackWithResult(tagName: String, result: JSONObject, resultCode: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(tagName, result, resultCode),
                this,
                changeQuickRedirect,
                false,
                10091,
                arrayOf(String::class.java, JSONObject::class.java, String::class.java)
            ).isSupported
        ) {
            return
        }

        if(!CustomCameraManager.SUCCESS.equals(resultCode,true)){
            PayLogUtil.payLogDevTrace("c_pay_hybird_camera_failed",resultCode);
        }

        callBackToH5(tagName, result)
    }


    companion object {
       /**
        * Starts as null and is read by the proxy checks throughout this class.
        */
       @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
