/*
 * Turns native and qrn requests for payment verification into Bus calls. setPassword and
 * callSetPassword send a JSON string to the asynchronous "paymentVerify/setPasswordInfo" endpoint.
 * callPasswordWithApi, callVerify, verifyPassWord and verifySMSCode send a JSONObject to
 * "paymentVerify/showPasswordControl", and qrnPaySetPassword hands the request to the password
 * service from CtripPayInit. Each of these stops with a dev trace when the Activity is null, and
 * most wrap the caller's callback so the reply is parsed, logged or stamped with its request ID
 * before it is passed on. Smaller helpers join strings, test result code 12 and map insurance
 * models.
 */
package ctrip.android.pay.business.utils

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.bus.Bus
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.paybase.utils.password.IPayPasswordCallback
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.model.InsuranceInfoModel
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付密码帮助类
 */
class PayBusinessUtil private constructor() {

    /**
     * Holds the credentials sent in the "authInfo" field. It is serialized with fastjson's
     * JSON.toJSONString, so these property names become the JSON keys. The empty-string defaults
     * mean all three keys are present even when a caller sets only one, as verifySMSCode does with
     * phoneNo.
     */
    class AuthInfo : ViewModel() {
        var phoneNo: String = ""
        var smsCode: String = ""
        var password: String = ""
    }

    companion object {
        /**
         * Every PatchProxy.proxy check in this class reads this field. Whether a method runs its
         * own body depends on what PatchProxy reports for that call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        //api参数 type
        const val PASSWORD_VERIFY = 1
        const val FINGER_VERIFY = 2
        const val SMS_VERIFY = 3
        const val SEND_SMS_CODE = 4
        const val FORGETPASSWORD = 5
        const val LOSS_SMS = 6

        /**
         * Builds the extra map for logDevTrace from a fixed module name, the calling function's
         * name and a data string. Callers pass "" or the JSON text going in or coming out.
         * Example: params("callVerify", "{}") gives module=PayBusinessUtil, function=callVerify,
         * data={}.
         */
        private fun params(functionName: String, data: String): HashMap<String, String> {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(functionName, data),
                    PayBusinessUtil.Companion,
                    PayBusinessUtil.changeQuickRedirect, false, 15422,
                    arrayOf<Class<*>>(String::class.java, String::class.java))
            // When PatchProxy reports the call as supported, its result replaces the whole method
            // body. The same early-return check opens every method in this class, and each method
            // passes its own fixed id.
            if (result.isSupported) {
                return result.result as HashMap<String, String>
            }
            val map = HashMap<String, String>()
            map["module"] = "PayBusinessUtil"
            map["function"] = functionName
            map["data"] = data
            return map
        }

        /**
         * 通过api调用设置密码
         */
        fun setPassword(context: Activity?, source: String?, passwordToken: String? = "", ext: String? = "",
                        callback: ICtripPayVerifyResultCallback?, isFullPage: Boolean = false, orderInfo: PayOrderCommModel?, loadingStyle: Int? = 1,
                        loadingText: String? = "", talneLioId: String? = "", paymentTraceId: String? = "") {
            if (PatchProxy.proxy(arrayOf<Any?>(context, source, passwordToken, ext, callback, isFullPage, orderInfo, loadingStyle,
                            loadingText, talneLioId, paymentTraceId),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15417,
                            arrayOf<Class<*>>(Activity::class.java, String::class.java, String::class.java, String::class.java,
                                    ICtripPayVerifyResultCallback::class.java,
                                    Boolean::class.java, PayOrderCommModel::class.java,
                                    Integer::class.java,
                                    String::class.java,
                                    String::class.java,
                                    String::class.java)).isSupported) {
                return
            }
            // With a null Activity the method returns after a dev trace and never invokes the
            // callback, so a caller waiting on it gets no answer.
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                return
            }
            // The payload mirrors the parameters key for key. Defaults such as loadingStyle 1 and
            // empty strings are sent as given.
            val json = JSONObject()
            try {
                json.put("source", source)
                json.put("passwordToken", passwordToken)
                json.put("ext", ext)
                // loading页面相关配置
                json.put("loadingStyle", loadingStyle)
                json.put("loadingText", loadingText)
                // The isFullPage argument travels under the key isFullScreen.
                json.put("isFullScreen", isFullPage)
                json.put("talneLioId", talneLioId)
                json.put("paymentTraceId", paymentTraceId)
                // orderInfo is embedded as fastjson text rather than a nested object, so the
                // receiver has to parse this field a second time.
                json.put("orderInfo", JSON.toJSONString(orderInfo))
            } catch (e: JSONException) {
                // A failed put is only printed. The request still goes out carrying whatever keys
                // were added before the failure.
                e.printStackTrace()
            }
            // Asynchronous bridge call. The payload is sent as a string, and the reply arrives in
            // the lambda as bridgeArgs, whose first element is expected to be JSON text.
            Bus.asyncCallData(context, "paymentVerify/setPasswordInfo", { s, bridgeArgs ->
                if (PatchProxy.proxy(arrayOf<Any?>(callback, s, bridgeArgs),
                                null,
                                PayBusinessUtil.changeQuickRedirect, true, 15424,
                                arrayOf<Class<*>>(ICtripPayVerifyResultCallback::class.java, String::class.java, Array<Any>::class.java)).isSupported) {
                    return@asyncCallData
                }
                // Stays null when bridgeArgs is null or empty, or when the first argument is not
                // valid JSON. The callback then receives null, so callers must handle a null
                // result.
                var payResultJSON: JSONObject? = null
                try {
                    if (bridgeArgs != null && bridgeArgs.isNotEmpty()) {
                        // Only the first bridge argument is read. Any further arguments are
                        // ignored.
                        payResultJSON = JSONObject(bridgeArgs[0].toString())
                    }
                } catch (e: Exception) {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_setpassword_back_error")
                }
                callback?.onVerifyResult(payResultJSON)
            }, json.toString())
        }

        /**
         * Opens the password control with credentials already supplied. callType goes out as
         * "apiCallType", phone, SMS code and password are packed into AuthInfo, and the reply
         * comes back tagged with the requestID used for the call. Unlike verifyPassWord, the
         * caller can supply requestId and nonce here, and notShowSuccess is fixed at true.
         */
        fun callPasswordWithApi(context: Activity?,
                callType: Int,
                merchantId: String? = "",
                phoneNo: String? = "",
                smsCode: String?,
                password: String?,
                source: String = "",
                sourceToken: String = "",
                requestId: String? = null,
                nonce: String? = null,
                callback: ICtripPayVerifyResultCallback?,
                orderInfo: PayOrderCommModel?,
                countryCode: String? = "",
                payMethod: Int = 0,
                isDegrade: Boolean? = false) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, callType, merchantId, phoneNo, smsCode, password, source, sourceToken, requestId, nonce, callback, orderInfo, countryCode, payMethod, isDegrade),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15415,
                            arrayOf<Class<*>>(Activity::class.java, Int::class.java,
                                    String::class.java, String::class.java, String::class.java, String::class.java,
                                    String::class.java, String::class.java, String::class.java,
                                    String::class.java, ICtripPayVerifyResultCallback::class.java, PayOrderCommModel::class.java,
                                    String::class.java, Int::class.java, Boolean::class.javaObjectType)).isSupported) {
                return
            }
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                return
            }
            // A caller's requestId is reused only when it has non-blank text. null, "" or "  "
            // fall back to a fresh ID from PayCommonUtil. The callback below captures the chosen
            // value, so the same ID goes out and comes back.
            val passwordRequestId = if (requestId.isNullOrBlank()) PayCommonUtil.getPasswordRequestId() else requestId
            val json = JSONObject()
            try {
                json.put("apiCallType", callType)
                json.put("requestID", passwordRequestId)
                // type is fixed at PASSWORD_VERIFY whatever callType holds. callType travels
                // separately as apiCallType.
                json.put("type", PASSWORD_VERIFY)
                json.put("source", source)
                json.put("merchantId", merchantId)
                json.put("countryCode", countryCode)

                val authInfo = AuthInfo()
                // Null credentials become empty strings, so authInfo carries all three keys.
                authInfo.phoneNo = phoneNo ?: ""
                authInfo.smsCode = smsCode ?: ""
                authInfo.password = password ?: ""
                json.put("authInfo", JSON.toJSONString(authInfo))

                json.put("sourceToken", sourceToken)
                json.put("notShowSuccess", true)
                json.put("nonce", nonce)
                json.put("orderInfo", JSON.toJSONString(orderInfo))
                // Read at call time, so the flag reflects the system fingerprint state at the
                // moment the control is opened.
                json.put("fingerprintChanged", FingerPassUtil.isSystemFingerprintChanged())
                json.put("payMethod", payMethod)
                // isDegrade is a nullable Boolean, and null is sent as false.
                json.put("degradeVerify", isDegrade ?: false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Unlike setPassword, the JSONObject itself is passed. The answer arrives through an
            // ICtripPayVerifyResultCallback object rather than a bridge lambda.
            Bus.callData(context, "paymentVerify/showPasswordControl", json, object : ICtripPayVerifyResultCallback {
                override fun onVerifyResult(outJsonObject: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(outJsonObject),
                                    this,
                                    PayBusinessUtil.changeQuickRedirect, false, 15426,
                                    arrayOf<Class<*>>(JSONObject::class.java)).isSupported) {
                        return
                    }
                    // Writes requestID into the returned object so the caller can match the reply
                    // to its request. A null result is forwarded as null without the ID.
                    outJsonObject?.put("requestID", passwordRequestId)
                    callback?.onVerifyResult(outJsonObject)
                }
            })
        }

        /**
         * qrn调用native
         */
        fun qrnPaySetPassword(context: Activity?, jsonInfo: String?,
                callback: IPayPasswordCallback?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, jsonInfo, callback),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15410,
                            arrayOf<Class<*>>(Activity::class.java, String::class.java,
                                    IPayPasswordCallback::class.java)).isSupported) {
                return
            }
            // Unlike the other entry points, a missing Activity still answers the callback, with
            // an empty string.
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                callback?.callback("")
                return
            }
            // The password implementation is looked up from CtripPayInit on every call. If none is
            // registered, the callback again gets an empty string.
            val service = CtripPayInit.getPasswordImpl()
            if (service == null) {
                PayLogUtil.payLogDevTrace("o_pay_qrn_paypasswordimpl_is_null")
                callback?.callback("")
                return
            }
            PayLogUtil.logDevTrace("o_pay_qrn_call_native", params("qrnPaySetPassword", ""))
            // jsonInfo is passed through unchanged. From here on, the result reaches the callback
            // only through the service.
            service.setPassword(context, jsonInfo, callback)
        }

        /**
         * 设置密码，结果通过callback回调
         */
        fun callSetPassword(context: Activity?, jsonInfo: String?,
                callback: ICtripPayVerifyResultCallback?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, jsonInfo, callback),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15409,
                            arrayOf<Class<*>>(Activity::class.java, String::class.java,
                                    ICtripPayVerifyResultCallback::class.java)).isSupported) {
                return
            }

            // A null Activity returns without calling back.
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                return
            }
            // Logs the incoming call with empty data. The jsonInfo request is not logged; only the
            // reply below is.
            PayLogUtil.logDevTrace("o_pay_qrn_call_native", params("callSetPassword", ""))
            // Uses the same endpoint as setPassword, but forwards jsonInfo as given instead of a
            // payload built here.
            Bus.asyncCallData(context, "paymentVerify/setPasswordInfo", { s, bridgeArgs ->
                if (PatchProxy.proxy(arrayOf<Any?>(callback, s, bridgeArgs),
                                null,
                                PayBusinessUtil.changeQuickRedirect, true, 15423,
                                arrayOf<Class<*>>(ICtripPayVerifyResultCallback::class.java, String::class.java, Array<Any>::class.java)).isSupported) {
                    return@asyncCallData
                }
                var resultJSON: JSONObject? = null
                try {
                    if (bridgeArgs != null && bridgeArgs.isNotEmpty()) {
                        resultJSON = JSONObject(bridgeArgs[0].toString())
                    }
                } catch (e: Exception) {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_setpassword_back_error")
                }

                // A null or unparseable reply is logged as an empty string and passed on as null.
                val resultString = resultJSON?.toString() ?: ""
                PayLogUtil.logDevTrace("o_pay_native_call_qrn", params("callSetPassword", resultString))
                callback?.onVerifyResult(resultJSON)
            }, jsonInfo)
        }

        /**
         * 回调通过外部callback
         */
        fun callVerify(context: Activity?, jsonInfo: JSONObject?, callback: ICtripPayVerifyResultCallback?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, jsonInfo, callback),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15408,
                            arrayOf<Class<*>>(Activity::class.java, JSONObject::class.java,
                                    ICtripPayVerifyResultCallback::class.java)).isSupported) {
                return
            }
            if (context == null) {
                // Unlike the other entry points, this dev trace also records the request JSON.
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null",jsonInfo?.toString())
                return
            }
            val resultString = jsonInfo?.toString() ?: ""
            // The request is logged here and the reply in the callback under the same function
            // name, so a pair of traces shows what went to the control and what came back.
            PayLogUtil.logDevTrace("o_pay_qrn_call_native", params("callVerify", resultString))
            // jsonInfo goes to the control unchanged. No requestID is added to the request or
            // written into the reply, unlike verifyPassWord and verifySMSCode.
            Bus.callData(context, "paymentVerify/showPasswordControl", jsonInfo, object : ICtripPayVerifyResultCallback {
                override fun onVerifyResult(outJsonObject: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(outJsonObject),
                                    this,
                                    PayBusinessUtil.changeQuickRedirect, false, 15427,
                                    arrayOf<Class<*>>(JSONObject::class.java)).isSupported) {
                        return
                    }
                    PayLogUtil.logDevTrace("o_pay_native_call_qrn", params("callVerify", outJsonObject.toString()))
                    callback?.onVerifyResult(outJsonObject)
                }
            })
        }

        /**
         * 校验密码
         */
        fun verifyPassWord(context: Activity?, pwdHintText: String? = "", fingerHintText: String? = "", shouldOpenFingerPay: Boolean = true,
                notShowSuccess: Boolean = false, source: String = "", sourceToken: String = "", callback: ICtripPayVerifyResultCallback?,
                orderInfo: PayOrderCommModel?, leadInfo: String? = "") {
            if (PatchProxy.proxy(arrayOf<Any?>(context, pwdHintText, fingerHintText, shouldOpenFingerPay, notShowSuccess, source, sourceToken, callback, orderInfo, leadInfo),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15411,
                            arrayOf<Class<*>>(Activity::class.java, String::class.java,
                                    String::class.java, Boolean::class.java, Boolean::class.java, String::class.java, String::class.java,
                                    ICtripPayVerifyResultCallback::class.java,
                                    PayOrderCommModel::class.java,
                                    String::class.java)).isSupported) {
                return
            }
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                return
            }
            val json = JSONObject()
            // A fresh request ID is generated for every call; the caller cannot supply one here.
            // The ID is written into the reply below.
            val requestId: String = PayCommonUtil.getPasswordRequestId()
            try {
                json.put("requestID", requestId)
                json.put("pwdHintText", pwdHintText)
                json.put("fingerHintText", fingerHintText)//指纹浮层的标题
                json.put("shouldOpenFingerPay", shouldOpenFingerPay)
                // notShowSuccess is left to the caller here, while callPasswordWithApi always
                // sends true.
                json.put("notShowSuccess", notShowSuccess)//通知宿主自己处理成功逻辑
                json.put("source", source)
                json.put("sourceToken", sourceToken)
                json.put("orderInfo", JSON.toJSONString(orderInfo))
                // leadInfo is included only when it has non-blank text. Otherwise the key is
                // absent rather than empty.
                if (!leadInfo.isNullOrBlank()) {
                    json.put("leadInfo", leadInfo)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Bus.callData(context, "paymentVerify/showPasswordControl", json, object : ICtripPayVerifyResultCallback {
                override fun onVerifyResult(outJsonObject: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(outJsonObject),
                                    this,
                                    PayBusinessUtil.changeQuickRedirect, false, 15428,
                                    arrayOf<Class<*>>(JSONObject::class.java)).isSupported) {
                        return
                    }
                    outJsonObject?.put("requestID", requestId)
                    callback?.onVerifyResult(outJsonObject)
                }
            })
        }

        /**
         * 校验短信验证码
         */
        fun verifySMSCode(context: Activity?, merchantId: String? = "", phone: String? = "", countryCode: String? = "",
                showPhoneNo: String? = "",
                source: String = "", sourceToken: String = "",
                payMethod: Int,
                callback: ICtripPayVerifyResultCallback?,
                orderInfo: PayOrderCommModel?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, merchantId, phone, countryCode, showPhoneNo, source, sourceToken,
                            payMethod, callback, orderInfo),
                            PayBusinessUtil.Companion,
                            PayBusinessUtil.changeQuickRedirect, false, 15413,
                            arrayOf<Class<*>>(Activity::class.java, String::class.java,
                                    String::class.java, String::class.java, String::class.java, String::class.java,
                                    String::class.java, Int::class.java,
                                    ICtripPayVerifyResultCallback::class.java,
                                    PayOrderCommModel::class.java)).isSupported) {
                return
            }
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_password_init_activity_null")
                return
            }
            val json = JSONObject()
            // Like verifyPassWord, a fresh ID is taken for each call and copied into the reply in
            // the callback.
            val requestId: String = PayCommonUtil.getPasswordRequestId()
            try {
                json.put("requestID", requestId)
                // The payload is tagged with PASSWORD_VERIFY, the same type value that
                // callPasswordWithApi sends.
                json.put("type", PASSWORD_VERIFY)
                json.put("source", source)
                json.put("merchantId", merchantId)
                json.put("countryCode", countryCode)
                json.put("showPhoneNo", showPhoneNo)
                json.put("payMethod", payMethod)

                // Only phoneNo is set, so smsCode and password go out as empty strings inside
                // authInfo. showPhoneNo and countryCode travel separately at the top level.
                val authInfo = AuthInfo()
                authInfo.phoneNo = phone ?: ""
                json.put("authInfo", JSON.toJSONString(authInfo))

                json.put("sourceToken", sourceToken)
                json.put("orderInfo", JSON.toJSONString(orderInfo))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Bus.callData(context, "paymentVerify/showPasswordControl", json, object : ICtripPayVerifyResultCallback {
                override fun onVerifyResult(outJsonObject: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(outJsonObject),
                                    this,
                                    PayBusinessUtil.changeQuickRedirect, false, 15429,
                                    arrayOf<Class<*>>(JSONObject::class.java)).isSupported) {
                        return
                    }
                    outJsonObject?.put("requestID", requestId)
                    callback?.onVerifyResult(outJsonObject)
                }
            })
        }

        /**
         * Joins with "|" and no prefix or suffix. Both a null list and an empty one give "".
         * Example: ["a", "b"] gives "a|b", and ["a"] gives "a".
         */
        fun joinToString(list: Iterable<String>?): String {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(list), PayBusinessUtil.Companion, PayBusinessUtil.changeQuickRedirect, false, 15419, arrayOf<Class<*>>(Iterable::class.java))
            if (result.isSupported) {
                return result.result as String
            }
            return list?.joinToString("|") ?: ""
        }

        /**
         * True only for result code 12 when url or extend is null or empty. Code 12 with both
         * present, any other code, and a null code all give false. Example: (12, "x", "") gives
         * true, and (12, "x", "y") gives false.
         */
        fun isSubmitPayShowSuccessPayDialog(resultCode: Int?, url: String?, extend: String?): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resultCode, url, extend),
                    PayBusinessUtil.Companion,
                    PayBusinessUtil.changeQuickRedirect, false, 15421,
                    arrayOf<Class<*>>(Integer::class.java, String::class.java, String::class.java))
            if (result.isSupported) {
                return result.result as Boolean
            }
            return when (resultCode) {
                12 -> {
                    if (url.isNullOrEmpty() || extend.isNullOrEmpty()) {
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Ignores url and extend. Returns true for 12 and false for any other value, including
         * null.
         */
        fun isSubmitPayShowSuccessPayDialog(resultCode: Int?): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resultCode),
                    PayBusinessUtil.Companion,
                    PayBusinessUtil.changeQuickRedirect, false, 15420,
                    arrayOf<Class<*>>(Integer::class.java))
            if (result.isSupported) {
                return result.result as Boolean
            }
            return resultCode == 12
        }

        /**
         * Static for Java callers. Maps each non-null InsuranceInfoModel to a new
         * InsuranceInformationModel and returns a fresh list, which is empty for null or empty
         * input.
         */
        @JvmStatic
        fun parseInsuranceInfo(insuranceList: List<InsuranceInfoModel?>?): ArrayList<InsuranceInformationModel> {
            // Allocated before the patch check, so this same empty list is what null or empty
            // input returns.
            val tempResult = ArrayList<InsuranceInformationModel>()
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(insuranceList),
                    PayBusinessUtil.Companion,
                    PayBusinessUtil.changeQuickRedirect, false, 15407,
                    arrayOf<Class<*>>(List::class.java))
            if (result.isSupported) {
                return result.result as ArrayList<InsuranceInformationModel>
            }

            if (insuranceList.isNullOrEmpty()) {
                return tempResult
            }

            // Null entries are skipped, and an entry that throws is logged and dropped. The output
            // can therefore be shorter than the input, but its order is kept.
            for (item in insuranceList) {
                if (item != null) {
                    try {
                        val tempModel = InsuranceInformationModel()
                        tempModel.insuranceAmount = PriceType(item.amount)
                        // A non-blank currency is upper-cased, and anything else falls back to
                        // CNY. Example: "usd" becomes "USD", while null or " " becomes "CNY".
                        tempModel.insuranceCurrency = item.currency?.takeIf { it.isNotBlank() }?.toUpperCase() ?: "CNY"
                        tempModel.provider = item.provider.toString()
                        tempResult.add(tempModel)
                    } catch (e: Exception) {
                        PayLogUtil.logExceptionWithDevTrace(e, "o_pay_parseInsuranceInfo_error")
                    }
                }
            }

            return tempResult
        }
    }
}
