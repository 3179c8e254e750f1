/*
 * Callback for a CCB payment result; if omitted, the code defaults to -1 and the text to an empty
 * string.
 */
package ctrip.android.pay.business.listener

interface CCBPayResponseListener : CRNThirdPayResponseListener {
    fun onCCBPayResult(resultCode: Int? = -1, resultStr: String? = "")
}
