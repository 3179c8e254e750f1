/*
 * Holds the fields of a payment result and turns them into a JSONObject for the caller. The
 * two-argument getJsonObject adds keys one by one. It skips empty strings, a zero payType and a
 * zero quitScene, so the JSON carries only fields that were set. The one-argument form passes
 * quitScene 0 to it. If building throws, the error is logged and the partly filled object is still
 * returned.
 */
package ctrip.android.pay.business.initpay

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.ViewModel
import org.json.JSONObject

/**
 * 支付结果
 */
data class PayResultModel(
    // 支付类型
    var payType: Int = 0,
    // 账单号
    var billNo: String?,
    // 订单号
    var orderId: Long?,
    // 错误码
    var errorCode: Int = 0,
    // 支付结果错误信息
    var errorMessage: String?,
    // 支付透传参数
    var extData: String?,
    // 扩展参数
    var extend: String?,
    // 交易流水号
    var tradeNo: String?,
    // 授权号
    var authNo: String?
) : ViewModel() {

    /**
     * 以 quitScene 为 0 组装支付结果 JSON
     */
    fun getJsonObject(resultStatus: Int): JSONObject {
        return getJsonObject(resultStatus, 0);
    }

    /**
     * 组装支付结果 JSON
     *
     * @param resultStatus 支付结果
     * @param quitScene 离开场景，非 0 时写入
     */
    fun getJsonObject(resultStatus: Int, quitScene: Int = 0): JSONObject {
        val json = JSONObject()
        try {
            json.put("resultStatus", resultStatus)
            json.put("orderId", orderId)
            // orderId is written under both orderId and outTradeNo. With org.json, putting a null
            // value removes the key, so a null orderId leaves both keys out.
            json.put("outTradeNo", orderId)
            if (!tradeNo.isNullOrEmpty()) {
                json.put("tradeNo", tradeNo)
            }
            if (!authNo.isNullOrEmpty()) {
                json.put("authNo", authNo)
            }
            if (payType != 0) {
                json.put("payType", payType)
            }
            if (!billNo.isNullOrEmpty()) {
                json.put("billNo", billNo)
            }
            // 结果状态 0 和 1 不带错误码
            if (resultStatus != 0 && resultStatus != 1) {
                // For example, resultStatus 2 writes errorCode even when errorCode is still 0.
                json.put("errorCode", errorCode)
            }
            if (!errorMessage.isNullOrEmpty()) {
                json.put("errorMessage", errorMessage)
            }
            if (!extData.isNullOrEmpty()) {
                json.put("extData", extData)
            }
            if (!extend.isNullOrEmpty()) {
                json.put("extend", extend)
            }
            if (quitScene != 0) {
                json.put("quitScene", quitScene)
            }
        } catch (e: Throwable) {
            // Keys added before the failure stay in the returned object.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_result_error")
        }
        return json
    }

}
