/*
 * Implements the country-code selection provider with a body that, unless a Robust patch
 * registered on changeQuickRedirect takes over, only records the o_pay_call_select_countrycode dev
 * trace.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.provider.IAdapterCountryCodeProvider
import ctrip.android.pay.foundation.util.PayLogUtil

class PaySelectCountryCodeImpl : IAdapterCountryCodeProvider {
    override fun selectCountryCodeFun(context: Context?, code: Int?, block: ((Int?) -> Unit)) {
        if (PatchProxy.proxy(arrayOf(context, code, block), this, changeQuickRedirect, false, 16417, arrayOf(Context::class.java, Int::class.javaObjectType, Function1::class.java)).isSupported) {
            return
        }
        // On this path, code is not read and block is not invoked.
        PayLogUtil.payLogDevTrace("o_pay_call_select_countrycode")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
