/*
 * Describes the card and order to run a risk verification for: card category, order ID, card info
 * ID and phone.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.business.ViewModel

data class RiskVerifyInfo(
    val category: PaymentCardTypeCategoryEnum,
    val orderID: String,
    val cardInfoID: String,
    val verifyPhone: String
) : ViewModel() {

    companion object {
        /**
         * Always sets the category to CCD, and takes the order ID from the SubmitInfo's order and
         * the ID and mobile from its selected card.
         */
        fun create(info: SubmitInfo) = RiskVerifyInfo(PaymentCardTypeCategoryEnum.CCD, info.orderInfo.orderID,
            info.selectCard.cardInfoId, info.selectCard.mobile)
    }
}
