/*
 * Recovers from a failed wallet bind-card payment by sending a second used-card request for the
 * selected card. On success it rebuilds that card as a new pay type and reselects it on the
 * payment page. The PaymentCacheBean is read from the interceptor data once at construction and
 * shared by handle, getPayTypeModel and refreshPage. A success marks the card's second route as
 * succeeded, recomputes supported discount keys and adds the card through OrdinaryPayUtil. It
 * refreshes the page and notifies the caller only when the selected pay type includes CREDIT,
 * while failures are logged and passed on.
 */
package ctrip.android.pay.bankcard.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.DefaultDiscountPresenter2
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.util.LogUtil

import java.util.ArrayList

class WalletBindCardPayFaildPresenter(private val ordinaryPayData: IPayInterceptor.Data?) {

    /**
     * Holds null when no interceptor data was given, so every later access is null-safe except the
     * one in getPayTypeModel.
     */
    private val cacheBean: PaymentCacheBean?
    init {
        cacheBean = ordinaryPayData?.paymentCacheBean
    }

    /**
     * errorCode is used only after a successful request, to decide whether the
     * discount-unavailable event is raised. The optional callback hears every failure but only
     * those successes that pass the CREDIT check.
     */
    fun handle(errorCode: Int, callback: PayHttpCallback<UsedCardSecondResponseType> ?= null) {
        PayUsedCardSecondHTTP.sendUsedCardSecondRequestByCardInfoId(this.cacheBean, object :
            PayHttpCallback<UsedCardSecondResponseType> {
                override fun onSucceed(o: UsedCardSecondResponseType?) {
                    PayLogUtil.logDevTrace(
                        "o_pay_secondRequest_succeed",
                        PayLogUtil.getTraceExt(ordinaryPayData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
                    )
                    LogUtil.d("pay", "WalletBindCardPayFaildPresenter--onSucceed")
                    cacheBean?.cardViewPageModel?.selectCreditCard?.walletBindCardModel?.isSecondRouteSuccess = true
                    // Discounts for which discountTrans returns null are dropped, so the key list
                    // can be shorter than availableDiscount.
                    if (!CommonUtil.isListEmpty(cacheBean?.availableDiscount)) {
                        val discounts: ArrayList<PDiscountInformationModel> = ArrayList()
                        cacheBean?.run {
                            this.availableDiscount?.forEach {
                                val item = PayDiscountTransUtils.discountTrans(
                                    it
                                )
                                if (item != null) {
                                    discounts.add(item)
                                }
                            }
                        }
                        PaymentUtil.updateSupportDiscountKeys(discounts,
                            cacheBean?.cardViewPageModel?.selectCreditCard)
                    }

                    // Built after the second-route flag and discount keys are updated, so the new
                    // pay type reflects them.
                    val payTypeModel: PayTypeModel = getPayTypeModel(cacheBean?.cardViewPageModel?.selectCreditCard)
                    OrdinaryPayUtil.addNewCard(ordinaryPayData, payTypeModel)
                    // A null selectPayType counts as 0. Returning here skips refreshPage and
                    // callback.onSucceed, but the card has already been added.
                    if (!PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CREDIT)) {
                        return
                    }
                    refreshPage(errorCode)
                    callback?.onSucceed(o)
                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    PayLogUtil.logDevTrace(
                        "o_pay_secondRequest_failed",
                        ordinaryPayData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L,
                        ordinaryPayData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                        ordinaryPayData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.merchantId,
                        ordinaryPayData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.payToken,
                        "error=" + (error?.statusCode ?: 0)
                    )
                    LogUtil.d("pay", "WalletBindCardPayFaildPresenter--onFailed==error=" + (error?.statusCode?: 0))
                    callback?.onFailed(error)
                }
            })
    }

    private fun refreshPage(errorCode: Int) {
        // The event is raised only for error codes that PayCardUtil treats as
        // discount-unavailable. The card is reselected in either case.
        if (PayCardUtil.discountUnavailable(errorCode)) {
            UpdateSelectPayDataObservable.setEvent(
                "DISCOUNT_UNAVAILABLE"
            )
        }
        val event = PayOnBankSelectedListener(ordinaryPayData)
        // Feeds the cached selected card back through the bank-selected listener, passing the
        // value 1.
        event.selectCreditCard(cacheBean, cacheBean?.cardViewPageModel?.selectCreditCard, 1)
    }

    private fun getPayTypeModel(creditCardViewItemModel: BankCardItemModel?): PayTypeModel {
        val payTypeModel: PayTypeModel
        // With no card, this bare model is returned without payInfo, title or discounts.
        payTypeModel = PayTypeModel(1)
        if (creditCardViewItemModel == null) {
            return payTypeModel
        }
        val cardInfo = creditCardViewItemModel.bankCardInfo
        // The card's brandId becomes the third argument of PayInfoModel(2, card, brandId).
        val cardInfoId = cardInfo.brandId
        payTypeModel.payInfoModel = PayInfoModel(2, creditCardViewItemModel, cardInfoId)
        payTypeModel.bankCode = cardInfo.bankCode
        payTypeModel.title = cardInfo.name
        // The cache bean must be non-null here, because a null one throws at this assertion.
        val defaultDiscount = DefaultDiscountPresenter2(cacheBean!!, payTypeModel)
        payTypeModel.discountInformationModel = defaultDiscount.getDefaultPayTypeDiscount()
        payTypeModel.discountInfoList = defaultDiscount.getPayTypeDiscountList()

        // Stores the pay type's default discount as the current one, so the cache matches the
        // model handed to addNewCard.
        cacheBean?.discountCacheModel?.currentDiscountModel = payTypeModel.discountInformationModel
        return payTypeModel
    }
}
