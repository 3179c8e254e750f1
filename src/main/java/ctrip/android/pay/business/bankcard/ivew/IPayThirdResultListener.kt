/*
 * Listener for a third party payment outcome: either switch the pay way or report success.
 */
package ctrip.android.pay.business.bankcard.ivew

interface IPayThirdResultListener {
    fun changePayWay()
    fun doPaySucces()
}
