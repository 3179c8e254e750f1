/*
 * Sends a queryOrderExtend request carrying the pay token, with no pay loading shown, and delivers
 * the outcome to the caller's callback on the UI thread. A wrapper callback treats only head code
 * 100000 as success. On success the parse callback gets the order extend data before the success
 * is posted, and any other code is posted as a failure with a null error. Network failures are
 * written to the payment file log before being forwarded.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.BasePaymentResponseType
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.http.model.QueryOrderExtendRequest
import ctrip.android.pay.http.model.QueryOrderExtendResponse
import ctrip.android.pay.view.listener.PayOrderExtendParserCallback
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 查询订单扩展信息
 */
object PayGetOrderExtendHttp {

    fun sendGetOrderExtendRequest(payOrderCommModel: PayOrderCommModel?, mainThreadCallback: PayHttpCallback<QueryOrderExtendResponse>, parseCallback: PayOrderExtendParserCallback?) {

        val subCallback = object : PayHttpCallback<QueryOrderExtendResponse> {
            override fun onSucceed(response: QueryOrderExtendResponse?) {
                // A null response or head makes this comparison false, so those cases take the
                // failure path below.
                if (response?.head?.code == 100000) {
                    parseCallback?.parseOrderExtend(response.orderExtend)
                    ThreadUtils.runOnUiThread {
                        mainThreadCallback.onSucceed(response)
                    }
                    return
                }
                ThreadUtils.runOnUiThread {
                    // Null because there is no HTTP error here, only an unaccepted head code.
                    mainThreadCallback.onFailed(null)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                PayFileLogUtil.payFileWritePaymentLog("31100103 failed:errorCode=${error?.statusCode}  errorInfo=${error?.exception?.message}")
                ThreadUtils.runOnUiThread {
                    mainThreadCallback.onFailed(error)
                }
            }
        }

        val request = QueryOrderExtendRequest().apply {
            // A null model leaves payToken null; the request is still sent.
            payToken = payOrderCommModel?.payToken
        }
        val payRequest = PayRequest.Builder().setBodyData(request)
            .serviceCode("queryOrderExtend")
            .needPayLoading(false)
            .responseClass(QueryOrderExtendResponse::class.java)
            .build()

        // The caller's callback is not given to the client directly. It is reached only through
        // the UI-thread posts in subCallback.
        PayNetworkClient.sendRequest(payRequest, null, subCallback as PayHttpCallback<BasePaymentResponseType?>?)
    }
}
