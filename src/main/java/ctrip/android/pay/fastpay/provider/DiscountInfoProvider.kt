package ctrip.android.pay.fastpay.provider

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * A discount shown in the fast-pay list: the discount, its pay-way name and description, and its
 * icon (local or from iconURL).
 */
interface DiscountInfoProvider {

    val discountModel: PDiscountInformationModel

    val discountPayWayName: CharSequence

    val discountDes: CharSequence

    val icon: FastPayWayProvider.Icon

    fun iconURL(): String
}
