/*
 * Sends a payment request through PayNetworkClient for callers holding a PayHttpAdapterCallback.
 * Each outcome is forwarded to that callback, then the service code and result are reported to
 * PayPwdNetworkWriteLogError for monitoring.
 */
package ctrip.android.pay.foundation.provider.impl

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
import ctrip.android.pay.foundation.provider.IVerifyNetworkProvider
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.PayPwdNetworkWriteLogError

class PayVerifyNetworkImpl : IVerifyNetworkProvider {
    /**
     * A null block is allowed: the request still goes out and every result is still logged.
     */
    override fun <T : PayHttpBaseResponse?> sendRequest(request: PayRequest?, block: PayHttpAdapterCallback<T>?) {
        PayNetworkClient.sendRequest(request, object : PayHttpCallback<PayHttpBaseResponse> {
            override fun onSucceed(response: PayHttpBaseResponse?) {
                // The caller is notified first, and the monitoring log follows.
                block?.onSucceed(response as? T)
                // 监控
                PayPwdNetworkWriteLogError.sendWriteLogRequset(request?.real()?.serviceNumCode,
                        response?.head?.code, response?.head?.message)
            }
            override fun onFailed(error: CTHTTPError<*>?) {
                // Only the exception's message and errorCode reach the caller; a null error or
                // exception passes both as null.
                block?.onFailed(error?.exception?.message, error?.exception?.errorCode)
                // 监控
                PayPwdNetworkWriteLogError.sendWriteLogBaseRequset(request?.real()?.serviceNumCode,
                        error?.exception?.errorCode, error?.exception?.message)
            }
        })
    }
}
