/*
 * Entry point that starts a fast payment from a serialized order string. fastPay first rejects a
 * missing activity, blank order or null callback, logging it and sending a monitor error. It then
 * drops repeat calls that arrive within 500 ms of the last accepted one, tracked in a
 * companion-level timestamp shared by all instances. Accepted calls build a
 * CtripFastPayTransactionV2 and run it through checkArgs and doOperate. The Boolean result says
 * whether the payment was launched.
 */
package ctrip.android.pay.fastpay.sdk

import android.app.Activity
import ctrip.android.pay.business.initpay.IPayTask
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.service.clientinfo.ClientID

class FastPayTask(private val activity: Activity?) {

    // 过滤500毫秒内的重复触发
    private fun isNormalClick(): Boolean {
        val curTime = System.currentTimeMillis()
        val timeSection = curTime - mLastTime
        // With mLastTime 1000 and now 1300 the gap is 300, so the call is rejected and mLastTime
        // stays 1000. A gap of 0 within the same millisecond counts as a normal click.
        return if (timeSection in 1..499) {
            false
        } else {
            mLastTime = curTime
            true
        }
    }

    private fun startPay(payTask: IPayTask?): Boolean {
        try {
            if (payTask == null || !payTask.checkArgs()) {
                return false
            }
            // fastPay has already rejected a null activity. Any Throwable raised here is logged
            // and reported as false, not rethrown.
            payTask.doOperate(activity!!)
            return true
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(e,"o_pay_fast_entry_error1")
            return false
        }
    }

    /**
     * 快付进入点位
     */
    fun fastPay(payOrderInfo: String?, fastPayCallback: IPayCallback?): Boolean {
        // The flag is set before validation, so it stays true even when the input is rejected.
        CtripPayInit.isFastPay = true
        PayLogUtil.payLogDevTrace("c_pay_fast_entry")
        if (activity == null || payOrderInfo.isNullOrBlank() || fastPayCallback == null) {
            PayLogUtil.payLogDevTrace("o_pay_fast_entry_error")
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                PayErrorMonitorUtil.buildPayMonitorErrorModel(
                    0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2
                )
            )
            return false
        }

        var result = false
        // A debounced call returns false without touching the callback.
        if (isNormalClick()) {
            val fastPayTransaction = CtripFastPayTransactionV2(payOrderInfo, fastPayCallback)
            result = startPay(fastPayTransaction)
        }
        return result
    }

    fun getVersion(): String {
        return CtripPayInit.INNER_VERSION
    }

    companion object {
        private var mLastTime: Long = 0
    }
}
