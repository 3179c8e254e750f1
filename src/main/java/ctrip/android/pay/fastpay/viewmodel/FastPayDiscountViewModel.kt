/*
 * Holds display state for one discount row: title, logo, optional subtitle and discount model,
 * plus loading and header flags.
 */
package ctrip.android.pay.fastpay.viewmodel

import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

/**
 * Only title is a constructor property, so generated equals, hashCode and copy compare title
 * alone.
 */
data class FastPayDiscountViewModel(var title: CharSequence?) : ViewModel() {
    var logo: PayLogo = PayLogo()
        set(value) {
            field = value
        }
    var subtitle: CharSequence? = null
    var discount: PDiscountInformationModel? = null
    var isLoading: Boolean = false
    var isHeader: Boolean = false
}
