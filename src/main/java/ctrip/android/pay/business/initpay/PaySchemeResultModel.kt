/*
 * Holds a payment result returned through a scheme and serializes it to a JSONObject. Unlike
 * PayResultModel, resultStatus is a field here and is always written. outTradeNo is a string that
 * is dropped when null or empty, and seqID is added when present.
 */
package ctrip.android.pay.business.initpay

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.ViewModel
import org.json.JSONObject

/**
 * 支付结果
 */
data class PaySchemeResultModel(
    // 支付结果
    var resultStatus: Int = 0,
    // 订单号
    var outTradeNo: String?,
    // 错误码
    var errorCode: Int = 0,
    // 支付结果错误信息
    var errorMessage: String?,
    // 扩展参数
    var extend: String?,
    // SDK支付唯一标识PaySeqId
    var seqID: String?,
    // 交易流水号
    var tradeNo: String?,
    // 授权号
    var authNo: String?
) : ViewModel() {

    /**
     * 组装支付结果 JSON
     */
    fun getJsonObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put("resultStatus", resultStatus)
            if (!outTradeNo.isNullOrEmpty()) {
                json.put("outTradeNo", outTradeNo)
            }
            if (!tradeNo.isNullOrEmpty()) {
                json.put("tradeNo", tradeNo)
            }
            if (!authNo.isNullOrEmpty()) {
                json.put("authNo", authNo)
            }
            // 结果状态 0 和 1 不带错误码
            if (resultStatus != 0 && resultStatus != 1) {
                // For example, resultStatus 3 with errorCode 0 still writes errorCode 0.
                json.put("errorCode", errorCode)
            }
            if (!errorMessage.isNullOrEmpty()) {
                json.put("errorMessage", errorMessage)
            }
            if (!extend.isNullOrEmpty()) {
                json.put("extend", extend)
            }
            if (!seqID.isNullOrEmpty()) {
                json.put("seqID", seqID)
            }
        } catch (e: Throwable) {
            // A failure part-way through is only logged, so the caller may get an object that
            // lacks later keys such as seqID.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_result_error")
        }
        return json
    }

}
