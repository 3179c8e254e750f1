/*
 * Holds the selected pay method in a process-wide Observable singleton and broadcasts it to
 * registered observers. updateSelectPayData writes a new selection into a PaymentCacheBean, either
 * the one passed in or the one stored by setPaymentCacheBean. Along the way it may reset the
 * installment count, clears the selected installment detail, and stores a possibly adjusted model
 * as both cacheBean.selectPayInfo and currentPayInfoModel. It then sets the third-party view model
 * and notifies observers. clear drops the stored cache bean and model but keeps the event string.
 */
package ctrip.android.pay.observer

import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel

import java.util.Observable

object UpdateSelectPayDataObservable : Observable() {

    var currentPayInfoModel: PayInfoModel? = null
        private set

    private var mCacheBean: PaymentCacheBean? = null
    private var ordinaryPayEvent: String = ""

    fun getEvent(): String? {
        return ordinaryPayEvent
    }

    fun setEvent(event: String) {
        ordinaryPayEvent = event
    }

    /**
     * The current event as a property, for Kotlin callers; Java keeps getEvent/setEvent. A null
     * event is kept as "", the value the observable starts with.
     */
    var event: String?
        @JvmName("getEventValue") get() = ordinaryPayEvent
        @JvmName("setEventValue") set(value) {
            ordinaryPayEvent = value ?: ""
        }

    fun setPaymentCacheBean(cacheBean: PaymentCacheBean?) {
        mCacheBean = cacheBean
    }

    fun updateSelectPayData(payInfo: PayInfoModel?, isNotify: Boolean = true) {
        updateSelectPayData(mCacheBean, payInfo, isNotify)
    }

    fun updateSelectPayData(
        cacheBean: PaymentCacheBean?,
        payInfo: PayInfoModel?,
        isNotify: Boolean = true
    ) {
        // If either argument is null the call does nothing, and no notification is sent.
        if (cacheBean == null || payInfo == null) {
            return
        }

        // A selectPayType of exactly 2097152, the same value as the 0x200000 bit added in
        // updatePayInfoModel, skips the installment reset check.
        if (payInfo.selectPayType != 2097152) {
            val oldPayInfoModel = cacheBean.selectPayInfo
            //支付方新旧卡不是同一张，且不是同一个支付方式，则需要重置分期期数
            val newSelectPayType = payInfo.selectPayType
            // Changing the pay type always resets selectedInsNum to -1. Keeping the same type
            // resets it only when the card differs and CardUtil reports a new-card change.
            if (oldPayInfoModel.selectPayType != newSelectPayType) {
                //选择的支付方式改变，需要重置分期期数，原始分期信息不需要重置
                cacheBean.selectedInsNum = -1
            } else if (!CardUtil.isSameUsedCard(
                    oldPayInfoModel.selectCardModel,
                    payInfo.selectCardModel
                ) && CardUtil.isNewCardChanged(cacheBean.selectPayInfo, payInfo)
            ) {
                //选择的支付方式为同一种时，新卡也不是同一张，则需要重置分期期数
                cacheBean.selectedInsNum = -1
            }
        }

        cacheBean.cardInstallemtModel.selectedInstallmentDetail = null

        updatePayInfoModel(cacheBean, payInfo)

        val curPayType = if (cacheBean.selectPayInfo == null) {
            0
        } else {
            cacheBean.selectPayInfo.selectPayType
        }
        if (OrdinaryPayThirdUtils.isThirdPay(curPayType)) {
            cacheBean.selectThirdPayViewModel =
                cacheBean.getThirdPayViewModelByPayType(
                    cacheBean.selectPayInfo?.selectPayType ?: 0,
                    cacheBean.selectPayInfo?.brandId
                )
            cacheBean.selectThirdPayViewModel?.let {
                // For a third-party model with payType 4, thirdSubPayType is forced to 4.
                // Non-third-party types get an empty ThirdPayViewModel rather than null.
                if (it.payType == 4) {
                    it.thirdSubPayType = 4
                }
            }
        } else {
            cacheBean.selectThirdPayViewModel = ThirdPayViewModel()
        }

        if (isNotify) {
            // Observers receive currentPayInfoModel, the model produced by updatePayInfoModel, not
            // the caller's payInfo.
            notifyUpdateView(currentPayInfoModel)
        }
    }

    /**
     * 更新 cacheBean 中的 PayInfoModel
     */
    private fun updatePayInfoModel(
        cacheBean: PaymentCacheBean?,
        payInfoModel: PayInfoModel?
    ) {
        var newPayInfoModel = payInfoModel?.clone_2()
        //已使用积分时，强制加上积分支付方式
        if (newPayInfoModel != null
            && PayUtil.isUsedTripPoint(cacheBean)
            && !PaymentType.containPayType(
                newPayInfoModel.selectPayType,
                PaymentType.TRIP_POINT
            )
        ) {
            // Example: selectPayType 2 with trip points used becomes 2 or 0x200000 = 0x200002; if
            // containPayType already reports TRIP_POINT, the value is left alone.
            newPayInfoModel.selectPayType = newPayInfoModel.selectPayType or 0x200000
        }
        cacheBean?.selectPayInfo = newPayInfoModel
        currentPayInfoModel = newPayInfoModel
    }

    fun clear() {
        mCacheBean = null
        currentPayInfoModel = null
    }

    fun notifyUpdateView(payInfo: PayInfoModel? = null) {
        var finalPayInfoModel = payInfo
        if (payInfo == null) {
            finalPayInfoModel = currentPayInfoModel
        } else {
            currentPayInfoModel = payInfo
        }
        // java.util.Observable ignores notifyObservers unless setChanged was called first. A null
        // payInfo rebroadcasts the current model; a non-null one replaces it.
        setChanged()
        notifyObservers(finalPayInfoModel)
    }

}
