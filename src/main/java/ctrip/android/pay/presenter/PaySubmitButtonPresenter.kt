/*
 * Builds the text of the pay submit button from the payment cache bean. The text getter asks the
 * private amount getter for the payable amount. That amount starts from the gift card page's
 * still-to-pay value and takes off used points, an eligible discount and a take-spend cash coupon.
 * The result is written into paySuccessAlertModel.actualAmount and then packed, with pay type,
 * installment and take-spend flags, into a PaySubmitButtonModel for getPaySubmitButtonText.
 */
package ctrip.android.pay.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.getPaySubmitButtonText
import ctrip.android.pay.view.utils.isContainSelectPayType
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PaySubmitButtonModel
import java.math.BigDecimal

class PaySubmitButtonPresenter(private val paymentCacheBean: PaymentCacheBean?) {

    /**
     * With no cache bean this falls back to a fixed title string. Otherwise every read rebuilds
     * the model and so rewrites actualAmount on the bean.
     */
    val text: String
        get() {
            return if (paymentCacheBean == null) {
                PayResourcesUtil.getString(R.string.payV2_title)
            } else {
                val paySubmitButtonModel = this.paySubmitButtonModel
                getPaySubmitButtonText(paymentCacheBean, paySubmitButtonModel)
            }
        }

    /**
     * Returns true whatever the payment state.
     */
    fun isPayButtonEnable(): Boolean {
        return true
    }

    /**
     * Worked example: a still-to-pay of 10000 with CREDIT selected and 500 points used leaves
     * 9500. An eligible discount then takes off getDiscountAmount(9500, discount). A "20" cash
     * coupon takes off another 2000.
     */
    private val amount: Long
        get() {
            if (paymentCacheBean == null) return 0
            var needToPay = paymentCacheBean.giftCardViewPageModel.stillNeedToPay.priceValue//还需支付金额
            val discountCacheModel = paymentCacheBean.discountCacheModel
            var currentData = discountCacheModel?.currentDiscountModel//选中的折扣信息
            // When the pair's first value is true, its second value replaces the selected discount
            // in the steps below.
            val isNewCardObj = DiscountUtils.isNewCard(paymentCacheBean)
            if (isNewCardObj.first) {
                currentData = isNewCardObj.second
            }
            val selectPaytype = paymentCacheBean.selectPayInfo.selectPayType//当前支付方式
            if (PaymentType.containPayType(selectPaytype, PaymentType.CREDIT)) {//减积分金额
                val pointAmount = paymentCacheBean.usedPointAmount
                if (pointAmount > 0) {
                    needToPay -= pointAmount
                }
            }
            // Only discount types 1 and 3 apply, and only with a positive amount. The
            // minimum-amount check uses the original still-to-pay value, not the figure after
            // points.
            if (currentData != null && (currentData.discountType == 1 || currentData.discountType == 3) && PayAmountUtils.formatY2F(currentData.discountAmount) > 0 && paymentCacheBean.giftCardViewPageModel.stillNeedToPay.priceValue >= PayAmountUtils.formatY2F(currentData.availableMinAmount)) {
                needToPay -= DiscountUtils.getDiscountAmount(needToPay, currentData)
            }
            // The coupon counts only when TAKE_SPEND is part of the pay type, the coupon list is
            // not empty, and the selected coupon is of type "CASH_COUPON".
            if (PaymentType.containPayType(selectPaytype, PaymentType.TAKE_SPEND) && !CommonUtil.isListEmpty(paymentCacheBean.stageInfoModel.allCoupons)) {
                val couponActivityType = paymentCacheBean.stageInfoModel?.fetchSelectedCoupon()?.activityType
                if ("CASH_COUPON" == couponActivityType) {
                    val couponAmount = paymentCacheBean.stageInfoModel.fetchSelectedCoupon()?.value
                    if (!couponAmount.isNullOrEmpty()) {
                        // The coupon value string is scaled by 100 so it is in the same unit as
                        // needToPay. For example, "12.5" becomes 1250.
                        val money = BigDecimal(couponAmount).multiply(BigDecimal(100)).toLong()
                        if (money > 0) {
                            needToPay -= money
                        }
                    }
                }
            }
            return needToPay
        }

    private val paySubmitButtonModel: PaySubmitButtonModel
        get() {
            // The !! is reached only through text, which has already returned early when the bean
            // is null. The computed amount is stored on the bean before it is read back into the
            // model.
            paymentCacheBean!!.paySuccessAlertModel.actualAmount = amount
            return PaySubmitButtonModel(
                    paymentCacheBean.paySuccessAlertModel.actualAmount,
                    paymentCacheBean.orderInfoModel.mainCurrency,
                    paymentCacheBean.selectPayInfo.selectPayType,//当前支付方式
                    paymentCacheBean.selectPayInfo.selectCardModel?.isNewCard ?: false,
                    false,
                    isCardInstallment(paymentCacheBean.selectPayInfo.selectCardModel),//是否是分期支付
                    paymentCacheBean.takeSpendViewModel?.canActivate ?: false,
                    isTakeSpendNemo,
                    paymentCacheBean.takeSpendViewModel.takeSpendStageCount,
                    paymentCacheBean.isGurantee,
                    getButtonDesc(paymentCacheBean.selectPayInfo.selectPayType))
        }

    private fun getButtonDesc(selectPayType: Int): String? {
        // If the pay type lacks the 512 flag, the result is an empty string. With the flag, the
        // result is null if any object on the take-spend chain is missing.
        return if (isContainSelectPayType(selectPayType, 512)) {
            paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.buttonDesc
        } else {
            ""
        }
    }

    /**
     * True only when the stage info source is exactly "NEMO".
     */
    private val isTakeSpendNemo: Boolean
        get() = "NEMO" == paymentCacheBean!!.stageInfoModel.realSource

    private fun isCardInstallment(selectCreditCard: BankCardItemModel?): Boolean {
        // Counts as installment only if a card is selected, that card supports installment against
        // cardInstallmentList, and an installment number above zero is chosen.
        return selectCreditCard != null && PayCardStageUtils.isCreditCardSupportInstallment(selectCreditCard, paymentCacheBean!!.cardInstallmentList) && paymentCacheBean.selectedInsNum > 0
    }
}
