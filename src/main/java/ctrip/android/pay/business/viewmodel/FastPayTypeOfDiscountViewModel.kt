/*
 * Holds one payment-type row's display state; data-class equality compares only the constructor's
 * title.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.business.ViewModel

data class FastPayTypeOfDiscountViewModel(var title: CharSequence?): ViewModel() {
    var logo = PayLogo()
    var isNewCard = false
    var payModel: Any? = null
}
