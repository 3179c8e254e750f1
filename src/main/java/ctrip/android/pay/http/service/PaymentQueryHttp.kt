package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.http.model.QueryPayResultRequest
import ctrip.android.pay.http.model.QueryPayResultResponse
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Both overloads send the same queryPayResult request and post every callback through
 * ThreadUtils.runOnUiThread; they differ only in where payToken and payNo come from and which
 * object records the outcome.
 */
object PaymentQueryHttp {

    fun queryPayResult(cacheBean: PaymentCacheBean?, isThirdPay: Boolean,
                       requirePolling: Boolean?, callback: PayHttpCallback<QueryPayResultResponse>?) {
        // A null cache bean returns without sending anything, so the callback is never invoked.
        cacheBean ?: return
        val request = QueryPayResultRequest()
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        request.payNo = cacheBean.orderSubmitPaymentModel.billNO
        // Null and false both send 0; only an explicit true sends 1.
        request.requirePolling = if (requirePolling == true) 1 else 0
        val payRequest = PayRequest.Builder()
                .serviceCode("queryPayResult")
                .setBodyData(request)
                .responseClass(QueryPayResultResponse::class.java)
                .build()
        val innerCallback = object : PayHttpCallback<QueryPayResultResponse> {
            override fun onSucceed(response: QueryPayResultResponse?) {
                // Only a non-null response with a non-null head whose code equals 100000 reaches
                // onSucceed; every other response, including a null one, is reported through
                // onFailed with a null error rather than a CTHTTPError.
                if (null != response && null != response.head && response.head.code != null && response.head.code == 100000) {
                    // 表示支付订单已受理
                    if (isThirdPay) {
                        cacheBean.mThirdPayResult = 0
                    }
                    // errorCode is written before the callback is posted, so the callback can read
                    // it; on this branch it is always 100000.
                    cacheBean.errorCode = response.head?.code ?: 0
                    ThreadUtils.runOnUiThread(Runnable {
                        callback?.onSucceed(response)
                    })
                } else {
                    // For a third-party payment, codes 1 and 2 set mThirdPayResult to 1; any other
                    // failing code leaves mThirdPayResult as it was.
                    if (response?.head?.code == 1 || response?.head?.code == 2) {
                        if (isThirdPay) {
                            cacheBean.mThirdPayResult = 1
                        }
                    }
                    // A null response, head or code is stored as 0; for example, a response
                    // without a head yields errorCode 0.
                    cacheBean.errorCode = response?.head?.code ?: 0
                    ThreadUtils.runOnUiThread(Runnable {
                        callback?.onFailed(null)
                    })
                }
            }

            // Transport failures pass the error straight through and leave cacheBean unchanged.
            override fun onFailed(error: CTHTTPError<*>?) {
                ThreadUtils.runOnUiThread(Runnable {
                    callback?.onFailed(error)
                })
            }
        }
        PayNetworkClient.sendRequest(payRequest, innerCallback)

    }

    fun queryPayResult(payment: ThirdPaymentVO?, callback: PayHttpCallback<QueryPayResultResponse>?) {
        // This overload never sets requirePolling and writes its outcome to payment.resultCode
        // instead of to a cache bean; a null payment sends nothing.
        payment ?: return
        val request = QueryPayResultRequest()
        request.payToken = payment.payToken
        request.payNo = payment.billNo
        val payRequest = PayRequest.Builder()
                .serviceCode("queryPayResult")
                .setBodyData(request)
                .responseClass(QueryPayResultResponse::class.java)
                .build()
        val innerCallback = object : PayHttpCallback<QueryPayResultResponse> {
            override fun onSucceed(response: QueryPayResultResponse?) {
                if (null != response && null != response.head && response.head.code != null && response.head.code == 100000) {
                    // 表示支付订单已受理
                    payment.resultCode = 0
                    ThreadUtils.runOnUiThread(Runnable {
                        callback?.onSucceed(response)
                    })
                } else {
                    // Codes 1 and 2 both set resultCode to 1; other failing codes, or a null
                    // response, keep the previous resultCode.
                    if (response?.head?.code == 1) {
                        payment.resultCode = 1
                    } else {
                        if (response?.head?.code == 2) {
                            payment.resultCode = 1
                        }
                    }
                    ThreadUtils.runOnUiThread(Runnable {
                        callback?.onFailed(null)
                    })
                }
            }

            // As in the first overload, payment is left untouched when the request itself fails.
            override fun onFailed(error: CTHTTPError<*>?) {
                ThreadUtils.runOnUiThread(Runnable {
                    callback?.onFailed(error)
                })
            }
        }
        PayNetworkClient.sendRequest(payRequest, innerCallback)
    }
}
