/*
 * Starts a payment from a host activity, either ordinary (from an order string and a callback) or
 * fast (from a transaction obtained through Bus). Each entry does the same steps in order. It sets
 * the CtripPayInit.isFastPay flag and validates its arguments. It rejects taps closer than 500 ms
 * to the last accepted one and records the entry with PayEnterAlarmUtils. It then hands an
 * IPayTask to startPay, which runs checkArgs and then doOperate on the constructor's activity. The
 * last accepted tap time lives in the companion object, so the debounce is shared by all
 * instances. Every method first offers its call to PatchProxy and returns the proxy's result when
 * it reports the call as supported.
 */
package ctrip.android.pay.openapi

import android.app.Activity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.bus.Bus
import ctrip.android.pay.business.initpay.IPayTask
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.utils.PayEnterAlarmUtils
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity
import ctrip.android.service.clientinfo.ClientID
import ctrip.foundation.FoundationContextHolder

/**
 * 支付SDK统一入口
 */
class CtripPayTask(private val activity: Activity?) {

    /**
     * 普通支付
     */
    fun ordinaryPay(payOrder: String?, callback: IPayCallback?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(payOrder, callback), this, changeQuickRedirect, false, 20422, arrayOf(String::class.java, IPayCallback::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Set before any check, so even a rejected call leaves the flag marking this as an
        // ordinary payment.
        CtripPayInit.isFastPay = false
        PayLogUtil.payLogDevTrace("o_pay_ordinary_entry")
        val currentActivity = FoundationContextHolder.getCurrentActivity()
        // If the payment page is already in front, a payment is underway. This path returns false
        // without the error report that bad arguments trigger.
        if(currentActivity is PayEntryActivity) {
            PayLogUtil.payLogDevTrace("o_pay_repeat_click")
            return false
        }
        // Blank covers null, empty and whitespace-only order strings. Failing here never updates
        // the tap timestamp, since isNormalClick is only reached after this check.
        if (activity == null || payOrder.isNullOrBlank() || callback == null) {
            PayLogUtil.payLogDevTrace("o_pay_ordinary_entry_error", "the parameter is empty")
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                PayErrorMonitorUtil.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2)
            )
            return false
        }
        // 1.判断是否可以点击支付
        if(!isNormalClick()){
            return false
        }

        // 2.记录支付行为
        PayEnterAlarmUtils.enterPayForTask("payment", payOrder)

        // 3.执行支付操作
        return startPay(CtripOrdinaryPayTransaction2(payOrder, callback))
    }

    fun fastPay(payOrderInfo: String?, fastPayCallback: IPayCallback?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(payOrderInfo, fastPayCallback), this, changeQuickRedirect, false, 20423, arrayOf(String::class.java, IPayCallback::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        CtripPayInit.isFastPay = true
        PayLogUtil.logAction("c_pay_fast_entry", null)
        if (activity == null || payOrderInfo.isNullOrBlank() || fastPayCallback == null) {
            PayLogUtil.logAction("c_pay_fast_entry_error")
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                PayErrorMonitorUtil.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2)
            )
            return false
        }

        // 1.判断是否可以点击支付
        if(!isNormalClick()){
            return false
        }

        // 2.记录支付行为
        PayEnterAlarmUtils.enterPayForTask("fastPay", payOrderInfo)

        // 3.获取支付事务
        val payTransaction = Bus.callData(null, "payFast/startPay", payOrderInfo , fastPayCallback)

        // 4.执行支付操作
        return startPay(payTransaction as? IPayTask)
    }

    private fun startPay(task: IPayTask?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(task), this, changeQuickRedirect, false, 20424, arrayOf(IPayTask::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (task == null) {
            return false
        }
        // Any Throwable from checkArgs or doOperate is logged and turned into false, including one
        // raised by activity!! when the activity is null.
        try {
            if (!task.checkArgs()) {
                return false
            }
            task.doOperate(activity!!)
            return true
        } catch (e: Throwable) {
            PayLogUtil.payLogDevTrace("o_pay_ordinary_entry_error1", e.message)
            return false
        }
    }

    /**
     * 用来判断是否是正常点击(点击间隔时间是否大于500ms)
     */
    private fun isNormalClick(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20425, arrayOf())
        if (result.isSupported) {
            return result.result as Boolean
        }
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - mLastTime
        // Example: with the last accepted tap at 1000 ms, a tap at 1300 gives 300 and is rejected,
        // leaving mLastTime at 1000. A tap at 1600 gives 600 and is accepted and stored. A zero or
        // negative interval, as after a clock change, is accepted.
        val flag = 0 < interval && interval < 500
        if (!flag) {
            mLastTime = currentTime
        }
        return !flag
    }

    fun getVersion(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20426, arrayOf())
        if (result.isSupported) {
            return result.result as String
        }
        return CtripPayInit.INNER_VERSION
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Wall-clock millis of the last accepted tap. It starts at zero, so the first tap always
         * passes.
         */
        private var mLastTime: Long = 0
    }
}
