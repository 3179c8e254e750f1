/*
 * Receives the reply to a client log report and only records a dev trace for it. There is one key
 * for a zero result, another for a non-zero result and a third for a network failure, and no other
 * state is changed.
 */
package ctrip.android.pay.business.server

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.service.MonitorErrorLogResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * 上报客户端日志回调
 */
class MonitorErrorLogSubThreadCallback : PaySOTPCallback<CtripBusinessBean> {

    override fun onSucceed(response: CtripBusinessBean) {
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 15161,
                arrayOf<Class<*>>(CtripBusinessBean::class.java)).isSupported) return
        // Any response type other than MonitorErrorLogResponse makes this cast throw a
        // ClassCastException.
        onSucceed(response as MonitorErrorLogResponse)
    }

    fun onSucceed(serviceResponse: MonitorErrorLogResponse) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceResponse), this, changeQuickRedirect, false, 15159,
                arrayOf<Class<*>>(MonitorErrorLogResponse::class.java)).isSupported) return
        if (serviceResponse.result == 0) {
            PayLogUtil.payLogDevTrace("o_pay_monitor_success")
        } else {
            PayLogUtil.payLogDevTrace("o_pay_monitor_fail")
        }
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
        if (PatchProxy.proxy(arrayOf<Any?>(sotpError), this, changeQuickRedirect, false, 15160,
                arrayOf<Class<*>>(SOTPClient.SOTPError::class.java)).isSupported) return
        // Network failures get their own trace key, so they stay distinct from a server-side
        // non-zero result.
        PayLogUtil.payLogDevTrace("o_pay_monitor_error_Networker")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
