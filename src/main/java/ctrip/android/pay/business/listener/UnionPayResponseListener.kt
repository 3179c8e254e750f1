/*
 * Union payment callbacks with a string result code, plus a skip failure and a signature parse
 * error; the inherited onResult does nothing.
 */
package ctrip.android.pay.business.listener

interface UnionPayResponseListener : ThirdPayResponseListener {
    fun onPayResult(resultCode: String? = "", resultStr: String? = "")
    override fun onResult(result: Int?, token: String?) {}
    fun skipThirdPayFail()
    fun signatureParseError()
}
