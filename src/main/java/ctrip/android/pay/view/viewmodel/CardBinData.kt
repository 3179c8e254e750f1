/*
 * Holds a card number together with the discount, points and ID card type data found for it.
 * Equality and hashing use only cardNum, so two instances with the same number are equal even when
 * their discount or point data differ.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.http.model.PointQueryInfo
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel
import java.util.ArrayList

data class CardBinData (
    var cardNum: String?
){
    var discountModels: ArrayList<PayDiscountInfo>? = null
    var pointModel: PointQueryInfo? = null
    var pointAlert: String? = null
    var discountSubModel: SDiscountSubInformationModel? = null // 卡价优副标题

    /**
     * Defaults to an empty string rather than null.
     */
    var iDCardType: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardBinData) return false
        if (cardNum != other.cardNum) return false
        return true
    }

    override fun hashCode(): Int {
        // A null number hashes to 0, which matches equals treating two null numbers as equal.
        return cardNum?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CardBinData(cardNum=$cardNum)"
    }
}
