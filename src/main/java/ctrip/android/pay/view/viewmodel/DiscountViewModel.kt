/*
 * Holds the brands a discount supports, which may be null, together with its discount details.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

data class DiscountViewModel(
    val discountSupportBrand: List<DiscountSupportBrand>?,
    val discountInformationModel: PDiscountInformationModel
) : ViewModel()
