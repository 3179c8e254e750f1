/*
 * Callback taking one optional message, which defaults to an empty string.
 */
package ctrip.android.pay.business.bankcard.callback

interface  IPayInstallmentCallback{
    fun callback(message: String? = "")
}
