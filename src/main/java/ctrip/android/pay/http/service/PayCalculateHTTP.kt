/*
 * Builds and sends "calculateAmount" requests through PayNetworkClient. sendRequest derives the
 * payment model from the cache bean, writes it back onto the bean, and assembles pay types and
 * payment method details with PaySubmitHttp helpers. The private request method then wraps any
 * CalculateAmountRequest in a PayRequest and sends it. walletUseReminderRequest sends a
 * caller-built request through that same path, but it wraps the callback so that only head code
 * 100000 counts as success. Every other response is turned into a CTHTTPError.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.http.model.CalculateAmountRequest
import ctrip.android.pay.http.model.CalculateAmountResponse
import ctrip.android.pay.http.model.PaymentMethodInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.PayOrderSubmitModel
import ctrip.android.pay.view.PayUtil

object PayCalculateHTTP {
    /**
     * Returns null if any input is null, so request.paymentMethodInfo can be sent as null.
     */
    private fun buildPaymentMethodInfo(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: PayOrderSubmitModel?,
        payTypes: MutableList<String>?
    ): PaymentMethodInfo? {
        if (cacheBean == null || orderSubmitModel == null || payTypes == null) {
            return null
        }
        val result = PaymentMethodInfo()
        result.cardInfos = PaySubmitHttp.buildCardInfo(payTypes, cacheBean, orderSubmitModel)
        result.walletInfos = PaySubmitHttp.buildSubmitWallet(cacheBean, orderSubmitModel)
        result.creditDeductionInfos =
            PaySubmitHttp.buildSubmitCreditDeductionInfos(cacheBean, orderSubmitModel)
        return result
    }

    fun sendRequest(
        cacheBean: PaymentCacheBean?,
        mainCallback: PayHttpCallback<CalculateAmountResponse>,
        timeout: Long = 0L
    ) {
        if (cacheBean == null) {
            return
        }
        // This must run first because the pay types and payment method info below read
        // cacheBean.orderSubmitPaymentModel. It also overwrites that field on the shared bean as a
        // side effect.
        cacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(cacheBean)
        val request = CalculateAmountRequest()
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        // The same payTypes list fills request.payTypes and drives buildCardInfo, so the card
        // infos match the declared types.
        val payTypes = PaySubmitHttp.buildPayTypes(cacheBean, cacheBean.orderSubmitPaymentModel)
        request.payTypes = payTypes
        request.paymentMethodInfo =
            buildPaymentMethodInfo(cacheBean, cacheBean.orderSubmitPaymentModel, payTypes)
        // srvToken is always sent empty from this path.
        request.srvToken = ""
        request(request, mainCallback, timeout)
    }

    private fun request(
        request: CalculateAmountRequest,
        mainCallback: PayHttpCallback<CalculateAmountResponse>,
        timeout: Long = 0L
    ) {
        val builder = PayRequest.Builder()
            .setBodyData(request)
            .serviceCode("calculateAmount")
            .responseClass(CalculateAmountResponse::class.java)
        // The timeout is applied only when it is positive, so the default 0 keeps the builder's
        // own timeout.
        if (timeout > 0) {
            builder.setTimeOut(timeout)
        }
        val payRequest = builder.build()
        // mainCallback is handed over directly, and no extra callback is supplied.
        PayNetworkClient.sendRequest(payRequest, mainCallback, null)
    }

    fun walletUseReminderRequest(
        request: CalculateAmountRequest,
        mainCallback: PayHttpCallback<CalculateAmountResponse>,
        timeout: Long = 0L
    ) {
        request(request, object : PayHttpCallback<CalculateAmountResponse> {
            public override fun onSucceed(response: CalculateAmountResponse?) {
                // A response that arrives but carries any head code other than 100000 is reported
                // through onFailed, not onSucceed.
                if (response != null && response.head != null &&
                    response.head?.code != null && response.head?.code == 100000
                ) {
                    mainCallback.onSucceed(response)
                } else {
                    val error = CTHTTPError<Any?>()
                    // A null response, head or code gives -1 for both the status code and the
                    // exception code. For example, a response with a null head fails with
                    // statusCode -1 and a null message.
                    error.statusCode = response?.head?.code ?: -1
                    error.exception = CTHTTPException(
                        response?.head?.code ?: -1,
                        response?.head?.message, null
                    )
                    mainCallback.onFailed(error)
                }
            }

            // Transport-level failures are forwarded unchanged.
            override fun onFailed(error: CTHTTPError<*>?) {
                mainCallback.onFailed(error)
            }
        }, timeout)
    }
}
