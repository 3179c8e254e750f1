/*
 * Picks how the payment page reacts to the discount that hit a card, using the shared payData. A
 * category 1 discount goes straight to DiscountAndRecommendPresenter. A category 2 discount is
 * matched by brandId, first against the trip point info and then against the take-spend model. On
 * a trip point match, buildDefaultSelectPayInfo may run first to set the default selection, and
 * dealWithRecommend then opens the point view. findSuggestedCardWithDiscount reads the same
 * discount so a card can be chosen before the discount is rendered.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import android.util.SparseArray
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.NewCardInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewholder.PayCtripPointViewHolder
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel

/**
 *
 * 自定义的一些View展示，包括推荐、营销引导等
 */
class PayCustomViewPresenter(payData: IPayInterceptor.Data) {
    /**
     * Every method reads this; a new value changes what later calls act on.
     */
    var payData: IPayInterceptor.Data

    init {
        this.payData = payData
    }


    /***
     * 处理营销
     */
    fun setDiscountOrRecommend() {
        // If any link in this chain is null, category is null, so neither branch matches and the
        // method does nothing.
        val cardHitDiscount = payData?.paymentCacheBean?.discountCacheModel?.cardHitDiscount
        val discountInfo = cardHitDiscount?.payDiscountInfo
        val presenter = DiscountAndRecommendPresenter(payData!!)
        if (discountInfo?.category == 1) {
            presenter.dealWithDiscount(discountInfo, false)
            return
        }
        if (discountInfo?.category == 2) {
            // Trip point is checked before take-spend, so a brandId matching both only takes this
            // path.
            if (discountInfo.brandId == payData!!.paymentCacheBean?.payTripPointInfo?.infoModelV2?.brandId) {
                // Status 1 stops here, leaving selection and the point view unchanged.
                if (payData!!.paymentCacheBean?.payTripPointInfo?.infoModelV2?.status == 1) {
                    return
                }
                if (payData!!.paymentCacheBean?.selectThirdPayViewModel?.payType != 0) {
                    //沉默支付
                    buildDefaultSelectPayInfo(payData?.paymentCacheBean)
                }
                dealWithRecommend()    //营销召回
                return
            }
            if (discountInfo.brandId == payData!!.paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId) {
                // The current discount is cleared before thirdAndTakeSpend gets a one-entry
                // SparseArray keyed by 128.
                payData!!.paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
                val thirdPayViewModels = SparseArray<Any>()
                thirdPayViewModels.put(
                    128,
                    payData!!.paymentCacheBean?.takeSpendViewModel
                )
                presenter.thirdAndTakeSpend(thirdPayViewModels, null)
            }
        }
    }

    private fun dealWithRecommend() {
        val ctripPointViewHolder = payData?.ordinaryPayViewHolders?.payCtripPointViewHolder()
        // A null holder or any other holder type is skipped silently.
        if (ctripPointViewHolder is PayCtripPointViewHolder) {
            ctripPointViewHolder.openCtripPoint()
        }
    }

    /***
     * 构建默认选中信息
     */
    private fun buildDefaultSelectPayInfo(payCacheBean: PaymentCacheBean?) {
        // Without a trip point model there is nothing to derive a default from, and defaultPayInfo
        // keeps its old value.
        if (payCacheBean?.selectPaytypeOfTripPointModel == null) {
            return
        }
        var payInfoModel: PayInfoModel? = null

        val tripPointModel = payCacheBean.selectPaytypeOfTripPointModel
        var selectPayType = 0
        var bindId: String? = ""
        var bankCardItemModel: BankCardItemModel? = null
        if (!TextUtils.isEmpty(tripPointModel.brandId)) {
            // For example, trip point brandId "A" and take-spend brandId "A" give selectPayType
            // 512 and bindId "A", and the card search below is skipped.
            if (!payData?.paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId.isNullOrBlank() && tripPointModel.brandId == payData?.paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId) {
                bindId = payData?.paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId
                selectPayType = 512
            }

            // A used card matches only if its bindId, bankCode and cardInfoId all agree with the
            // trip point model; the loop stops at the first match.
            if (selectPayType == 0 && tripPointModel.status.contains("2")) {
                val bankListOfUsed = payCacheBean.bankListOfUsed
                if (bankListOfUsed != null && bankListOfUsed.size > 0) {
                    for (cardModel in bankListOfUsed) {
                        if (cardModel.bankCardInfo.bindId == tripPointModel.brandId && tripPointModel.bankCode == cardModel.bankCardInfo.bankCode && CreditCardUtil.isSamesCardinfoId(cardModel.bankCardInfo.cardInfoId, tripPointModel.cardInfoId, true)) {
                            bindId = cardModel.bankCardInfo.bindId
                            selectPayType = 2
                            // The safe cast leaves the card null if clone returns another type,
                            // which later sends control to the observable branch.
                            bankCardItemModel = cardModel.clone() as? ctrip.android.pay.view.viewmodel.BankCardItemModel
                            break
                        }
                    }
                }
            }
            if (selectPayType != 0) {
                payInfoModel = PayInfoModel(selectPayType, bankCardItemModel, bindId)
            } else {
                // With no match, payInfoModel stays null, so defaultPayInfo is set to null after
                // this call.
                NewCardInterceptor().go2CardBinWithDiscount(payData, null, "", "", false, true)
            }
        } else {
            payInfoModel = PayInfoModel()
            payInfoModel.selectPayType = 2  //沉默选择2单次b卡
            payInfoModel.clickPayType = 6
        }
        payCacheBean.defaultPayInfo = payInfoModel

        // The empty-brandId default has no card, so it always goes to the observable update.
        if (payInfoModel?.selectPayType == 2 && payInfoModel?.selectCardModel != null && !TextUtils.isEmpty(tripPointModel.brandId)) {
            val paymentCreditCardCallback = PayOnBankSelectedListener(null)
            paymentCreditCardCallback.selectCreditCard(payData?.paymentCacheBean, payData?.paymentCacheBean?.defaultPayInfo?.selectCardModel, 0, true)
        } else {
            UpdateSelectPayDataObservable.updateSelectPayData(payCacheBean, payCacheBean.defaultPayInfo, true)
        }
    }

    /**
     * 在customerview渲染the discount前先决定customer用什麽卡，
     * 防止因卡不同而discount title不同引起view ui衝突
     *
     */
    fun findSuggestedCardWithDiscount(): BankCardItemModel? {
        val cardHitDiscount = payData?.paymentCacheBean?.discountCacheModel?.cardHitDiscount
        val discountInfo = cardHitDiscount?.payDiscountInfo
        val presenter = DiscountAndRecommendPresenter(payData!!)
        // Only category 1 yields a suggested card; every other case, including a missing discount,
        // returns null.
        if (discountInfo?.category == 1) {
            return presenter.findSuggestCardByDiscount(discountInfo)
        }
        return null
    }
}
