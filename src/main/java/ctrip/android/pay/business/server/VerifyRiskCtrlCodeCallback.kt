/*
 * Wraps a caller's callback for a risk control verification code check. A zero result is passed on
 * as success, while a non-zero result and a network failure both reach the caller's onFailed. A
 * null resultCallback makes every outcome silent.
 */
package ctrip.android.pay.business.server

import android.os.RemoteException
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.service.CheckVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * 验证风控验证码请求结果回调
 *
 */
class VerifyRiskCtrlCodeCallback(private val resultCallback: PaySOTPCallback<CheckVerificationCodeResponse>?)
    : PaySOTPCallback<CtripBusinessBean> {

    @Throws(RemoteException::class)
    override fun onSucceed(response: CtripBusinessBean) {
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 15169,
                arrayOf<Class<*>>(CtripBusinessBean::class.java)).isSupported) return
        onSucceed(response as CheckVerificationCodeResponse)
    }

    @Throws(RemoteException::class)
    fun onSucceed(checkResponse: CheckVerificationCodeResponse) {
        if (PatchProxy.proxy(arrayOf<Any?>(checkResponse), this, changeQuickRedirect, false, 15167,
                arrayOf<Class<*>>(CheckVerificationCodeResponse::class.java)).isSupported) return
        if (checkResponse.result == 0) {
            resultCallback?.onSucceed(checkResponse)
        } else {
            // A business rejection is turned into an SOTPError with code 1 that carries the
            // server's message, so callers handle it on the same path as a transport error.
            resultCallback?.onFailed(SOTPClient.SOTPError(1, checkResponse.resultMessage))
        }
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
        if (PatchProxy.proxy(arrayOf<Any?>(sotpError), this, changeQuickRedirect, false, 15168,
                arrayOf<Class<*>>(SOTPClient.SOTPError::class.java)).isSupported) return
        // The original error is passed on as is, including null.
        resultCallback?.onFailed(sotpError)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
