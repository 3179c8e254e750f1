/*
 * Supplies card verification code with an operation type, a credit card view and a save-used-card
 * flag; only the flag is non-null.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

interface IPayVerifyCardInfoCallbck {
    fun getOperateEnum() : PayCardOperateEnum?
    fun getPayCreditCardView() : PayCreditCardView?
    fun isSaveUseCard() : Boolean
}
