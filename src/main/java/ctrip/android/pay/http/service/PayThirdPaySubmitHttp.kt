/*
 * Submits a third-party ("直联") payment to the "submitPayment" service and records the outcome on
 * the ThirdPaymentVO passed in. sendSubmit builds the request body; buildPaymentMethodInfo,
 * buildThirdInfo and buildThirdExtend nest one inside the other to produce the single third-party
 * pay item. Two callbacks go to PayNetworkClient: one writes result code, bill number, risk phone
 * data, pay URL and chain token into paymentVO, and the other forwards the response to the
 * caller's callback.
 */
package ctrip.android.pay.http.service

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.http.model.PayTypeDefine
import ctrip.android.pay.http.model.PaymentMethodInfo
import ctrip.android.pay.http.model.SubmitPaymentRequest
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.http.model.ThirdPayInfo
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.business.handle.PriceType

import org.json.JSONObject

object PayThirdPaySubmitHttp {

    /**
     * 提交直联
     */
    fun sendSubmit(fragmentActivity: FragmentActivity?, paymentVO: ThirdPaymentVO, callback: PayHttpCallback<SubmitPaymentResponse>?) {
        val requestBody = SubmitPaymentRequest()
        requestBody.payToken = paymentVO.payToken
        requestBody.payTypes = mutableListOf(PayTypeDefine.getThird().toString())
        // payTypes was set just above to a single entry of the third type, so the builders below
        // always produce exactly one ThirdPayInfo here.
        requestBody.paymentMethodInfo = this.buildPaymentMethodInfo(paymentVO, requestBody.payTypes)
        //其他信息
        requestBody.riskAndPwdInfos = paymentVO.riskVerifyViewModel?.riskAndPwdInfos
        requestBody.vChainToken = paymentVO.vChainToken
        requestBody.srvToken = ""
        //指纹相关业务信息放在extend中
        requestBody.extend = if (FingerPassUtil.isDeviceSupportFinger(fragmentActivity)) JSON.toJSONString(mutableMapOf<String, Any>().apply {
            put("fingerPrintType", 0)
        }) else ""

        val basicRequest = PayRequest.Builder()
                .setBodyData(requestBody)
                .serviceCode("submitPayment")
                .responseClass(SubmitPaymentResponse::class.java)
                .build()

        val subThreadCallback = object : PayHttpCallback<SubmitPaymentResponse> {

            override fun onSucceed(response: SubmitPaymentResponse?) {
                // A missing response or head yields -1, and onFailed below uses 1, so
                // paymentVO.resultCode always holds some value after either callback.
                paymentVO.resultCode = response?.head?.code ?: -1
                paymentVO.billNo = response?.payNo ?: ""

                when (response?.head?.code) {
                    // For these codes only the phone details for risk verification are copied; the
                    // caller's callback still receives a failure from the other callback.
                    17, 66, 16 -> {
                        paymentVO.riskVerifyViewModel?.riskShowPhoneNumber = response.sendPhone
                        paymentVO.riskVerifyViewModel?.sendPhoneAreaCode = response.sendPhoneAreaCode
                        paymentVO.riskVerifyViewModel?.showPhoneNo = response.showPhoneNo
                    }
                    // Codes 12 and 100000 are the only codes the other callback passes to
                    // callback.onSucceed; here they also store the pay URL and sub-channel and
                    // clear riskControl.
                    12, 100000 -> {
                        response.thirdPartyInfo?.let {
                            paymentVO.thirdInfo.payUrl = it.sig
                            paymentVO.thirdInfo.aliPaySubChannel = it.type.toInt()
                        }
                        paymentVO.riskControl = null
                    }
                }
                // This runs for every successful HTTP response, whatever the code, and writes an
                // empty string when the response has no token.
                paymentVO.vChainToken = response?.vChainToken.orEmpty()
            }

            override fun onFailed(ctHTTPError: CTHTTPError<*>?) {
                paymentVO.resultCode = 1
            }
        }

        val mainThreadCallBack = object : PayHttpCallback<SubmitPaymentResponse> {
            override fun onSucceed(response: SubmitPaymentResponse?) {
                when (response?.head?.code) {
                    12, 100000 -> {
                        callback?.onSucceed(response)
                    }
                    else -> {
                        // Any other code, or a missing head, becomes a failure with statusCode -1
                        // and an exception that carries the server's head message, or an empty
                        // message.
                        callback?.onFailed(CTHTTPError<SubmitPaymentResponse>().apply {
                            statusCode = -1
                            exception = CTHTTPException(-1, response?.head?.message ?: "", Exception())
                        })
                    }
                }
            }

            override fun onFailed(ctHTTPError: CTHTTPError<*>?) {
                callback?.onFailed(ctHTTPError)
            }
        }

        // Both callbacks are passed, so the response is reported through both objects.
        PayNetworkClient.sendRequest(basicRequest, mainThreadCallBack, subThreadCallback)
    }

    /**
     * 构造付款信息
     */
    private fun buildPaymentMethodInfo(paymentVO: ThirdPaymentVO, payTypes: List<String>?): PaymentMethodInfo? {
        // sendSubmit never passes null here, but a null list yields a null PaymentMethodInfo.
        if (null == payTypes) return null
        val paymentMethodInfo = PaymentMethodInfo()
        paymentMethodInfo.thirdPayInfos = buildThirdInfo(paymentVO, payTypes)
        return paymentMethodInfo
    }

    /**
     * 构造第三方信息
     */
    private fun buildThirdInfo(paymentVO: ThirdPaymentVO, payTypes: List<String>?): List<ThirdPayInfo>? {
        if (null == payTypes) return null
        // Returns a one-item list only when the third type is in payTypes; otherwise null.
        if (payTypes.contains(PayTypeDefine.getThird().toString())) {
            val thirdPayInfos = mutableListOf<ThirdPayInfo>()

            val infoItem = ThirdPayInfo()
            // The amount is orderAmount wrapped in PriceType, then formatted by formatF2Y and sent
            // as a string.
            infoItem.payAmount = PayAmountUtils.formatF2Y(PriceType(paymentVO.orderAmount).priceValue).toString()
            infoItem.routerInfo = RouterInfo().apply {
                // Missing thirdInfo fields fall back to empty strings so RouterInfo never carries
                // null ids.
                routerWayId = paymentVO.thirdInfo?.routerWayId ?: ""
                paymentWayToken = paymentVO.thirdInfo?.paymentWayToken ?: ""
            }
            infoItem.extend = buildThirdExtend(paymentVO)
            thirdPayInfos.add(infoItem)
            return thirdPayInfos
        }
        return null
    }

    /**
     * 构造第三方信息数据
     */
    private fun buildThirdExtend(paymentVO: ThirdPaymentVO?): String {
        // 三方信息
        val thirdSubTypeID = paymentVO?.thirdInfo?.thirdSubTypeId ?: 0
        val thirdExtend =
            JSONObject().apply {
                put("thirdSubTypeID", thirdSubTypeID)
                put("extend", PayWechatUtil.getWechatAppid())
                // 仅微信扫码时附带extendJson
                if ("WechatScanCode".equals(paymentVO?.thirdInfo?.brandId, ignoreCase = true)
                        || "OGP_WechatScanCode".equals(paymentVO?.thirdInfo?.brandId, ignoreCase = true)) {
                    // extendJson is added only for the two WeChat scan-code brand ids, matched
                    // ignoring case (e.g. "wechatscancode" qualifies), and only when it is not
                    // blank.
                    paymentVO?.extendJson?.takeIf { it.isNotBlank() }?.let { put("extendJson", paymentVO.extendJson) }
                }
            }
        return thirdExtend.toString()
    }
}
