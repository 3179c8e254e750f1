/*
 * Parses a JSON order string into trade, user and token fields, rejects it when no usable payment
 * token results, and then puts an order model built from those fields into a cache bean and the
 * SOTP client. checkArgs must succeed before initCacheBean, which reads payOrderJson with a
 * non-null assertion. Every setter, getter and method first asks PatchProxy, keyed by the shared
 * changeQuickRedirect. When PatchProxy reports the call as supported, its result is returned or
 * the body is skipped. Bad input is reported through paramError, trace logs and toasts, not
 * thrown.
 */
package ctrip.android.pay.business.initpay

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.core.middlepay.runOnUiThread
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.init.PayUser
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel

import org.json.JSONException
import org.json.JSONObject

/**
 * 支付任务：解析并校验下单参数
 */
class PayTask {

    var tradeNo: String = ""
        set(value) {
            // When the proxy handles the assignment, the setter returns early and the field keeps
            // its old value. The other String setters follow the same pattern with their own ids.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14813, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var uidToken: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14814, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var requestId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14815, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var orderId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14816, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var merchantId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14817, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var payToken: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14818, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Set as soon as the JSON text parses in checkArgs, even if a later field read fails.
     */
    var payOrderJson: JSONObject? = null
    var schemeModel: Boolean = false
    private val payOrderCommModel: PayOrderCommModel
        get() {
            val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14822, arrayOf())
            if (proxy.isSupported) {
                return proxy.result as PayOrderCommModel
            }
            // A new model is built on every read, so it reflects the field values at the moment
            // initCacheBean reads it.
            val commModel = PayOrderCommModel()
            commModel.requestId = requestId
            // A non-numeric orderId such as "A12", or an empty one, makes toLong throw. The model
            // then gets 0 and the value is logged.
            commModel.orderId = try {
                orderId.toLong()
            } catch (e: Exception) {
                PayLogUtil.payLogDevTrace("o_pay_orderid_not_long", "orderid=${orderId}")
                0L
            }
            commModel.merchantId = merchantId
            // tradeNo 不为空时优先作为 payToken
            if (tradeNo.isEmpty()) {
                commModel.payToken = payToken
            } else {
                commModel.payToken = tradeNo
            }
            return commModel
        }


    /**
     * 校验参数后，初始化指定的json信息到类内
     * payToken 为空、空白或 "null" 时提示并返回 false
     */
    fun checkArgs(payOrderInfo: String?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(payOrderInfo), this, changeQuickRedirect, false, 14819, arrayOf(String::class.java))
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // Null, empty or whitespace-only input is rejected without a toast or trace, unlike the
        // failures below.
        if (payOrderInfo.isNullOrBlank()) {
            return false
        }
        var userId = ""

        try {
            // Malformed text makes the JSONObject constructor throw JSONException. The catch below
            // handles it with a toast and a warning trace.
            payOrderJson = JSONObject(payOrderInfo)
            tradeNo = PayResourcesUtil.getStringFromJson(payOrderJson!!, "tradeNo")
            uidToken = PayResourcesUtil.getStringFromJson(payOrderJson!!, "uidToken")
            schemeModel = PayResourcesUtil.getBooleanFromJson(payOrderJson!!, "schemeModel")
            // Inside the Ctrip app the JSON userId is ignored, so PayUser.userId is left as it
            // was.
            userId = if (CtripPayInit.isCtripAPP()) "" else PayResourcesUtil.getStringFromJson(payOrderJson!!, "userId")
        } catch (e: JSONException) {
            // The "jsonParserError" tag here and "jsonParserError1" below tell apart a failure in
            // the first block from one in the payToken read.
            paramError("jsonParserError", "1")
            PayLogUtil.logDevTraceWithWarn("o_pay_checkArgs_error",
                    "校验必传参数异常", "P1", hashMapOf(Pair("orderId", orderId), Pair("message", PayMonitorError.PAY_JSON_PARSE_ERROR.errorMsg), Pair("extend", "jsonParserError")))
            return false
        }

        // 参数中带有 userId 时给PayUser模块变量赋值
        if (!userId.isNullOrBlank()) PayUser.userId = userId else if (PayUser.userId.isEmpty()) {
        }

        var payToken: String = ""
        try {
            payToken = PayResourcesUtil.getStringFromJson(payOrderJson!!, "payToken")
            // Stored so payOrderCommModel can use it when tradeNo is empty.
            this.payToken = payToken
        } catch (e: JSONException) {
            paramError("jsonParserError1", "1")
            PayLogUtil.logDevTraceWithWarn("o_pay_checkArgs_error",
                    "校验必传参数异常", "P1", hashMapOf(Pair("orderId", orderId), Pair("message", PayMonitorError.PAY_JSON_PARSE_ERROR.errorMsg), Pair("extend", "jsonParserError1")))
            return false
        }
        // The checked value is whatever ViewUtil.checkString returns for tradeNo and payToken. The
        // literal text "null" in any case, such as "NULL", is rejected just like a blank value.
        val newPayToken = ViewUtil.checkString(tradeNo, payToken)
        if (newPayToken.isNullOrBlank() || newPayToken.equals("null", true)) {
            // The toast is posted through runOnUiThread, while checkArgs returns false straight
            // away.
            runOnUiThread {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_middlePay_payToken_null));
            }
            PayLogUtil.logDevTraceWithWarn("o_pay_checkArgs_error",
                    "校验必传参数异常", "P1", hashMapOf(Pair("orderId", orderId), Pair("message", PayMonitorError.PAY_PAYTOKEN_EMPTY_ERROR.errorMsg)))
            return false
        } else {
            return true
        }
    }

    fun initCacheBean(cacheBean: PayBaseCacheBean) {
        if (PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 14823, arrayOf(PayBaseCacheBean::class.java)).isSupported) {
            return
        }
        // The getter builds the model here from fields set by checkArgs and from any requestId,
        // orderId and merchantId assigned earlier.
        cacheBean?.orderInfoModel?.payOrderCommModel = payOrderCommModel
        //commonModel初始化以后，需要初始化通用的SOTP头
        CtripPaySOTPClient.payOrderCommModel = cacheBean?.orderInfoModel?.payOrderCommModel
        // Throws NullPointerException if checkArgs never parsed a JSON string.
        val extData = PayResourcesUtil.getStringFromJson(payOrderJson!!, "extData")
        // The result model starts with zeros and empty strings. The exceptions are orderId, taken
        // from the new order model (0 when absent), and extData from the order JSON.
        cacheBean?.payResultModel = PayResultModel(0, "", cacheBean?.orderInfoModel?.payOrderCommModel?.orderId
                ?: 0, 0, "", extData, "", "", "")
        // Only extData longer than 1024 characters is traced, together with the order model's
        // trace fields.
        if (extData.length > 1024) {
            val ext = hashMapOf(Pair("extData", extData)) + PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
            PayLogUtil.logDevTrace("o_pay_result_extData", ext)
        }
    }

    /**
     * 参数校验异常
     */
    fun paramError(postfixName: String, errorToast: String, isToast: Boolean = true) {
        if (PatchProxy.proxy(arrayOf(postfixName, errorToast, isToast), this, changeQuickRedirect, false, 14820, arrayOf(String::class.java, String::class.java, Boolean::class.java)).isSupported) {
            return
        }
        // The trace carries requestId, orderId and merchantId as they are at call time.
        PayCheckUtil.logTracePayOrdinary(postfixName, requestId, orderId, merchantId)
        // With isToast false, the error is only traced.
        if (isToast) {
            PayCheckUtil.paramErrorToast(errorToast)
        }
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field, which every PatchProxy call in this class
         * reads.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
