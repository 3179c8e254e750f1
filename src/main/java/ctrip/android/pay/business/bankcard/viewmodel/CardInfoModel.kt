/*
 * Mutable holder for one bank card's state in the payment flow, with the card name and number kept
 * in a nested CardNameModel; that model's own isNewCard is a separate field that nothing here
 * keeps in step with this class's isNewCard.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.AuthenticationUserInformationModel
import ctrip.business.ViewModel

class CardInfoModel : ViewModel() {

    /**
     * 是否是新卡
     */
    var isNewCard: Boolean = false

    /**
     * 是否已请求过EDC
     */
    var isHasRequestEDC: Boolean = false

    /**
     * 卡名
     */
    var cardNameModel: CardNameModel = CardNameModel()

    /**
     * 银行简称
     */
    var bankcode: String = ""

    /**
     * 是否是海外用户
     */
    var isOverSea: Boolean = false

    /**
     * Defaults to the enum's NULL constant rather than a Kotlin null, so the property stays
     * non-nullable.
     */
    var cardTypeCategory: PaymentCardTypeCategoryEnum = PaymentCardTypeCategoryEnum.NULL

    var phoneRegularExpression: String = ""

    /**
     * 是否保存用户姓名及证件
     */
    var isUserInfoSaved: Boolean = false

    /**
     * 关联ID
     */
    var referenceID: String = ""

    /**
     * 实名信息
     */
    var authenticationUser: AuthenticationUserInformationModel? = null

}
