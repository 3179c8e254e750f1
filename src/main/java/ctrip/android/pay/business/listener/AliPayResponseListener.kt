/*
 * Alipay callbacks for a result map, a skip failure and a signature parse error; the inherited
 * onResult is overridden to do nothing.
 */
package ctrip.android.pay.business.listener

import java.util.HashMap

interface AliPayResponseListener : ThirdPayResponseListener {
    fun onAliPayResult(resultCode: Int? = 0, resultStr: HashMap<String, String>?)
    override fun onResult(result: Int?, token: String?) {}
    fun skipThirdPayFail()
    fun signatureParseError()
}
