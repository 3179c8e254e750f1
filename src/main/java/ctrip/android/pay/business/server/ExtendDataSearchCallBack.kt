/*
 * Handles an extend-data search response in one of two modes, chosen by whether an
 * IncrementDataCallback was given. With a callback, the texts built from datasList are handed to
 * it whatever the result, and failures deliver null. Without one, a zero-result response is
 * written to the payment database under serverVersion, and failures do nothing.
 */
package ctrip.android.pay.business.server

import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.increment.IncrementDataUtil
import ctrip.android.pay.foundation.server.service.ExtendDataSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

class ExtendDataSearchCallBack(
    val callback: IncrementDataCallback?,
    val serverVersion: Int
) : PaySOTPCallback<CtripBusinessBean>{
    override fun onSucceed(bean: CtripBusinessBean) {
        onSucceed(bean as ExtendDataSearchResponse)
    }

    fun onSucceed(response: ExtendDataSearchResponse) {
        callback?.let {
            it.callback(IncrementDataUtil.getAllTextsFromServer(response.datasList))
            // Returning here keeps the database update below for the case where callback is null.
            return
        }

        if (response.result != 0) return
        PaymentDBUtil.updateExtendData(response.datasList, serverVersion)
    }

    override fun onFailed(e: SOTPClient.SOTPError?) {
        callback?.let {
            // Null tells the callback that the request failed.
            it.callback(null)
            return
        }
    }

}
