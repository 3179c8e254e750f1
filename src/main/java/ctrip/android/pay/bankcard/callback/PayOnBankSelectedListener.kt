/*
 * Handles a bank card the user picks: onBankSelected builds a PayTypeModel for card-bin cards,
 * then selectCreditCard writes a new PayInfoModel and CardViewPageModel into the shared
 * PaymentCacheBean and notifies observers. For card-bin cards, go2CardHalfFragment may then pass
 * the interceptor data on to the ordinary-pay card interceptor. updateOperateEnum separately
 * rewrites the page's operate enum and the new-card flag. Every method mutates the cache bean and
 * does nothing when it is null.
 */
package ctrip.android.pay.bankcard.callback

import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardViewPageModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 选中银行卡的回调接口
 */
class PayOnBankSelectedListener(private val data: IPayInterceptor.Data?) : OnBankSelectListener {
    /**直接走pay的跳转逻辑*/
    fun go2CardHalfFragment() {
        // Nothing happens when the selected card supports points, or when it supports installment;
        // only a card with neither schedules the jump.
        if (data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.pointSupported == true) {
            return
        } else if (!PayCardStageUtils.isCreditCardSupportInstallment(data?.paymentCacheBean?.selectPayInfo?.selectCardModel, data?.paymentCacheBean?.cardInstallmentList)) {
            // delay 500 ms jump
            ThreadUtils.postDelayed({
                // The delayed block calls the private overload with the captured data, so the
                // interceptor sees the cache state after selectCreditCard has finished.
                go2CardHalfFragment(data)
            }, 500);
        }
    }

    private fun go2CardHalfFragment(data: IPayInterceptor.Data?) {
        data?.ordinaryPayCardInterceptor?.intercept(data)
    }

    private fun initCardViewPageModel(cacheBean: PaymentCacheBean?) {
        val cardViewPageModel = CardViewPageModel()
        val  creditModel = cacheBean?.selectPayInfo?.selectCardModel
        cardViewPageModel.selectCreditCard = creditModel
        cardViewPageModel.operateEnum = cacheBean?.selectPayInfo?.selectCardModel?.operateEnum
        cacheBean?.cardViewPageModel = cardViewPageModel
    }

    /**
     * The order of checks sets priority: a new card is always ADD whatever its status, and a
     * status containing "1" wins over "2", so status "12" gives UPDATE; any other status also
     * falls back to CHECK.
     */
    private fun initPageCardOperateEnum(selectCreditCard : BankCardItemModel?) : PayCardOperateEnum? {
       if (selectCreditCard == null) {
           return null
       }
        if (selectCreditCard.isNewCard) {
            return PayCardOperateEnum.ADD
        } else if (selectCreditCard.bankCardInfo?.status?.contains("1") == true) {
            return PayCardOperateEnum.UPDATE
        } else if (selectCreditCard.bankCardInfo?.status?.contains("2") == true) {
            return PayCardOperateEnum.CHECK
        }
        return PayCardOperateEnum.CHECK;
    }

    override fun onBankSelected(selectCreditCard: BankCardItemModel?, isNewCard: Boolean, currentDiscountModel : PayDiscountInfo?, isFromCardBin: Boolean) {
        // Without a cache bean or a card there is nothing to select, so navigation is skipped too.
        if(data?.paymentCacheBean == null || selectCreditCard == null) return

        var payTypeModel: PayTypeModel? = null
        // A PayTypeModel is only built for card-bin cards; otherwise null is passed and no new
        // card is added below.
        if (isFromCardBin) {
            payTypeModel = OrdinaryPayUtil.payTypeModelTrans(data.paymentCacheBean, selectCreditCard, currentDiscountModel, true)
        }

        selectCreditCard(data.paymentCacheBean, selectCreditCard, isFromCardBin = isFromCardBin, payTypeModelTrans = payTypeModel)

        // Navigation runs after selection so the interceptor reads the updated selectPayInfo and
        // cardViewPageModel.
        if (isFromCardBin) {
            go2CardHalfFragment()
        }
    }

    /**
     * 选中银行卡回调
     * @param cacheBean 业务缓存数据
     * @param selectCreditCard 选中卡model
     * @param clickPayType 选中卡所在的pt
     * @param isNotify 是否通知
     * @param isFromCardBin 是否从cardbin走过来
     */
    fun selectCreditCard(cacheBean: PaymentCacheBean?, selectCreditCard: BankCardItemModel?, clickPayType: Int = 0, isNotify: Boolean = true,
                         isFromCardBin: Boolean = false, payTypeModelTrans: PayTypeModel? = null) {
        if (cacheBean == null) {
            return
        }

        if (selectCreditCard != null) {
            val selectPayInfo = PayInfoModel()
            // 2: card pay type, 3: card pay type when a gift card is used
            selectPayInfo.selectPayType = 2
            // Gift-card use switches the pay type from 2 to 3.
            if(OrdinaryPayUtil.isUsedGiftCard(cacheBean)) {
                selectPayInfo.selectPayType = 3
            }
            selectPayInfo.selectCardModel = selectCreditCard
            selectPayInfo.brandId = selectCreditCard.bankCardInfo.brandId

            // A card-bin card is forced to count as new, so initPageCardOperateEnum on the next
            // line returns ADD for it.
            selectCreditCard.isNewCard = selectCreditCard.isNewCard || isFromCardBin

            selectCreditCard.operateEnum = initPageCardOperateEnum(selectCreditCard)

            selectPayInfo.clickPayType = clickPayType

            // Must be stored before initCardViewPageModel, which copies the selected card and its
            // operate enum from cacheBean.selectPayInfo.
            cacheBean.selectPayInfo = selectPayInfo

            // create cacheBean.cardViewPageModel obj
            initCardViewPageModel(cacheBean)

            // 从卡bin过来的
            if (isFromCardBin && payTypeModelTrans != null) {
                payTypeModelTrans.payInfoModel = selectPayInfo
                // Passes the listener's own interceptor data, not the cacheBean argument.
                OrdinaryPayUtil.addNewCard(data, payTypeModelTrans)
            }
            // 更新一级页房管理员规则
            CardUtil.updateFirstOrderOperateEnum(cacheBean, cacheBean.cardViewPageModel?.operateEnum)?.apply {
                cacheBean.cardViewPageModel?.selectCreditCard?.let { this0->
                    this0.operateEnum = this
                }
                cacheBean.cardViewPageModel?.let { this0->
                    this0.operateEnum = this
                }
            }
            // Observers are notified last, so they see the final operate enums; isNotify is passed
            // through to the observable.
            UpdateSelectPayDataObservable.updateSelectPayData(cacheBean, selectPayInfo, isNotify)
        }
    }

    /**
     * 刷新卡页面级别的房管理员规则
     * @param cacheBean 业务缓存数据
     * @param operate 规则
     */
    fun updateOperateEnum(cacheBean: PaymentCacheBean?, operate: PayCardOperateEnum?) {
        if (cacheBean == null) {
            return
        }
        cacheBean.cardViewPageModel?.operateEnum = operate
        var cardInfoModel: CardInfoModel? = null
        // The card info model is reached only when both the page model and its bankCardPageModel
        // exist; otherwise only the page enum (if any) is updated.
        if (cacheBean.cardViewPageModel != null && cacheBean.cardViewPageModel?.bankCardPageModel != null) {
            cardInfoModel = cacheBean.cardViewPageModel?.bankCardPageModel?.cardInfoModel
        }
        if (cardInfoModel != null) {
            // The new-card flag is derived from the operate enum just set, keeping the two
            // consistent.
            cardInfoModel.isNewCard = CardUtil.isNewCard(operate)
        }
    }
}
