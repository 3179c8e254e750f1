/*
 * Callback for a Cmb payment result; if omitted, the code defaults to -1 and the text to an empty
 * string.
 */
package ctrip.android.pay.business.listener

interface CmbPayResponseListener : CRNThirdPayResponseListener {
    fun onCmbPayResult(resultCode: Int? = -1, resultStr: String? = "")
}
