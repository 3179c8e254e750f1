/*
 * Holds one discount row's display state; as a data class, equality and copy cover only the
 * constructor's title.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

data class FastPayDiscountViewModel(var title: CharSequence?): ViewModel() {
    var subtitle: CharSequence? = null
    var logo = PayLogo()
    var isHeader = false
    var isLoading = false
    var discount: PDiscountInformationModel? = null
}
