/*
 * Requests the Alipay info string for a pay token through getAliInfoStrService and wraps the
 * caller's callback. The returned infoStr is copied into the given CommonGetAliInfoResponse before
 * the head code is checked. The caller sees onSucceed only for code 100000.
 */
package ctrip.android.pay.business.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.http.model.GetAliInfoStrServiceRequestType
import ctrip.android.pay.business.http.model.GetAliInfoStrServiceResponseType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoRequest
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse

object PayGetAliInfoStrServiceHttp {

    /**
     * 发送获取支付宝信息接口请求
     */
    fun sendRequest(
        requestModel: CommonGetAliInfoRequest
        , responseModel: CommonGetAliInfoResponse
        , resultCallback: PayHttpCallback<GetAliInfoStrServiceResponseType>
    ) {
        val callback = object : PayHttpCallback<GetAliInfoStrServiceResponseType> {
            override fun onSucceed(response: GetAliInfoStrServiceResponseType?) {
                // This assignment runs on every success response, so aliAuthInfo is overwritten,
                // possibly with null, even when the caller then gets onFailed.
                responseModel.aliAuthInfo = response?.infoStr
                if (response?.head?.code == 100000) {
                    resultCallback?.onSucceed(response)
                } else {
                    // A non-100000 head code reaches the caller as onFailed with a null error,
                    // unlike a transport failure, which passes its CTHTTPError.
                    resultCallback?.onFailed(null)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                resultCallback?.onFailed(error)
            }
        }

        val request = GetAliInfoStrServiceRequestType().apply {
            payToken = requestModel.payToken
        }

        val req = PayRequest.Builder()
            .setBodyData(request)
            .responseClass(GetAliInfoStrServiceResponseType::class.java)
            .build().apply { setServiceCode("getAliInfoStrService") }

        PayNetworkClient.sendRequest(req, callback)
    }
}
