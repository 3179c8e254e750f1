/*
 * Presenter callbacks for sending a verification code with an optional page model, and for
 * clearing a reference ID.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.viewmodel.BankCardPageModel

interface IPaySmsCodePresenter {
    fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?)
    fun clearReferenceIDCallback()
}
