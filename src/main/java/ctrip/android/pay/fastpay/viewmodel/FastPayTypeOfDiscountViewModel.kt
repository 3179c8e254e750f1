/*
 * Holds display state for a payment-type row: title, logo, a new-card flag and an untyped payment
 * model.
 */
package ctrip.android.pay.fastpay.viewmodel

import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.business.ViewModel

data class FastPayTypeOfDiscountViewModel(var title: CharSequence?) : ViewModel() {
    var logo: PayLogo = PayLogo()
        set(value) {
            field = value
        }
    var isNewCard = false
    var payModel: Any? = null
}
