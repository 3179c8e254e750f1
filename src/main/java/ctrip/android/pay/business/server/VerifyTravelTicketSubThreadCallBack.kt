/*
 * Receives the reply to a customer service check of a travel pass or permit and only records a dev
 * trace. The zero key is used when result is true and resultCode is 0, and the nozero key
 * otherwise.
 */
package ctrip.android.pay.business.server

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * 客服校验旅游护照、通行证的回调
 *
 */
class VerifyTravelTicketSubThreadCallBack : PaySOTPCallback<CtripBusinessBean> {

    override fun onSucceed(response: CtripBusinessBean) {
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 15166,
                arrayOf<Class<*>>(CtripBusinessBean::class.java)).isSupported) return
        onSucceed(response as CustomerTicketVerifyResponse)
    }

    fun onSucceed(serviceResponse: CustomerTicketVerifyResponse) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceResponse), this, changeQuickRedirect, false, 15164,
                arrayOf<Class<*>>(CustomerTicketVerifyResponse::class.java)).isSupported) return
        // Both conditions must hold, so a true result with any non-zero resultCode counts as
        // nozero, and so does a false result.
        if (serviceResponse.result && serviceResponse.resultCode == 0) {
            PayLogUtil.payLogDevTrace("o_pay_sendVerifyTravelTicket_zero_response")
        } else {
            PayLogUtil.payLogDevTrace("o_pay_sendVerifyTravelTicket_nozero_response")
        }
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
        if (PatchProxy.proxy(arrayOf<Any?>(sotpError), this, changeQuickRedirect, false, 15165,
                arrayOf<Class<*>>(SOTPClient.SOTPError::class.java)).isSupported) return
        // A network failure logs the same nozero key as a rejected check, so the trace alone
        // cannot tell them apart.
        PayLogUtil.payLogDevTrace("o_pay_sendVerifyTravelTicket_nozero_response")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
