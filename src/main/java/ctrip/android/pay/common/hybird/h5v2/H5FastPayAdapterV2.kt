/*
 * Turns a pay request from an H5 page into the native fast-pay flow. excute parses the page
 * parameter into a pair and starts CtripPayTask.fastPay with the pair's first value as text. It
 * also wraps the caller's callback so that each result is forwarded and then logged, using the
 * pair's second value as the trace fields.
 */
package ctrip.android.pay.common.hybird.h5v2

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.initpay.H5PayEntryParser
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.openapi.CtripPayTask
import ctrip.android.view.h5v2.view.H5Fragment

class H5FastPayAdapterV2(private val container: H5Fragment?, private val payCallback: IPayCallback?) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Does nothing when the parser returns null or the hosting fragment has no activity; in either
     * case the caller's callback is never invoked.
     */
    fun excute(param: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(param), this, changeQuickRedirect, false, 16125, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        val map = H5PayEntryParser.inParser(param) ?: return
        val activity: FragmentActivity? = container?.activity
        if (activity != null) {
            CtripPayTask(activity).fastPay(map.first.toString(), payCallback(map.second))
        }
    }

    /**
     * The returned callback writes into the same mapLog it was given, so the "result" entry is
     * added to the map the parser produced.
     */
    private fun payCallback(mapLog: HashMap<String, String>?): IPayCallback {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(mapLog), this, changeQuickRedirect, false, 16126, arrayOf<Class<*>>(HashMap::class.java))
        if (proxy.isSupported) {
            return proxy.result as IPayCallback
        }
        return object : IPayCallback {

            private var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onCallback(data: String) {
                if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 16127, arrayOf<Class<*>>(String::class.java)).isSupported) {
                    return
                }
                // The result is forwarded first, so the caller gets it even when mapLog is null.
                // The trace is then logged with whatever map is present, including null.
                payCallback?.onCallback(data)
                mapLog?.put("result", data)
                PayLogUtil.logDevTrace("o_pay_hybrid_to_fastpay_result_Status", mapLog)
            }
        }
    }


}
