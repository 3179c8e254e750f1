/*
 * Builds and sends three payment-verification service calls: an init for the guide to setting a
 * password, the password submission itself, and a request for a verification code. Each method
 * fills its own request model from the arguments and wraps it in a PayRequest. That request
 * carries a service name, a numeric service code that also feeds PaySetPwdUrlGenerator, the
 * expected response class and adapter mode. The request then goes to the verify network provider
 * together with the caller's callback. The methods keep no shared state and need no call order.
 */
package ctrip.android.pay.verifycomponent.sotp

import android.util.Base64

import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.PayHttpBaseAdapterResponse
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.setpassword.PaySetPwdUrlGenerator
import ctrip.android.pay.verifycomponent.sotp.model.PayPwdGuideInitRequest
import ctrip.android.pay.verifycomponent.sotp.model.PayPwdGuideInitResponse
import ctrip.android.pay.verifycomponent.sotp.model.PaySendVerifyCodeRequest
import ctrip.android.pay.verifycomponent.sotp.model.SetPayPwdRequest
import ctrip.android.pay.verifycomponent.sotp.model.SetPayPwdResponse
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil

object PayVerifySotpClient {

    /**
     * 向服务器发起【引导设置密码】初始化界面发包功能
     */
    fun sendGuidPwdInitServer(
        pageSource: String?,
        token: String?,
        extend: String?,
        resultCallback: PayHttpAdapterCallback<PayPwdGuideInitResponse>?
    ) {
        // The numeric code is passed both to the builder and to the URL generator, so the two
        // always match within this call.
        val serviceCode = "sendGuidPwdInitServer"
        val serviceNumCode = "32007002"
        val request = PayPwdGuideInitRequest()
        request.pageSource = pageSource
        request.token = token
        request.extend = extend
        val payRequest = PayRequest.Builder()
            .serviceCode(serviceCode)
            .serviceNumCode(serviceNumCode)
            .setBodyData(request)
            .urlGenerator(PaySetPwdUrlGenerator(serviceNumCode))
            .responseClass(PayPwdGuideInitResponse::class.java)
            .needAdapter(true)
            .build()
        // The safe call means that when PayPasswordUtil returns no provider, nothing is sent and
        // resultCallback is never invoked.
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(payRequest, resultCallback)
    }

    /**
     * 向服务器发起【设置密码】发包功能
     */
    fun sendSetPwdServer(
        token: String?,
        pwd: String?,
        safePhone: String?,
        verCode: String?,
        countryCode: String?,
        resultCallback: PayHttpAdapterCallback<SetPayPwdResponse>?
    ) {
        val serviceCode = "sendSetPwdServer"
        val serviceNumCode = "32007003"
        val request = SetPayPwdRequest()
        request.token = token
        // A null pwd is treated as an empty string, and its bytes are Base64-encoded with NO_WRAP
        // so the value stays on one line without a trailing newline.
        request.pwd = Base64.encodeToString((pwd ?: "").toByteArray(), Base64.NO_WRAP)
        request.verCode = verCode
        // safePhone goes through the same null handling and encoding as pwd, while token and
        // verCode are sent as given.
        request.safePhone = Base64.encodeToString((safePhone ?: "").toByteArray(), Base64.NO_WRAP)
        request.countryCode = ViewUtil.checkString(countryCode)
        val payRequest = PayRequest.Builder()
            .serviceCode(serviceCode)
            .serviceNumCode(serviceNumCode)
            .urlGenerator(PaySetPwdUrlGenerator(serviceNumCode))
            .setBodyData(request)
            .responseClass(SetPayPwdResponse::class.java)
            .needAdapter(true)
            .build()
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(payRequest, resultCallback)
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCodeServer(
        reservedValue: String?,
        params: String?,
        type: Int?,
        countryCode: String?,
        resultCallback: PayHttpAdapterCallback<PayHttpBaseAdapterResponse>?
    ) {
        val serviceCode = "sendVerifyCodeServer"
        val serviceNumCode = "32000301"
        val request = PaySendVerifyCodeRequest()
        request.params = params
        // Only reservedValue is Base64-encoded here; params is passed through unchanged.
        request.reservedValue = Base64.encodeToString((reservedValue ?: "").toByteArray(), Base64.NO_WRAP)
        // A null type is sent as 0, so the request always carries a number.
        request.type = type ?: 0
        request.countryCode = ViewUtil.checkString(countryCode)
        val payRequest = PayRequest.Builder()
            .serviceCode(serviceCode)
            .serviceNumCode(serviceNumCode)
            .urlGenerator(PaySetPwdUrlGenerator(serviceNumCode))
            .setBodyData(request)
            .responseClass(PayHttpBaseAdapterResponse::class.java)
            .needAdapter(true)
            .build()
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(payRequest, resultCallback)
    }
}
