/*
 * Turns a payment discount into a preselected payment method on the checkout screen, picking
 * either a bound bank card or a third-party/take-spend option that the discount supports.
 * dealWithDiscount walks the supported discounts in order. For card catalogue codes it picks the
 * first matching card, or it falls back to the card-bin flow once the last discount is reached.
 * Otherwise it hands off to thirdAndTakeSpend. Both paths end in notifyUpdate, which writes into
 * the shared PaymentCacheBean held by payData and refreshes the selection.
 * findSuggestCardByDiscount runs the same card matching but has no side effects.
 */
package ctrip.android.pay.presenter

import android.util.SparseArray
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.NewCardInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.go2FrontPay
import ctrip.android.pay.view.utils.buildPayExtendView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.android.pay.widget.PayCustomToast

class DiscountAndRecommendPresenter(payData: IPayInterceptor.Data) {
    /**
     * Mutable, so callers can swap in a new interceptor context after construction; every method
     * reads the cache bean and activity from it at call time.
     */
    var payData: IPayInterceptor.Data = payData

    /**
     * 处理折扣问题
     */
    fun dealWithDiscount(pDiscountInformationModel: PayDiscountInfo?, isUseDisount: Boolean = true) {
        // With no supported discounts there is nothing to preselect, so the current selection is
        // left untouched.
        val discountList = PayDiscountTransUtils.getSupportDiscountList(pDiscountInformationModel)
        if (CommonUtil.isListEmpty(discountList)) {
            return
        }
        // Order matters: the first discount whose card is found wins, and later entries are never
        // reached because of the returns below.
        discountList.forEachIndexed { index, it ->
            val discountPayTypeList = DiscountUtils.getSupportDiscountPayTypeList(it, payData.paymentCacheBean)
            when (it.brandCatalogCode) {
                2, 1, 3 -> {
                    val creditCardViewItemModel = getCreditCardViewItemModel(discountPayTypeList)
                    if (creditCardViewItemModel != null) {
                        if (!isUseDisount) {
                            // With isUseDisount false and this AB flag on, the card is instead
                            // made the default of the front-pay cache bean and that screen is
                            // opened. The bean is removed from PayDataStore, so it can be consumed
                            // only once.
                            if (PayABTest.isHitDisountBankNameB) {
                                val paymentCacheBean = PayDataStore.removeValue("PAY_FRONT_FRAGMENT_CACHE_BEAN") as? PaymentCacheBean
                                paymentCacheBean?.defaultPayInfo = PayInfoModel(2, creditCardViewItemModel, creditCardViewItemModel.bankCardInfo.brandId)
                                go2FrontPay(paymentCacheBean, payData.fragmentActivity?.supportFragmentManager)
                                return
                            }
                            if (payData.paymentCacheBean?.abTestInfo?.discountToastShow == "B") {
                                PayLogUtil.logTrace("c_pay_discounttoast1", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
                                PayCustomToast.showToast(payData.fragmentActivity, payData.paymentCacheBean?.getTextFromTips("123"))
                            }
                            val selectCardModel = payData.paymentCacheBean?.selectPayInfo?.selectCardModel
                            // If the user already has this exact card selected (same cardInfoId),
                            // re-adding it would only reset the selection, so the method stops
                            // here.
                            if (selectCardModel?.bankCardInfo?.cardInfoId == creditCardViewItemModel.bankCardInfo?.cardInfoId) {
                                return
                            }
                        }
                        // The card is added to the list before notifyUpdate runs, so that the
                        // selection targets a card the list already holds.
                        val payTypeModel = getPayTypeModel(creditCardViewItemModel, pDiscountInformationModel, isUseDisount)
                        OrdinaryPayUtil.addNewCard(payData, payTypeModel)
                        notifyUpdate(payTypeModel.payInfoModel, payTypeModel.discountInformationModel)
                        return
                    } else if (index == discountList.size - 1) {
                        if (!isUseDisount) {
                            PayLogUtil.payLogDevTrace("o_pay_record_applyWalletBind_discount_key")
                            DiscountUtils.recommendDiscountKey = pDiscountInformationModel?.discountKey ?: ""
                        }
                        NewCardInterceptor().go2CardBinWithDiscount(payData, pDiscountInformationModel, "", "", false)
                        return
                    } else {
                        // This branch does not return, so the loop goes on, and a later discount
                        // may notify again and override this selection.
                        thirdAndTakeSpend(discountPayTypeList, pDiscountInformationModel)
                    }
                }
                else -> {
                    thirdAndTakeSpend(discountPayTypeList, pDiscountInformationModel)

                }
            }
        }
    }

    /**
     * 当有可用的绑卡优惠，并且跟用户绑定了该卡种类型，则选择一张该类型的卡为默认卡
     */
    fun findSuggestCardByDiscount(pDiscountInformationModel: PayDiscountInfo?): BankCardItemModel? {
        val discountList = PayDiscountTransUtils.getSupportDiscountList(pDiscountInformationModel)
        if (CommonUtil.isListEmpty(discountList)) {
            return null
        }
        discountList.forEach {
            val discountPayTypeList = DiscountUtils.getSupportDiscountPayTypeList(it, payData.paymentCacheBean)
            when (it.brandCatalogCode) {
                // Only these catalogue codes are matched against bound cards here; every other
                // code is skipped, and null is returned if nothing matches.
                2, 1, 3 -> {
                    val creditCardViewItemModel = getCreditCardViewItemModel(discountPayTypeList)
                    if (creditCardViewItemModel != null) {
                        return creditCardViewItemModel
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first card stored under the smallest key of the sparse array, or null when the
     * array is null, empty, or its first value is not a non-empty ArrayList. The cast throws if
     * that first element is not a BankCardItemModel.
     */
    private fun getCreditCardViewItemModel(discountPayTypeList: SparseArray<Any>?): BankCardItemModel? {
        var creditCardViewItemModel: BankCardItemModel? = null
        if (discountPayTypeList == null) {
            return null
        }
        if (discountPayTypeList.size() == 0) {
            return null
        }
        val viewItemModelListTmp = discountPayTypeList.valueAt(0)
        if (viewItemModelListTmp is ArrayList<*> && viewItemModelListTmp.size > 0) {
            creditCardViewItemModel = viewItemModelListTmp[0] as BankCardItemModel
        }
        return creditCardViewItemModel
    }

    private fun getPayTypeModel(
        creditCardViewItemModel: BankCardItemModel,
        pDiscountInformationModel: PayDiscountInfo?, isUseDisount: Boolean = true
    ): PayTypeModel {
        // clickPayType is copied from this model's payType, so both agree on what was tapped.
        val payTypeModel = PayTypeModel(1)
        payTypeModel.payInfoModel = PayInfoModel(2, creditCardViewItemModel, creditCardViewItemModel.bankCardInfo.brandId)
        payTypeModel.payInfoModel!!.clickPayType = payTypeModel.payType
        payTypeModel.bankCode = creditCardViewItemModel.bankCardInfo.bankCode
        payTypeModel.title = creditCardViewItemModel.bankCardInfo.name
        payTypeModel.extendView = buildPayExtendView(payData, payTypeModel.payInfoModel)
        payTypeModel.foreignCardDesc = OrdinaryPayUtil.foreignCard(payData.paymentCacheBean, payTypeModel.payInfoModel)
        // With isUseDisount false the passed discount is ignored and the default discount and list
        // are computed instead. Both stay null when the cache bean is absent, because then no
        // DefaultDiscountPresenter2 is created.
        if (isUseDisount)
            payTypeModel.discountInformationModel = pDiscountInformationModel
        else {
            val defaultPresenter: DefaultDiscountPresenter2? = payData.paymentCacheBean?.let {
                DefaultDiscountPresenter2(it, payTypeModel)
            }
            payTypeModel.discountInformationModel = defaultPresenter?.getDefaultPayTypeDiscount()
            payTypeModel.discountInfoList = defaultPresenter?.getPayTypeDiscountList()
        }
        return payTypeModel
    }

    /**
     * Credit selections update the current discount and go through the bank-selection listener.
     * All other types are pushed through the observable as an "ISSELECT_EVENT" update. A null
     * model is ignored.
     */
    private fun notifyUpdate(payInfoModel: PayInfoModel?, pDiscountInformationModel: PayDiscountInfo?) {
        if (payInfoModel == null) {
            return
        }
        if (PaymentType.containPayType(payInfoModel.selectPayType, PaymentType.CREDIT)) {
            payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = pDiscountInformationModel
            PayOnBankSelectedListener(payData).selectCreditCard(payData.paymentCacheBean, payInfoModel.selectCardModel, payInfoModel.clickPayType)
            payData.scrollToTop()
        } else {
            UpdateSelectPayDataObservable.setEvent("ISSELECT_EVENT")
            UpdateSelectPayDataObservable.updateSelectPayData(payData.paymentCacheBean, payInfoModel)
            // In this branch only a take-spend selection leads to the scroll to the top.
            if (PaymentType.containPayType(payInfoModel.selectPayType, PaymentType.TAKE_SPEND) || PaymentType.containPayType(payInfoModel.selectPayType, PaymentType.CREDIT)) {
                payData.scrollToTop()
            }
        }
    }

    /**
     * Only the first value of the sparse array is examined. A value that is neither a
     * ThirdPayViewModel nor a TakeSpendViewModel leaves payInfoModel null, and no update is sent.
     */
    fun thirdAndTakeSpend(discountPayTypeList: SparseArray<Any>?, pDiscountInformationModel: PayDiscountInfo?) {
        if (discountPayTypeList == null) {
            return
        }
        if (discountPayTypeList.size() == 0) {
            return
        }
        var payInfoModel: PayInfoModel? = null
        val viewItemModelListTmp = discountPayTypeList.valueAt(0)
        when (viewItemModelListTmp) {
            is ThirdPayViewModel -> {
                // brandId falls back to an empty string when the view model carries no infoModel.
                payInfoModel = PayInfoModel(viewItemModelListTmp.payType, null, viewItemModelListTmp.infoModel.let { if (it == null) "" else it.brandId })
            }
            is TakeSpendViewModel -> {
                payInfoModel = PayInfoModel(512, null, "LoanPay")
            }
        }
        if (payInfoModel != null) {
            if (OrdinaryPayUtil.isUsedGiftCard(payData.paymentCacheBean)) {
                // The lowest bit is ORed into the type flags while a gift card is in use, so 512
                // becomes 513 and the other bits stay as they were.
                payInfoModel.selectPayType = payInfoModel.selectPayType or 1
            }
            notifyUpdate(payInfoModel, pDiscountInformationModel)
        }
    }
}
