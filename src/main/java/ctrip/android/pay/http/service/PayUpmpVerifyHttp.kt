/*
 * Sends a UnionPay ("银联") verification request to the "upmpVerify" service, copying fields from
 * VerifyUnionPayModel into the request body. The network client delivers the response to the
 * caller's callback, and the request is marked to show a pay loading indicator.
 */
package ctrip.android.pay.http.service

import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.http.model.CTPUpmpVerifyRequest
import ctrip.android.pay.http.model.CTPUpmpVerifyResponse
import ctrip.android.pay.sender.model.VerifyUnionPayModel

object PayUpmpVerifyHttp {

    /**
     * 暂时理解为银联支付（支付控件）
     */
    fun verify(verifyModel: VerifyUnionPayModel?, mainThreadCallBack: PayHttpCallback<CTPUpmpVerifyResponse>?) {
        // A null model returns at once and the callback is never invoked.
        if (null == verifyModel) return

        val requestBody = CTPUpmpVerifyRequest().apply {
            payToken = verifyModel.payToken.orEmpty()
            // Each null field is sent as an empty string, so the request body never holds nulls.
            data = verifyModel.data ?: ""
            sign = verifyModel.sign ?: ""
            referenceNo = verifyModel.referenceNo ?: ""
            couponAmout = verifyModel.tripCouponAmount ?: ""
            billNo = verifyModel.billNo ?: ""
        }

        val request = PayRequest.Builder()
                .serviceCode("upmpVerify")
                .setBodyData(requestBody)
                .responseClass(CTPUpmpVerifyResponse::class.java)
                .build()
        // The loading flag and a PayLoading instance are both set on the built request before it
        // is sent.
        request.needPayLoading(true)
        request.setPayLoading(PayRequest.PayLoading())

        PayNetworkClient.sendRequest(request, mainThreadCallBack)
    }
}
