/*
 * Extends the interceptor contract with bank-card actions. These are getting the card half-screen
 * presenter, opening the card half-screen with optional flags (defaulting to false, 0 and null),
 * and marking card info for update.
 */
package ctrip.android.pay.interceptor

import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter
import ctrip.base.component.dialog.CtripDialogHandleEvent

interface IPayCardInterceptor : IPayInterceptor {

    fun getOrdianryPayCardHalfPresenter(): OrdianryPayToCardHalfPresenter?

    fun go2CardHalfFragment(
        data: IPayInterceptor.Data?,
        isUpdateCardInfos: Boolean = false,
        isFromGoingExpire: Boolean = false,
        contentHeight: Int = 0,
        isFromSMSPage: Boolean = false,
        ctripDialogHandleEvent: CtripDialogHandleEvent? = null
    )

    fun setCardInfo2Update(reverifyCardInfo: Boolean)
}
