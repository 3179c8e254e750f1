/*
 * Adapts one bound card and the shared FastPayCacheBean into the CardProvider answers the fast-pay
 * screen reads. Amount checks compare the order's main amount with the card's limit and, through
 * FastPayUtils, with a flash card's balance. isLimitAmount blocks provideDiscount, and
 * limitAmountText runs the same two checks in the same order to pick its message. The type label
 * comes from cardType and a card-bitmap bit. Maintenance is always reported as off.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.CardProvider
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil

internal class FastPayCardProviderImpl constructor(val bankInfo: BindCardInformationModel, val mCacheBean: FastPayCacheBean) : CardProvider() {
    override fun provideDiscount(): PDiscountInformationModel? {
        // A card that is over its limit or short of balance offers no discount, so callers get
        // null rather than a primary discount.
        if (isLimitAmount()) return null
        // FastPayDiscountHelper makes the choice from the cache's discount list, given the card's
        // supportedDiscountKeys wrapped in a CharsSplitter.
        return FastPayDiscountHelper.getPrimaryDiscount(mCacheBean.discountInfoList, CharsSplitter(bankInfo.supportedDiscountKeys), mCacheBean)
    }

    override fun payWayRealName(): String = bankInfo.cardBankName

    override fun iconURL(): String = mCacheBean.icoResourceUrl

    override fun isLimitAmount(): Boolean {
        // True if either check fails, and both read priceValue from the same main order amount, so
        // this matches exactly when limitAmountText returns a non-empty message.
        return FastPayUtils.isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, bankInfo.limitAmount.priceValue)
                || FastPayUtils.isFlashCardBalanceNotEnough(bankInfo.cardBitmap, bankInfo.balance.priceValue, mCacheBean.orderInfoModel.mainOrderAmount.priceValue)
    }

    override fun limitAmountText(): CharSequence {
        // The amount-limit check runs first, so its text wins when both checks fail. The balance
        // case picks a different string resource on the home page. If neither check fails, the
        // message is empty.
        val message =
            if (FastPayUtils.isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, bankInfo.limitAmount.priceValue)) FastPayOperateUtil.jointCommonLimitAmountText(mCacheBean, isHomePage(), bankInfo.limitAmount.priceValue)
            else if (FastPayUtils.isFlashCardBalanceNotEnough(bankInfo.cardBitmap, bankInfo.balance.priceValue, mCacheBean.orderInfoModel.mainOrderAmount.priceValue)) {
                if (isHomePage()) PayResourcesUtil.getString(R.string.pay_foundation_balance_not_enough_change_pay_type) else PayResourcesUtil.getString(R.string.pay_foundation_balance_not_enough)
            } else ""

        // Even an empty message goes through the span builder, so the caller always gets a styled
        // CharSequence.
        return CharsHelper.MultiSpanBuilder()
                .appendAppearance(message, R.style.pay_text_12_384A5E)
                .build()
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun payIcon(): FastPayWayProvider.Icon {
        // A null bank code becomes an empty string, so the Icon always gets a non-null code
        // alongside the card bitmap.
        return FastPayWayProvider.Icon(bankInfo.bankcode ?: "", bankInfo.cardBitmap)
    }

    override fun payWayName(): CharSequence = FastPayOperateUtil.getCardText(bankInfo)

    override fun payWaySubDesc(): CharSequence = ""

    override fun selectPayType(): Int = 2

    override fun getBrandID(): String =
        bankInfo.brandID

    override fun getCardInfoId(): String =
        bankInfo.sCardInfoId

    override val cardModel: BindCardInformationModel
        get() = bankInfo


    override val cardTypeName: String
        get() {
            // The label stays empty when the bitmap bit is set or cardType is neither 1 nor 2. For
            // example, cardType 1 with bitmap 0 gives the credit-card string, while the same card
            // with bitmap 0x100 gives "".
            var cardType = ""
            // No type label when bit 0x100 of the card bitmap is set
            if (bankInfo.cardBitmap and 0x100 != 0x100) {
                if (bankInfo.cardType == 1) {
                    cardType = PayResourcesUtil.getString(R.string.pay_credit_card)
                } else if (bankInfo.cardType == 2) {
                    cardType = PayResourcesUtil.getString(R.string.pay_debit_card)
                }
            }

            return cardType
        }

    override fun supportCycleDeduct(): Boolean {
        return bankInfo.supportCycleDeduct
    }
}
