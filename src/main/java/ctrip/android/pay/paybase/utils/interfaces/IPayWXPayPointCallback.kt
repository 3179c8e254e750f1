package ctrip.android.pay.paybase.utils.interfaces

import ctrip.android.pay.paybase.utils.hybrid.interfaces.IPayCQInterface

/**
 * Receives the WeChat auth code fetched for WeChat pay points (empty when none was got).
 */
interface IPayWXPayPointCallback : IPayCQInterface {

    fun onResult(authCode: String?)
}
