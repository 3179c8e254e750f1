/*
 * QQ payment callbacks for a coded result message, a skip failure and a signature parse error; the
 * inherited onResult does nothing.
 */
package ctrip.android.pay.business.listener

interface QQPayResponseListener : ThirdPayResponseListener {
    fun onPayResult(code: Int? = -1, message: String? = "")
    override fun onResult(result: Int?, token: String?) {}
    fun skipThirdPayFail()
    fun signatureParseError()
}
