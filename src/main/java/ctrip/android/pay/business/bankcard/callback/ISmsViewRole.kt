/*
 * Contract for an SMS-code view, covering its input state, countdown, progress indicator,
 * navigation and bank or discount prompts; showDiscountAlert's result defaults to 34, as in
 * ISmsCodeCallback.
 */
package ctrip.android.pay.business.bankcard.callback

import android.content.Context

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

import java.util.ArrayList

interface ISmsViewRole {

    fun notifyWillClose()

    fun clearSmsCode(isClearReferenceCode: Boolean)

    fun requestCardInputFocusIfNeeded()

    fun associateWithBank(bankCode: String?, phone: String?)

    fun showDiscountAlert(msg: CharSequence?,
                          discounts: ArrayList<PDiscountInformationModel>?,
                          result: Int? = 34)

    fun setCardInfo2Update(reverifyCardInfo: Boolean);

    fun getContext(): Context?

    fun goToCardsFragment()

    fun hideProgressCircle()

    fun startCountdown()

    fun resetCountdownImmediately()
}
