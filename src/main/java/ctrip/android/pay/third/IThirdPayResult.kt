/*
 * Callback interface with three outcome hooks; both integer codes of payResult default to -1.
 */
package ctrip.android.pay.third

interface IThirdPayResult {
    fun payResult(responseCode:Int?=-1, statusCode:Int?=-1, responseStr: String?)
    fun thirdPayNotCallback()
    fun skipThirdPayFailed(msg: String?)
}
