/*
 * Adapts a generic SOTP callback into a typed one for the Ali info string response. On success it
 * first stores the returned info string on the shared responseModel. It then forwards to
 * resultCallback's onSucceed when result is 0, and otherwise reports an SOTPError with code 1
 * carrying the server message. Transport failures pass straight through, and a null resultCallback
 * skips all forwarding.
 */
package ctrip.android.pay.business.server

import android.os.RemoteException

import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse
import ctrip.android.pay.foundation.server.service.GetAliInfoStrServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * 支付宝实名认证信息回调
 */
class AlipayRealNameInfoCallback(
    val responseModel: CommonGetAliInfoResponse,
    val resultCallback: PaySOTPCallback<GetAliInfoStrServiceResponse>?
) : PaySOTPCallback<CtripBusinessBean>{
    @Throws(RemoteException::class)
    override fun onSucceed(bean: CtripBusinessBean) {
        // The cast assumes the bean is this response type; any other bean type throws
        // ClassCastException.
        onSucceed(bean as GetAliInfoStrServiceResponse)
    }

    @Throws(RemoteException::class)
    fun onSucceed(response: GetAliInfoStrServiceResponse) {
        // This is stored before result is checked, so the info string is kept even when the result
        // is nonzero.
        responseModel.aliAuthInfo = response.infoStr
        if (response.result == 0) {
            resultCallback?.onSucceed(response)
        } else {
            resultCallback?.onFailed(SOTPClient.SOTPError(1, response.resultMessage))
        }
    }

    override fun onFailed(e: SOTPClient.SOTPError?) {
        resultCallback?.onFailed(e)
    }

}
