/*
 * Starts a fast-pay task from a parameter string sent by an H5 page, and reports the result both
 * to the caller's callback and to a dev-trace log. excute parses the string with H5PayEntryParser,
 * takes the activity from the host fragment, and passes the parsed value plus a wrapping callback
 * to CtripPayTask.fastPay. Each method first hands its call to PatchProxy, and if that reports
 * isSupported, the proxy's result is used and the body is skipped.
 */
package ctrip.android.pay.view.component

import androidx.fragment.app.Fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.initpay.H5PayEntryParser
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.openapi.CtripPayTask

import java.util.HashMap

class H5FastPayAdapter(private val container: Fragment?, private val payCallback: IPayCallback?) {
    /**
     * The returned callback forwards data to the caller's callback first, then stores it under
     * "result" in mapLog and logs the map.
     */
    private fun payCallback(mapLog: HashMap<String, String>?): IPayCallback {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(mapLog), this, changeQuickRedirect, false, 22561, arrayOf<Class<*>>(HashMap::class.java))
        if (result.isSupported) {
            return result.result as IPayCallback
        } else {
            return object : IPayCallback {
                override fun onCallback(data: String) {
                    if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 22562, arrayOf<Class<*>>(String::class.java)).isSupported) {
                        return
                    }
                    payCallback?.onCallback(data)
                    mapLog?.put("result", data)
                    PayLogUtil.logDevTrace("o_pay_hybrid_to_fastpay_result_Status", mapLog)
                }
            }
        }
    }

    fun excute(param: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(param), this, changeQuickRedirect, false, 22560, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // A null parse ends the call silently, so no callback fires; pair.first is passed as text
        // and pair.second becomes the log map.
        val pair = H5PayEntryParser.inParser(param) ?: return
        // A null container, or a fragment with no activity, also ends the call without invoking
        // the callback.
        val ac = container?.activity ?: return
        CtripPayTask(ac).fastPay(pair.first.toString(), payCallback(pair.second))
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
