/*
 * Launches a face liveness check from a host activity and reports the outcome to a
 * StartLiveNessListener as JSON with returnCode, returnMessage and, when available, data and
 * faceData. startLiveNess validates the model and obtains a token through LivenessTokenHelper.
 * callLiveNess then starts one of two SDK activities with request code LIVE_NESS_DATA and
 * registers a one-shot result callback. That callback builds the result JSON on one of two paths,
 * chosen by PayFaceUtils.isOldSdk(), and both paths fetch face images by reflection. The images
 * may be recompressed before the listener is called.
 */
package ctrip.android.pay.facekit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.ImgCompress
import ctrip.android.pay.foundation.util.PayFaceUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.CtripActivityResultManager
import ctrip.foundation.util.LogUtil
import org.json.JSONArray
import org.json.JSONObject

object LivenessManager {
    /**
     * Used both to start the SDK activity and to match its result in the registered callback, so
     * the two uses must stay the same value.
     */
    const val LIVE_NESS_DATA: Int = 0x8003

    /**
     * Result builder for the newer SDK; a null Intent makes every extra empty. status "1" gives
     * returnCode "000000" with data {result:true, token}, "2" passes the SDK errorCode through,
     * and "3" becomes "8", which the callback counts as a cancel. Any other status leaves
     * returnCode unset, so the callback reads "" and logs a failure.
     */
    private fun getResult(token: String, data: Intent?): JSONObject {
        val resultJsonObj = JSONObject()
        val dataJsonObj = JSONObject()
        resultJsonObj.put("token", token)
        val status = data?.getStringExtra("status") ?: ""
        val errorCode = data?.getStringExtra("errorCode") ?: ""
        val errorMessage = data?.getStringExtra("errorMessage") ?: ""
        val faceDataPath = data?.getStringExtra("faceDataPath") ?: ""
        val errTips = data?.getStringExtra("errTips") ?: ""
        PayLogUtil.logDevTrace("o_pay_face_sdk_callback", hashMapOf("status" to status, "errorCode" to errorCode, "errorMessage" to errorMessage, "faceDataPath" to faceDataPath, "errTips" to errTips))
        try{
            resultJsonObj.put("returnMessage", errorMessage)
            resultJsonObj.put("errTips", errTips)
            when (status) {
                "1" -> {
                    resultJsonObj.put("returnCode", "000000")
                    dataJsonObj.put("result", true)
                    dataJsonObj.put("token", token)
                }

                "2" -> {
                    resultJsonObj.put("returnCode", errorCode)
                }

                "3" -> {
                    resultJsonObj.put("returnCode", "8")
                }
            }
            resultJsonObj.put("data", dataJsonObj)
        } catch (e: Exception) {
            // A throw while filling the JSON overwrites returnCode and returnMessage with the
            // INNER_ERROR values.
            val error = LivenessError.INNER_ERROR
            resultJsonObj.put("returnCode", error.errorcode)
            resultJsonObj.put("returnMessage", error.errorMsg)
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_face_result_convert_exception")
        }

        PayLogUtil.payLogDevTrace("o_pay_face_callback_v2", resultJsonObj.toString())
        // faceDataPath is not opened as a file; it becomes the "Class_method" descriptor that
        // getImageData splits.
        return handleImageDataV3(resultJsonObj, faceDataPath, token)
    }

    /**
     * v2拼接image数据
     */
    private fun addTokenToResult(token: String, returnData: String): JSONObject {
        // Old-SDK path, where returnData is the SDK's own JSON string. A blank string gives an
        // empty object with no token or returnCode. A string that fails to parse gives only the
        // INNER_ERROR code and message, because the token is added after parsing.
        var resultJsonObj = JSONObject()
        try {
            if (returnData.isNotBlank()) {
                resultJsonObj = JSONObject(returnData)
                resultJsonObj.put("token", token)
            }
        } catch (e: Exception) {
            val error = LivenessError.INNER_ERROR
            resultJsonObj.put("returnCode", error.errorcode)
            resultJsonObj.put("returnMessage", error.errorMsg)
        }

        return handleImageDataV2(resultJsonObj, token);
    }

    /**
     * 通过v2反射方式处理图片数据
     */
    private fun handleImageDataV2(resultJsonObj: JSONObject, token: String): JSONObject {
        // Expects data.faceDataClazz as a descriptor and a JSON array string back. A missing key,
        // an empty reply or a non-array reply throws and is swallowed, so the object is returned
        // without faceData.
        try {
            val dataJsonObj = resultJsonObj.optJSONObject("data")
            if (dataJsonObj != null && "" != dataJsonObj.get("faceDataClazz")) {
                val faceDataClazz = dataJsonObj.get("faceDataClazz") as String
                val data = getImageData(faceDataClazz, token)
                val faceArray = JSONArray(data)
                if (faceArray.length() != 0) {
                    //有图片数据的情况下才返回数据，否则不处理
                    resultJsonObj.put("faceData", faceArray)
                }
            }
        } catch (e: Exception) {

        }
        return resultJsonObj
    }

    private fun handleImageDataV3(jsonObject: JSONObject, faceDataPath: String, token: String): JSONObject {
        // Unlike the V2 path, the reflected call here must return a single JSON object, which is
        // wrapped as the only element of faceData. An empty path or empty reply leaves the object
        // unchanged, and so does a logged parse error.
        try {
            if (!TextUtils.isEmpty(faceDataPath)) {
                PayLogUtil.payLogDevTrace("o_pay_handle_imageDataV3", faceDataPath)
                // 通过反射调用人脸sdk
                val imageData = getImageData(faceDataPath, token)
                LogUtil.d("facekit", imageData)
                if (!TextUtils.isEmpty(imageData)) {
                    val imageJson = JSONObject(imageData)
                    val faceArray = JSONArray()
                    faceArray.put(imageJson)

                    if (faceArray.length() != 0) {
                        //有图片数据的情况下才返回数据，否则不处理
                        PayLogUtil.payLogDevTrace("o_pay_handle_imageDataV3_success")
                        jsonObject.put("faceData", faceArray)
                    }
                }
            }
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_face_handle_image_data_exception")
        }
        return jsonObject
    }

    /**
     * The descriptor is split on "_": the first part names a class whose static getInstance()
     * gives the receiver, and the second names a declared one-String method called with the token.
     * For example, "a.b.Kit_getFaceData" calls Kit.getInstance().getFaceData(token). A non-String
     * return gives "". Any failure, such as an unknown class, a missing method, or no "_" so
     * arr[1] is out of range, is logged and also gives "".
     */
    private fun getImageData(faceDataClazz: String, faceToken: String): String {
        var faceData: String? = ""
        try {
            //反射调用一键付faceKit方法，获取faceData的json串
            val arr = faceDataClazz.split("_")
            val clazz = Class.forName(arr[0])
            val m = clazz.getDeclaredMethod("getInstance")
            val ins = m.invoke(null)
            val m1 = clazz.getDeclaredMethod(arr[1], String::class.java)
            m1.isAccessible = true
            val data = m1.invoke(ins, faceToken)
            if (data is String) {
                faceData = data
            }

        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_face_getImageData_invoke_error")
            return ""
        }
        return faceData ?: ""
    }

    /**
     * Early failures (bad parameters or token fetch) reach the listener with only returnCode and
     * returnMessage.
     */
    private fun resultCallBack(result: LivenessError, listener: StartLiveNessListener) {
        val resultJsonObj = JSONObject()
        resultJsonObj.put("returnCode", result.errorcode)
        resultJsonObj.put("returnMessage", result.errorMsg)
        listener.liveNessDataCallback(resultJsonObj)
    }

    /**
     * Only the base activity type is handled. Any other activity, including null, is just logged,
     * and the listener is never called. On success the token helper passes back a model, and
     * callLiveNess launches the SDK with that model.
     */
    fun startLiveNess(activity: Activity?, livenessModel: LivenessModel, listener: StartLiveNessListener) {
        if (activity is CtripBaseActivity) {
            val error = checkParams(livenessModel)
            if (error != null) {
                resultCallBack(error, listener)
                return
            }
            PayLogUtil.payLogDevTrace("o_pay_face_start", "platform:${livenessModel.platform}，tokenEmpty:${TextUtils.isEmpty(livenessModel.token)}")
            LivenessTokenHelper(object : LivenessTokenHelper.LivenessTokenListener {
                override fun getTokenFailed(result: LivenessError) {
                    resultCallBack(result, listener)
                }

                override fun getTokenSuccess(livenessModel: LivenessModel) {
                    callLiveNess(activity, listener, livenessModel)
                }

            }).getToken(activity, livenessModel)
        } else {
            PayLogUtil.payLogDevTrace("o_pay_face_start_faile", "activity type is wrong")
        }

    }

    private fun checkParams(liveness: LivenessModel): LivenessError? {

        // orderParam means any order identifier is present. tokenParam means requestID plus a
        // non-blank nonce, and a null nonce counts as blank.
        val orderParam = liveness.orderID != 0L || liveness.requestID.isNotBlank() || liveness.businessType != 0
        val tokenParam = liveness.requestID.isNotBlank() && (liveness.nonce?.isNotBlank() ?: false)
        var result: LivenessError? = null
        // Any of token, orderParam or tokenParam skips the source and productNo checks. Otherwise
        // source is checked first, so a model with both fields blank reports SOURCE_ERROR.
        if (liveness.token.isNotBlank() || orderParam || tokenParam) {
        } else if (liveness.source.isBlank())
            result = LivenessError.SOURCE_ERROR
        else if (liveness.productNo.isBlank()) {
            result = LivenessError.PRODUCTNO_ERROR
        }

        // The old SDK also needs step, which it receives as "actions", unless order identifiers
        // exist, and this check runs only when no earlier error was found. For example, old SDK
        // with token "abc", no order fields and step "" gives STEP_ERROR.
        if (PayFaceUtils.isOldSdk() && result == null && liveness.step.isBlank() && !orderParam) {
            result = LivenessError.STEP_ERROR
        }

        if (result != null) {
            PayLogUtil.payLogDevTrace("o_pay_face_params_error", "info: source=${liveness.source} productNo=${liveness.productNo} platform=${liveness.platform} \n code: ${result.errorcode} msg: ${result.errorMsg}")
        }
        return result
    }

    /**
     * 唤起人脸识别SDK页面
     */
    private fun callLiveNess(activity: Activity?, listener: StartLiveNessListener, livenessModel: LivenessModel) {
        // Both branches address an activity by class name inside the host's own package, and the
        // check URL depends on Env.isTestEnv(). The old SDK takes one Bundle. The newer one takes
        // separate extras, with ext sent as "terminalInfo" and hideTips sent as a string.
        try {
            val intent = Intent()
            if (PayFaceUtils.isOldSdk()) {
                activity?.packageName?.let { intent.setClassName(it, "com.lantalio.atom.meglive.facekit.activity.OldDetectActivityActivity") }

                val launchBundle = Bundle()
                launchBundle.putString("checkFaceUrl", if (Env.isTestEnv()) "http://faceid.test.example" else "https://m.pay.example/restapi/cf")
                launchBundle.putString("actions", livenessModel.step)
                launchBundle.putString("token", livenessModel.token)
                launchBundle.putString("ext", livenessModel.ext)
                launchBundle.putString("skipVerify", livenessModel.skipVerify)

                intent.putExtras(launchBundle)
            } else {
                val map: MutableMap<String, Any> = HashMap()
                map["hideTips"] = livenessModel.hideTips
                map["faceTokenEmpty"] = TextUtils.isEmpty(livenessModel.faceToken)
                map["faceDataEmpty"] = TextUtils.isEmpty(livenessModel.faceData)
                map["tokenEmpty"] = TextUtils.isEmpty(livenessModel.token)
                PayLogUtil.logDevTrace("o_pay_new_version_facekit_sdk", map)
                activity?.packageName?.let { intent.setClassName(it, "com.lantalio.faceverify.ui.DetectActivity") }

                intent.putExtra("checkFaceUrl", if (Env.isTestEnv()) "http://jr.test.example/nemoweb/face/checkFace.do" else "https://jr.pay.example/nemoweb/face/checkFace.do")
                intent.putExtra("token", livenessModel.token)
                intent.putExtra("terminalInfo", livenessModel.ext)
                intent.putExtra("hideTips", livenessModel.hideTips.toString())
                intent.putExtra("faceToken", livenessModel.faceToken)
                intent.putExtra("faceData", livenessModel.faceData)
            }

            PayLogUtil.logTrace("c_pay_facecheck_apply", PayLogUtil.getTraceExt(CtripPaySOTPClient.payOrderCommModel))
            PayLogUtil.payLogDevTrace("o_pay_facecheck_apply")

            activity?.startActivityForResult(intent, LIVE_NESS_DATA)
            //人脸页面禁用原生的切换动画
            activity?.overridePendingTransition(0, 0)
        } catch (e: Throwable) {
            // A launch failure, including a missing SDK activity, returns before the result
            // callback is registered, so the listener is not called.
            CommonUtil.showToast("调用人脸识别失败")
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_face_start_fail")
            return
        }
        // The compress size is captured in the callback because compression happens only when the
        // result arrives.
        addCtripOnActivityResultCallbacks(livenessModel.token, livenessModel.compressWidth, livenessModel.compressHeight, listener)
    }

    private fun addCtripOnActivityResultCallbacks(token: String, compressWidth: Int, compressHeight: Int, listener: StartLiveNessListener) {
        CtripActivityResultManager.getInstance()
            .addCtripOnActivityResultCallbacks(object : CtripActivityResultManager.CtripOnActivityResultCallback {
                // Other request codes return false and leave the callback registered. On
                // LIVE_NESS_DATA it removes itself first, so it handles only one result. A result
                // code other than RESULT_OK then returns false without calling the listener.
                override fun onResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                    if (requestCode == LIVE_NESS_DATA) {
                        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this)
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                val resultStr = data?.getStringExtra("result") ?: ""//老逻辑的返回值
                                // The old SDK returns one JSON string under "result"; the newer
                                // SDK returns separate extras, which getResult reads.
                                val result = if (PayFaceUtils.isOldSdk()) addTokenToResult(token, resultStr) else getResult(token, data)
                                val returnCode = result?.optString("returnCode", "")

                                // "000000" is success and "8" is a user cancel. Everything else,
                                // including a missing code, is traced as a failure and also raises
                                // the warning below.
                                if ("000000" == returnCode) {
                                    PayLogUtil.logTrace("c_pay_facecheck_suc", PayLogUtil.getTraceExt(CtripPaySOTPClient.payOrderCommModel))
                                    PayLogUtil.payLogDevTrace("o_pay_facecheck_suc")
                                } else if ("8" == returnCode) {
                                    PayLogUtil.logTrace("c_pay_facecheck_cancle", PayLogUtil.getTraceExt(CtripPaySOTPClient.payOrderCommModel))
                                    PayLogUtil.payLogDevTrace("o_pay_facecheck_cancle")
                                } else {
                                    PayLogUtil.logTrace("c_pay_facecheck_fail", PayLogUtil.getTraceExt(CtripPaySOTPClient.payOrderCommModel))
                                    PayLogUtil.payLogDevTrace("o_pay_facecheck_fail")
                                }
                                //面容sdk 识别失败埋点
                                if ("000000" != returnCode && "8" != returnCode) {
                                    PayLogUtil.logDevTraceWithWarnV2("o_pay_face_identify_fail", "人脸SDK返回识别失败", "P2", hashMapOf("rc" to returnCode, "extendKey" to (result?.optString("returnMessage", "")
                                            ?: ""), "token" to token,"v3" to ((!PayFaceUtils.isOldSdk()).toString())))
                                }
                                // Compression needs both sizes to be positive; for example, 0 by
                                // 480 skips it.
                                if (compressWidth > 0 && compressHeight > 0) {
                                    imagCompress(result, compressWidth, compressHeight)
                                }

                                listener.liveNessDataCallback(result)
                                LogUtil.d("Live", resultStr)
                                if (PayFaceUtils.isOldSdk()) {
                                    PayLogUtil.payLogDevTrace("o_pay_face_result", if (resultStr.isBlank()) "result null" else "has result")
                                }
                            } catch (e: Exception) {
                                // A parse or listener exception is only logged. true is still
                                // returned because the request code was handled.
                                LogUtil.d("error when parse liveness", e)
                                PayLogUtil.payLogDevTrace("o_pay_face_parse_fail", e.message)
                            }
                            return true
                        }
                    }
                    return false
                }
            })
    }

    /**
     * 图片处理
     **/
    private fun imagCompress(resultJson: JSONObject?, width: Int, height: Int) {
        // Rebuilds faceData from each item's "image", compressed to width by height. Items with an
        // empty image are dropped, and no other keys are copied. faceData is always replaced: with
        // an empty array when none existed, or with the items compressed so far if a later item
        // throws.
        val compressedImage: JSONArray = JSONArray()
        try {
            val faceDataArray: JSONArray? = resultJson?.optJSONArray("faceData")
            if (faceDataArray != null && faceDataArray.length() > 0) {
                PayLogUtil.payLogDevTrace("o_pay_picture_compress_start")
                val startTime = System.currentTimeMillis();

                for (i in 0 until faceDataArray.length()) {
                    val item: String = faceDataArray.getJSONObject(i).optString("image", "")
                    if (!TextUtils.isEmpty(item)) {
                        val base64Str = ImgCompress.getInstance().compress(item, width, height)
                        val imageJson = JSONObject()
                        imageJson.put("image", base64Str)
                        compressedImage.put(imageJson)
                    }
                }
                val timeConsuming = System.currentTimeMillis() - startTime
                PayLogUtil.logDevTrace("o_pay_picture_compress_end", hashMapOf("width" to timeConsuming))
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        resultJson?.remove("faceData")
        resultJson?.put("faceData", compressedImage)
    }


    /**
     * Functional interface, so callers can pass a lambda; it receives both early errors from
     * resultCallBack and parsed SDK results.
     */
    fun interface StartLiveNessListener {
        fun liveNessDataCallback(result: JSONObject)
    }

}
