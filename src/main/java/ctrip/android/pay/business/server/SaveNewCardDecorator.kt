/*
 * Wraps a typed save-card callback. The generic bean is cast to SaveUsedCardResponse, and a result
 * of 0 forwards it to resultCallback. Any other result becomes an SOTPError with code 1 carrying
 * the server message, while transport failures pass through unchanged. A null resultCallback makes
 * every path a no-op.
 */
package ctrip.android.pay.business.server

import android.os.RemoteException

import ctrip.android.pay.foundation.server.service.SaveUsedCardResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

class SaveNewCardDecorator(
    val resultCallback: PaySOTPCallback<SaveUsedCardResponse>?
) : PaySOTPCallback<CtripBusinessBean> {
    @Throws(RemoteException::class)
    override fun onSucceed(bean: CtripBusinessBean) {
        onSucceed(bean as SaveUsedCardResponse)
    }

    @Throws(RemoteException::class)
    fun onSucceed(response: SaveUsedCardResponse) {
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
