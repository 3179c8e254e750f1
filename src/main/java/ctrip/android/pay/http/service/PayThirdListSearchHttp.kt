/*
 * Queries the payment list for a third-party payment and copies the routing fields of the single
 * returned channel into a ThirdPaymentVO. sendRequest builds the request from the VO's pay token,
 * a MarkInfo of device marks from getMarkInfo, and location coordinates. It then sends the request
 * without a loading indicator. Its callback records an outcome code in the VO's resultCode and
 * forwards success or failure to the caller's callback on the UI thread, treating a head code
 * other than 100000 as a failure.
 */
package ctrip.android.pay.http.service

import android.content.Context
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.business.http.model.MarkInfo
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLocationUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.pay.http.model.PaymentListSearchRequest
import ctrip.android.pay.http.model.PaymentListSearchResponse
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 第三方列表查询
 */
object PayThirdListSearchHttp {
    fun sendRequest(context: Context?, paymentVO: ThirdPaymentVO?, mainThreadCallBack: PayHttpCallback<PaymentListSearchResponse?>) {
        // A null VO returns at once: no request is sent and the callback is never called.
        paymentVO ?: return
        val request = PaymentListSearchRequest()
        request.payToken = paymentVO.payToken
        request.markInfo = getMarkInfo(context)
        request.coordinateList = PayLocationUtil.getCoordinateList()
        val ctPayhttpRequest = PayRequest.Builder().setBodyData(request).serviceCode("paymentListSearch").responseClass(PaymentListSearchResponse::class.java).needPayLoading(false).build()
        PayUbtLogUtil.payLogTrace("o_pay_sendGetPayOrderInfo", paymentVO.orderId.toString(), paymentVO.requestId, "" + paymentVO.busType, "", "")

        //网络请求回调
        val callback: PayHttpCallback<PaymentListSearchResponse?> = object : PayHttpCallback<PaymentListSearchResponse?> {
            override fun onSucceed(response: PaymentListSearchResponse?) {
                // 1 is the default outcome and stays in place when the head code is not 100000.
                paymentVO.resultCode = 1
                if (response != null && response.head != null && response.head?.code != null && response.head?.code == 100000) {
                    // The head code is known to be 100000 here, so resultCode becomes 100000
                    // unless the list check below changes it.
                    paymentVO.resultCode = if (response.head?.code != null) response.head?.code!! else -1
                    val catalogInfo = response.payCatalogInfo
                    val thirdPartyList = catalogInfo?.thirdPartyList
                    // Exactly one third-party entry is required. Zero or several entries set
                    // resultCode to -1, yet the caller still gets onSucceed, so it has to check
                    // resultCode.
                    if (thirdPartyList != null && thirdPartyList.size == 1) {
                        paymentVO.thirdInfo.paymentWayToken = thirdPartyList[0]?.paymentWayToken
                        paymentVO.thirdInfo.brandId = thirdPartyList[0]?.brandId
                        paymentVO.thirdInfo.routerWayId = thirdPartyList[0]?.routerWayId
                    } else {
                        paymentVO.resultCode = -1
                    }
                    ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onSucceed(response) })
                    return
                }
                ThreadUtils.runOnUiThread(Runnable {
                    // A head code other than 100000 becomes a built error whose status and
                    // exception code are that head code, or -1 when the response or head is
                    // missing. For example, head code 3 gives statusCode 3 together with the head
                    // message.
                    val error: CTHTTPError<*> = CTHTTPError<PaymentListSearchResponse?>()
                    error.statusCode = response?.head?.code ?: -1
                    error.exception = CTHTTPException(response?.head?.code ?: -1, response?.head?.message, null)
                    mainThreadCallBack.onFailed(error)
                })
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                // The error's status code is kept, and a null error falls back to 1.
                paymentVO.resultCode = if (error != null) error.statusCode else 1
                ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onFailed(error) })
            }
        }
        PayNetworkClient.sendRequest(ctPayhttpRequest, callback)
    }

    /**
     * 组装用户来源标识及终端支持的支付方式
     */
    private fun getMarkInfo(context: Context?): MarkInfo? {
        // Always returns a filled MarkInfo, even though the return type is nullable.
        val markInfo = MarkInfo()

        /**
         * 用户来源：有微信标识时加入
         */
        val marks: MutableList<String?> = ArrayList()
        // Each list stays empty rather than null when none of its conditions holds.
        if (PayWechatUtil.hasWeChatMark()) {
            marks.add("10")
        }
        markInfo.userFrom = marks

        /**
         * 终端支持的支付方式
         */
        val supportPayInfos: MutableList<String?> = ArrayList()
        if (ThirdPayUtils.isWXpayInstalled()) {
            supportPayInfos.add("7")
        }
        if (!PackageUtils.isAlipayLocalInstalled()) {
            supportPayInfos.add("10")
        }
        markInfo.supportPayInfos = supportPayInfos
        return markInfo
    }
}
