/*
 * Parses the query-style parameter string an H5 page sends to start a payment. getFinalParamString
 * first strips everything up to and including the "#index?" marker. getParam_SplitUrl then pulls
 * single values out of the &-separated pairs. inParser packs those values into a JSONObject plus a
 * map for log tracing, and parseH5CallbackParam reads only the isH5Callback flag. The object keeps
 * no state besides the marker constant.
 */
package ctrip.android.pay.business.initpay

import android.text.TextUtils
import android.util.Pair

import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.foundation.util.StringUtil

import org.json.JSONException
import org.json.JSONObject

object H5PayEntryParser {
    private val H5_INDEX = "#index?"
    @Suppress("SameParameterValue")
    fun getParam_SplitUrl(paramString: String, key: String): String {
        // Splits on '&' and drops trailing empty pieces. Only the first piece containing "key=" is
        // used, and if the text after it is blank the result stays empty. For "orderId=5&userId="
        // with key userId, the result is "".
        val strArray = paramString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var result = ""
        for (s in strArray) {
            if (s.contains("$key=")) {
                val subStringAfter = StringUtil.subStringAfter(s, "$key=")
                if (!subStringAfter.isNullOrBlank()) {
                    // The returned value comes from StringUtil splitting the whole piece on '='
                    // and taking position 1.
                    result = StringUtil.getSplitTextWithinPosition(s, "=", 1)
                }
                break
            }
        }
        return result
    }

    /**
     * Drops everything up to and including the H5 index marker, if present.
     */
    private fun getFinalParamString(param: String?): String {
        PayLogUtil.payLogDevTrace("o_pay_hybrid_param_original", param ?: "")
        // Callers check for empty input first, and a null here would throw. For
        // "page#index?orderId=5" the result is "orderId=5". Input without the marker is returned
        // unchanged.
        var final = param!!
        if (param.contains(H5_INDEX)) {
            final = param.substring(param.indexOf(H5_INDEX) + H5_INDEX.length)
        }
        PayLogUtil.payLogDevTrace("o_pay_hybrid_param_current", final)
        return final
    }

    fun inParser(param: String?, isH5Callback: Boolean? = null): Pair<JSONObject, HashMap<String, String>>? {
        // Empty or null input yields null before any parsing or logging happens.
        if (TextUtils.isEmpty(param)) {
            return null
        }
        val finalParam = getFinalParamString(param)
        /** Deserialize params */
        val requestId = getParam_SplitUrl(finalParam, "requestId")
        val orderId = getParam_SplitUrl(finalParam, "orderId")
        val merchantId = getParam_SplitUrl(finalParam, "merchantId")
        val payToken = getParam_SplitUrl(finalParam, "payToken")
        val extData = getParam_SplitUrl(finalParam, "extData")
        val userId = getParam_SplitUrl(finalParam, "userId")

        val jsonObj: JSONObject
        try {
            jsonObj = JSONObject()
            jsonObj.put("requestId", requestId)
            jsonObj.put("orderId", orderId)
            jsonObj.put("merchantId", merchantId)
            jsonObj.put("payToken", payToken)
            jsonObj.put("userId", userId)
            // extData is added only when present, and isH5Callback only when the caller passed a
            // value, so those two keys may be absent from the JSON.
            if (!TextUtils.isEmpty(extData)) {
                jsonObj.put("extData", extData)
            }
            isH5Callback?.let { jsonObj.put("isH5Callback", it) }
        } catch (e: JSONException) {
            // A JSON failure is written to the file log and the dev trace. It is also reported to
            // the monitor service with the parsed ids, and the whole parse returns null.
            PayFileLogUtil.payFileWritePaymentLog(
                "HYBRID_LOG_TAG | excuteOrdinaryPay Exception" +
                        "--" + PayCommonUtil.getErrorInfoFromThrowable(e)
            )
            PayLogUtil.payLogDevTrace("o_pay_hybrid_excuteOrdinaryPay_exception", e.message)
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                PayErrorMonitorUtil.buildPayMonitorErrorModel(
                    0,
                    merchantId,
                    requestId,
                    orderId,
                    PayMonitorError.PAY_JSON_PARSE_ERROR,
                    "",
                    "",
                    ClientID.getClientID(),
                    "",
                    2
                )
            )
            return null
        }
        val logTraceMap = hashMapOf(
                "orderId" to orderId,
                "requestId" to requestId,
                "merchantId" to merchantId
        )
        // The second value of the pair maps the order, request and merchant ids for log tracing.
        return Pair.create(jsonObj, getLogTraceMap(orderId, requestId, merchantId))
    }


    fun getLogTraceMap(orderId: String?, requestId: String?, merchantId: String?): HashMap<String, String> {
        // Null ids become empty strings, so all three keys are always present.
        return hashMapOf<String, String>(
                "orderId" to (orderId ?: ""),
                "requestId" to (requestId ?: ""),
                "merchantId" to (merchantId ?: "")
        )
    }

    fun parseH5CallbackParam(param: String?): Boolean {
        if (TextUtils.isEmpty(param)) {
            return false
        }
        val finalParamString = getFinalParamString(param)
        val isH5Callback = getParam_SplitUrl(finalParamString, "isH5Callback")
        // Only the exact value "true" counts. A missing key gives false.
        return (isH5Callback == "true")
    }
}
