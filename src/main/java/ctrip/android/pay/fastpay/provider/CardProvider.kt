package ctrip.android.pay.fastpay.provider

import ctrip.android.pay.foundation.server.model.BindCardInformationModel

/**
 * A fast-pay way backed by a bound bank card: the card itself and its type label
 * (credit / debit card).
 */
abstract class CardProvider : FastPayWayProvider() {

    abstract val cardModel: BindCardInformationModel

    abstract val cardTypeName: String
}
