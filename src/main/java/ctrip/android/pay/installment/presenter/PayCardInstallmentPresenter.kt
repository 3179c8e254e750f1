package ctrip.android.pay.installment.presenter

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.installment.PayCardInstallmentContract

/**
 * Presenter of the card-installment page: finds the user's credit cards that an installment plan
 * supports.
 */
class PayCardInstallmentPresenter : CommonPresenter<PayCardInstallmentContract.PayCardInstallmentView>() {

    /**
     * The cards whose cardInfoId is in supportCardInfoIds (ids separated by commas), in the order
     * of creditCardList; empty when none match.
     */
    fun lookForCardsFromInstallment(supportCardInfoIds: String,
                                    creditCardList: List<CreditCardViewItemModel>?): MutableList<CreditCardViewItemModel> {
        val ids = supportCardInfoIds.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        val result = mutableListOf<CreditCardViewItemModel>()
        if (ids.isEmpty() || creditCardList == null) {
            return result
        }
        for (card in creditCardList) {
            if (card.cardInfoId in ids) {
                result.add(card)
            }
        }
        return result
    }
}
