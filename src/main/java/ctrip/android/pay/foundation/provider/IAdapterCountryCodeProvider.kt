package ctrip.android.pay.foundation.provider

import android.content.Context

/**
 * Lets the host app open its country-code picker; the picked code is handed to [block].
 */
interface IAdapterCountryCodeProvider {

    fun selectCountryCodeFun(context: Context?, code: Int?, block: ((Int?) -> Unit))
}
