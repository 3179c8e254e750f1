/*
 * Stateless helpers for the card payment flow, all reading or changing a shared PaymentCacheBean
 * or the card half fragment that a FragmentManager currently shows. The wallet bind-card checks
 * pick a case from the selected pay type and hand the bean to HandleWalletBindCardPresenter. The
 * limit and fee helpers compare or scale amounts against stillNeedToPay. The fragment helpers
 * clear or submit inputs only when the half fragment and the needed view holder exist, and report
 * through their Boolean result whether anything was done.
 */
package ctrip.android.pay.bankcard.util

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.HandleWalletBindCardPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.getPayCardHalfFragmentShowing
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardViewPageModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

object CardUtil {

    @JvmField
    val COMMON_BTNSTYLE = 2
    @JvmField
    val FIRST_ORDER_BTNSTYLE = 1
    /**
     * 是否弹出钱包绑卡流程
     */
    fun isGo2WalletBindCard(activiey: FragmentActivity?, cacheBean: PaymentCacheBean?, discountModel: PayDiscountInfo?,
                            brandId: String? = "", walletServiceResult: CtripDialogHandleEvent, isSubmitPay: Boolean = false): Boolean {
        // Stays false when neither branch below applies, so a selected type that is not a new or
        // unbound card never opens the wallet flow.
        var result = false
        if (null == cacheBean) {
            return false
        }
        // This case is checked first, so a credit selection whose card is an unbound installment
        // card goes to the wallet flow with no coupon list, even if it would also match
        // newCardEntry.
        if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CREDIT) &&
            cacheBean?.selectPayInfo?.selectCardModel?.isUnBindCardInstallment == true) {
            return isWalletBindCard(activiey, cacheBean, null, discountModel, brandId, walletServiceResult, isSubmitPay)
        }

        // The NEW_CREDIT_CARD type takes precedence over newCardEntry inside this block, and only
        // the newCardEntry path passes the new-card discount list from OrdinaryPayUtil.
        if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.NEW_CREDIT_CARD) ||
            newCardEntry(cacheBean)) {
            if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.NEW_CREDIT_CARD)) {
                result = isWalletBindCard(activiey, cacheBean, null, discountModel, brandId, walletServiceResult, isSubmitPay);
            } else {
                // pageScene is written before the bean is handed to the presenter, so the wallet
                // flow sees it.
                cacheBean?.pageScene = 1
                result = isWalletBindCard(activiey, cacheBean, OrdinaryPayUtil.getNewCardDiscount(cacheBean), discountModel, brandId, walletServiceResult, isSubmitPay)
            }
        }
        return result
    }

    /**
     * 进入钱包绑卡
     */
    fun isWalletBindCard(activiey: FragmentActivity?, cacheBean: PaymentCacheBean?, catalogCouponList: List<String>? = null,
                         discountModel: PayDiscountInfo?, brandId: String? = "", walletServiceResult: CtripDialogHandleEvent, isSubmitPay: Boolean = false): Boolean {
        // A true result means the presenter was already asked to start the wallet flow, not merely
        // that it is available. Because catalogCouponList has a default but discountModel does
        // not, callers must pass arguments by position or by name.
        if (cacheBean?.isSupportWalletBindCard == true) {
            HandleWalletBindCardPresenter(cacheBean).go2WalletBindCard(activiey, catalogCouponList, discountModel, brandId, walletServiceResult, isSubmitPay)
            return true
        }
        return false
    }

    /**
     * 银行卡单笔限额不足时返回提示文案
     */
    fun isCardLimit(card: BankCardItemModel?, cacheBean: PaymentCacheBean?): String? {
        // Returns null when the card is within its limit. Otherwise it returns the server text for
        // key "31000101-18" with "{0}" replaced by the currency string plus the max amount of the
        // card selected in cacheBean, not the card argument. If that text is empty, it falls back
        // to a default resource. Each time the limit is hit, a trace is logged.
        if (card != null && isCardAmountLimit(card, cacheBean)) {
            val payinfo: String? = if (StringUtil.emptyOrNull(cacheBean?.getStringFromTextList("31000101-18"))) {
                PayResourcesUtil.getString(R.string.payV2_card_limit_default_info)
            } else {
                // replace max
                cacheBean?.getStringFromTextList("31000101-18")?.replace("{0}", PayResourcesUtil.getString(R.string.pay_rmb) + cacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.maxPayLimitAmount)
            }
            PayUbtLogUtil.payLogTrace("o_pay_card_limit_amount", cacheBean?.orderInfoModel?.payOrderCommModel?.orderId.toString(), cacheBean?.orderInfoModel?.payOrderCommModel?.requestId, "${cacheBean?.busType}", "", "")
            return payinfo
        }
        return null
    }

    fun isCardAmountLimit(card: BankCardItemModel?, cacheBean: PaymentCacheBean?): Boolean {
        if (card == null || cacheBean == null) {
            return false
        }
        // A converted limit of zero or less means no limit, so the result is false. Example: a
        // limit of 50000 against a stillNeedToPay priceValue of 60000 gives true, and a missing
        // gift-card page model compares against 0, which gives false.
        val maxPayLimitAmount = PayAmountUtils.formatY2F(card.bankCardInfo?.maxPayLimitAmount)
        return (maxPayLimitAmount > 0L
                && maxPayLimitAmount < (cacheBean.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L))
    }

    /**
     * 当前选中的信用卡是否首单立减
     */
    fun isCurrentCreditCardSupportFirstOrder(cacheBean: PaymentCacheBean?): Boolean? {
        return cacheBean?.selectPayInfo?.selectCardModel?.isFirstOrderDiscount
    }

    fun realSaveDataToCardViewPageModel(cardViewPageModel: CardViewPageModel?,
                                        cardDataStorageModel: BankCardPageModel?, cardInputItemModel: CardInputItemModel?) {
    }

    fun updateFirstOrderOperateEnum(cacheBean: PaymentCacheBean?, currentOperateEnum: PayCardOperateEnum?): PayCardOperateEnum? {
        // A null result means "keep the current operate enum". It is also null when no card is
        // selected.
        val creditCard = cacheBean?.selectPayInfo?.selectCardModel ?: return null
        val currentDiscountModel = cacheBean?.discountCacheModel?.currentDiscountModel
        if (creditCard.isFirstOrderDiscount && creditCard.isSupportFirstOrder) {
            if (!creditCard.isNewCard) {//老卡
                // An existing card qualifies only when its status contains neither "1" nor "2" and
                // the current discount status contains "4". It is then treated as a common card.
                if (!creditCard.bankCardInfo.status.contains("1") && !creditCard.bankCardInfo.status.contains("2")
                    && currentDiscountModel != null && currentDiscountModel.discountStatus.contains("4")) {
                    return PayCardOperateEnum.COMMON_CARD
                }
            } else {//新卡
                // A new card qualifies only while being added with a discount status containing
                // "4", and is then moved to HAS_REALNAME.
                if (currentDiscountModel != null && currentDiscountModel.discountStatus.contains("4") && currentOperateEnum == PayCardOperateEnum.ADD) {
                    return PayCardOperateEnum.HAS_REALNAME
                }
            }
        }
        return null
    }

    /**
     * 是否是新卡
     */
    fun isNewCard(operateEnum: PayCardOperateEnum?): Boolean {
        return operateEnum == PayCardOperateEnum.ADD || operateEnum == PayCardOperateEnum.HAS_REALNAME
    }

    /**
     * 新卡支付方式是否有变更
     */
    fun isNewCardChanged(selectPayInfo: PayInfoModel?, tempSelectPayInfo: PayInfoModel?): Boolean {
        // Any missing side counts as changed, so callers re-evaluate rather than reuse the old
        // selection.
        if (selectPayInfo == null || tempSelectPayInfo == null || selectPayInfo.selectCardModel == null || tempSelectPayInfo.selectCardModel == null) {
            return true
        }
        // Changed if the pay type or brandId differ, if either side has a saved cardInfoId, or if
        // the numbers differ while the first one is non-blank. Example: same type and brand, blank
        // ids, the first card number blank and the second "x" gives false.
        return !(selectPayInfo.selectPayType == tempSelectPayInfo.selectPayType && selectPayInfo.selectCardModel.bankCardInfo.brandId == tempSelectPayInfo.selectCardModel.bankCardInfo.brandId) ||
                !selectPayInfo.selectCardModel.bankCardInfo.cardInfoId.isNullOrBlank() || !tempSelectPayInfo.selectCardModel.bankCardInfo.cardInfoId.isNullOrBlank() ||
                (selectPayInfo.selectCardModel.cardNum != tempSelectPayInfo.selectCardModel.cardNum && !selectPayInfo.selectCardModel.cardNum.isNullOrBlank())
    }

    /**
     * 清空短信验证码
     */
    fun clearVerifyCode(fragmentManager: FragmentManager?, resetResendButton: Boolean, clearReferenceID: Boolean): Boolean {
        if (fragmentManager == null) return false
        val fragment = fragmentManager.getPayCardHalfFragmentShowing()
        // True only when the fragment, its card view and its SMS holder all exist, so the Boolean
        // result tells the caller whether a clear actually happened.
        val isShow = null != fragment && null != fragment?.payCreditCardView && null != fragment?.payCreditCardView?.getSmsCodeViewHolder()
        if (isShow) {
            val viewHolder: SmsCodeViewHolder? = fragment?.payCreditCardView?.getSmsCodeViewHolder()
            viewHolder?.smsCodeViewRole?.clearSmsCode(clearReferenceID)
            // The countdown is reset only on request, so a plain clear leaves a running resend
            // timer as it is.
            if (resetResendButton) {
                viewHolder?.smsCodeViewRole?.resetCountdownImmediately()
            }
            return true
        }
        return false
    }

    fun isSmsCodeOfCardNeeded(fragmentManager: FragmentManager?): Boolean {
        if (fragmentManager == null) return false

        val fragment = fragmentManager.getPayCardHalfFragmentShowing()
        return null != fragment
                && null != fragment.payCreditCardView?.getSmsCodeViewHolder()
    }

    /**
     * 记录短信验证码的选择 {c_pay_smserror_1~5}
     */
    fun logSmsStrategy(fetched: Boolean, typed: Boolean, hasRfId: Boolean) {
        // Five of the eight flag combinations are logged. Not fetched but has id, not fetched but
        // typed with id, and all three true log nothing.
        if (!fetched && !typed && !hasRfId) {
            PayLogUtil.logAction("c_pay_smserror_1")
        } else if (fetched && !typed && hasRfId) {
            PayLogUtil.logAction("c_pay_smserror_2")
        } else if (fetched && !typed && !hasRfId) {
            PayLogUtil.logAction("c_pay_smserror_3")
        } else if (!fetched && typed && !hasRfId) {
            PayLogUtil.logAction("c_pay_smserror_4")
        } else if (fetched && typed && !hasRfId) {
            PayLogUtil.logAction("c_pay_smserror_5")
        }
    }

    fun clearCvv(fragmentManager: FragmentManager?): Boolean {
        if (fragmentManager == null) return false
        val fragment = fragmentManager.getPayCardHalfFragmentShowing()

        // Mirrors clearVerifyCode: true only when the CVV holder exists and its content was
        // cleared.
        val isShow = null != fragment && null != fragment?.payCreditCardView && null != fragment?.payCreditCardView?.mCvvViewHolder

        if (isShow) {
            val mCvv = fragment?.payCreditCardView?.mCvvViewHolder
            mCvv?.clearContent()
            return true
        }
        return false
    }

    fun submitCardPay(fragmentManager: FragmentManager?) {
        // Does nothing when no card half fragment is showing.
        val fragment = fragmentManager.getPayCardHalfFragmentShowing()
        fragment?.submitCardPay()
    }

    /**
     * 是否为新卡入口
     */
    fun newCardEntry(cacheBean: PaymentCacheBean?): Boolean {
        val selectCardType = cacheBean?.selectPayInfo?.selectPayType ?: 0
        // Requires both a credit pay type and clickPayType 6. A null bean gives type 0 and
        // therefore false.
        return PaymentType.containPayType(selectCardType, PaymentType.CREDIT) && (cacheBean?.selectPayInfo?.clickPayType == 6)
    }

    /**
     * 计算外卡手续费
     */
    fun calculateForeignCardFree(isHaveForeignCardCharge: Boolean, stillNeedToPay: PriceType, foreignCardCharge: String?): Int {
        var num: Int = 0
        // The fee is 0 when the flag is off or the parsed charge is not positive, so
        // getForeignCardFee is only reached with a positive rate.
        if (isHaveForeignCardCharge) {
            val foreignCardChargeToDouble = PayUtil.foreignCardChargeToDouble(foreignCardCharge)
            if (foreignCardChargeToDouble > 0) {
                num = getForeignCardFee(stillNeedToPay, foreignCardChargeToDouble)
            }
        }
        return num
    }

    /**
     * 获取外卡手续费
     */
    fun getForeignCardFee(stillNeedToPay: PriceType, foreignCardCharge: Double): Int {
        var foreignCardFree = 0
        try {
            // The product of priceValue and the rate is turned into a decimal string, parsed as a
            // Float, rounded to a whole number and multiplied by 100. Any parse failure is logged
            // and leaves the fee at 0.
            val foreignCardFreeStr: String = PayAmountUtils.toDecimalString(stillNeedToPay.priceValue * foreignCardCharge)
            val tempfree: Float = java.lang.Float.valueOf(foreignCardFreeStr).toFloat()
            foreignCardFree = Math.round(tempfree) * 100
        } catch (e: Exception) {
            e.printStackTrace()
            PayLogUtil.payLogDevTrace("o_pay_card_foreign_fee_error", "error info" + e.message)
        }
        return foreignCardFree
    }

    fun hasInputItems(selectCreditCard: BankCardItemModel?): Boolean {
        if (selectCreditCard != null) {
            // The card number counts as missing only when it is needed and still empty. Every
            // later check returns true as soon as its field is needed, whatever that field already
            // holds.
            if (PayUtil.needBankCardNO(selectCreditCard, selectCreditCard.operateEnum)
                && StringUtil.emptyOrNull(selectCreditCard.cardNum)) {
                return true
            }
            if (PayUtil.needExpireDate(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needCvv(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needName(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needCardBankCountry(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needCardBank(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needBillAddress(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needCardNo(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needCardType(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needPhoneNo(selectCreditCard, selectCreditCard.operateEnum)) return true
            if (PayUtil.needVerfyCode(selectCreditCard, selectCreditCard.operateEnum)) return true
        }
        return false
    }

    fun getUesrCard(cacheBean: PaymentCacheBean?, cardInfoId: String?): BankCardItemModel? {
        var uesrCard: BankCardItemModel? = null
        // A blank id yields a fresh card flagged as new. Otherwise the result is the first used
        // card with that id, or null if there is no match or no bean.
        if (cardInfoId.isNullOrBlank()) {
            uesrCard = BankCardItemModel()
            uesrCard.isNewCard = true
        } else {
            uesrCard = cacheBean?.bankListOfUsed?.firstOrNull { it.bankCardInfo.cardInfoId == cardInfoId}
        }
        return uesrCard
    }

    fun isSameUsedCard(creditCard: BankCardItemModel?, comparedCreditCard : BankCardItemModel?): Boolean {
        // New or null cards never match. For two saved cards, the nullable equals treats two null
        // cardInfoIds as the same card.
        return  !(creditCard == null || comparedCreditCard == null ||
                comparedCreditCard.isNewCard || creditCard.isNewCard) &&
                (creditCard.bankCardInfo?.cardInfoId.equals(comparedCreditCard.bankCardInfo?.cardInfoId))
    }

}
