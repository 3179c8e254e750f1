/*
 * Generic third-party payment outcomes: a result carrying response and status codes, a missing
 * callback, or a skip failure with a message.
 */
package ctrip.android.pay.business.listener

interface IThirdPayResult {
    fun payResult(responseCode: Int? = -1, statusCode: Int? = -1, responseStr: String?)
    fun thirdPayNotCallback()
    fun skipThirdPayFailed(msg: String?)
}
