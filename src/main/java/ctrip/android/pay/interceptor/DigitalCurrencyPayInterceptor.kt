/*
 * Opens a digital-currency payment sheet when the user has picked a digital-currency pay type, and
 * otherwise lets the request pass. If it matches, it logs a click trace, shows a half-screen
 * fragment and returns true so the chain stops. Submission only resumes when that fragment's
 * dialog callback calls data.proceed().
 */
package ctrip.android.pay.interceptor

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.fragment.PayDigitalCurrencyHalfFragment
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.go2HalfFragment

/**
 * 数币支付拦截器
 *
 * */
class DigitalCurrencyPayInterceptor : IPayInterceptor {

    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        // When a Robust patch is active for this method, the patch's result replaces the body
        // below.
        val result = PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 20188, arrayOf(IPayInterceptor.Data::class.java))
        if (result.isSupported) return result.result as Boolean

        // A missing cache bean or selection is checked as pay type 0.
        if (OrdinaryPayThirdUtils.isDigitalCurrency(data?.getPaymentCacheBean()?.selectPayInfo?.selectPayType ?: 0)) {
            val payOrderCommModel = data?.getPaymentCacheBean()?.orderInfoModel?.payOrderCommModel

            val traceExt = PayLogUtil.getTraceExt(payOrderCommModel)
            PayLogUtil.logTrace("c_pay_ecny_click", traceExt as HashMap<String, Any>)

            // In PayInvocation, proceed() submits directly, so interceptors after this one are not
            // consulted once the user confirms.
            val half = PayDigitalCurrencyHalfFragment.newInstance(data?.getPaymentCacheBean(), ctripDialogHandleEvent = ctrip.base.component.dialog.CtripDialogHandleEvent {
                data?.proceed()
            })
            go2HalfFragment(data?.getFragmentActivity()?.supportFragmentManager, half)
            return true
        }

        return false
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
