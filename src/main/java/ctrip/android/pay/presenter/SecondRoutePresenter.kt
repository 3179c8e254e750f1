/*
 * Runs a bank card second-route check and reports the outcome through SecondRouteResult. Callers
 * chain the setters, then call request(). When isUsedCard is set, a used-card request is sent and
 * its first returned card is stored on the item model. Otherwise a card-number query is sent, and
 * onCallSucceed maps the response head code to one of three outcomes: success, failure, or a
 * discount dialog. The dialog paths write the chosen discount into cacheBean.discountCacheModel
 * before reporting success, and they read discountMessage, which onCallSucceed fills in before any
 * dialog opens.
 */
package ctrip.android.pay.presenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.http.model.QueryCardInfoByCardNoResponseType
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.http.service.PayQueryCardInfoNoHttp
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.commonview.CommonChoiceView
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.android.pay.view.utils.getFirstSupportDiscount
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 *  Description : SecondRoutePresenter 请求银行卡二次路由，所需的 presenter
 */

class SecondRoutePresenter(val fragmentManger: FragmentManager): IPresenter {
    private var cardSecondRouteModel: CardSecondRouteModel? = null
    private var creditCardViewItemModel: BankCardItemModel? = null
    internal var cacheBean:  PaymentCacheBean? = null
    /**
     * isSecondRoute and isPoint are only forwarded to the used-card request; isUsedCard picks
     * which request request() sends.
     */
    private var isSecondRoute = false
    private var isUsedCard = false
    private var isPoint = false
    private var cardBinData: CardBinData? = null
    private var callback: SecondRouteResult? = null
    private var loadingText: String = ""
    /**
     * Set by onCallSucceed and used as the message text of both dialogs in showDiscountAlert.
     */
    private var discountMessage: String = ""

    // 二次路由成功回调
    private fun callSuccessBack(){
        findCard()
        // Shared by response code 0, the non-coupon discount branch and every dialog confirmation.
        callback?.onSucceed()
    }

    // 获取 cardbin 卡片信息
    private fun findCard(): BankCardInfo? {
        var card: BankCardInfo? = null
        // Returns the first entry of cardBinCreditCardList, or null when the list is null or
        // empty.
        cacheBean?.cardBinCreditCardList?.let {
            if (!it.isNullOrEmpty() && it.size > 0) {
                card = cacheBean?.cardBinCreditCardList?.get(0)
            }
        }
        return card
    }

    // 根据 key，获取二次路由弹框提示信息
    private fun getMessageByKey(key: Int): String? {
        var msg: String = ""
        cacheBean?.cardBinMessageList?.let {
            // The first entry whose key equals the code's decimal text wins, so code 31 matches
            // key "31".
            for (item in it) {
                if (item.key == key.toString()) {
                    msg = item.value
                    break
                }
            }
        }
        // A missing or blank message falls back to the generic network-error string, so the result
        // is never empty.
        return msg.ifBlank { PayResourcesUtil.getString(R.string.pay_foundation_network_error)}
    }

    // cardBin 接口成功
    private fun onCallSucceed(response: QueryCardInfoByCardNoResponseType?){
        val code = response?.head?.code
        // A null response or head counts as code 0 and is therefore treated as success.
        val msgType = code?: 0
        val cardModel = findCard()
        val availableDiscounts = filterCoupons(cardBinData?.discountModels)
        // 获取 cardBin 接口的提示
        discountMessage = getMessageByKey(msgType)?: ""

        // Codes 31 and 35 open the confirm alert only when exactly one coupon survives filtering,
        // and that coupon is applied on continue. With zero or two coupons these codes fall
        // through to the final branch and fail.
        if ((msgType == 31 || msgType == 35) && availableDiscounts?.size == 1) {
            val disModel: PayDiscountInfo? = availableDiscounts[0]
            showDiscountAlert(null, disModel)
        } else if (msgType == 32 || msgType == 33 || msgType == 34) {
            // For codes 32 to 34, if the card-bin had discounts but none pass filterCoupons, the
            // first supported discount for the still-to-pay amount and the card's discount keys is
            // applied silently. If the card-bin had no discounts, the dialog path receives an
            // empty list and shows the confirm alert with nothing selected.
            if (!cardBinData?.discountModels.isNullOrEmpty() && availableDiscounts.isNullOrEmpty()){
                // 可以使用非券的折扣信息
               cacheBean?.discountCacheModel?.updateDiscount(getFirstSupportDiscount(cacheBean?.discountInfoList,cacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue,cardModel?.payDiscountKeys))
                callSuccessBack()
            }else{
                // 弹窗确认
                showDiscountAlert(availableDiscounts, null)
            }
        }else if(msgType == 0){
            // 二次路由成功
            callSuccessBack()
        }else {
            // 其他情况：二次路由失败
            callback?.onFailed()
        }
    }


    // 二次路由
    private fun sendSecondRouteRequest() {
        if (isUsedCard) {
            // With no item model set, the method sends no request and invokes no callback.
            if (creditCardViewItemModel != null) {
                val amount: String = cacheBean?.let {
                    // The amount is the main order amount minus the used travel money, both
                    // priceValue-style numbers. For example, 10000 minus 2500 gives
                    // toDecimalString(7500). The amount is empty when cacheBean is null.
                    PayAmountUtils.toDecimalString(it.orderInfoModel.mainOrderAmount.priceValue - cacheBean!!.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
                }?: ""
                PayUsedCardSecondHTTP.sendUsedCardSecondRequest(cardSecondRouteModel, creditCardViewItemModel!!,cardBinData?.iDCardType?: "", isSecondRoute, isPoint, object : PayHttpCallback<UsedCardSecondResponseType> {
                    override fun onFailed(error: CTHTTPError<*>?) {
                        callback?.onFailed()
                    }

                    override fun onSucceed(t: UsedCardSecondResponseType?) {
                        var cardInfo: BankCardInfo? = null
                        // Success is reported even when the list is empty; in that case
                        // bankCardInfo is reset to null.
                        if (t?.creditCardList != null && t.creditCardList!!.size > 0) {
                            cardInfo = t.creditCardList!![0]
                        }
                        creditCardViewItemModel?.bankCardInfo = cardInfo
                        callback?.onSucceed()
                    }
                }, true, null,amount)
            }
        } else {
            val hasInstallment = creditCardViewItemModel?.cardInstallmentDetailModel != null
            // The installment count is sent as "-1" without an installment detail model; otherwise
            // it is the model's insNum as text, for example "6".
            var insNum = "-1"
            if (hasInstallment && creditCardViewItemModel != null) {
                insNum = creditCardViewItemModel?.cardInstallmentDetailModel!!.insNum.toString()
            }
            // This path also requires cacheBean; the response is routed through onCallSucceed for
            // code handling.
            PayQueryCardInfoNoHttp.sendRequest(cacheBean!!,cardBinData, object : PayHttpCallback<QueryCardInfoByCardNoResponseType> {
                override fun onFailed(error: CTHTTPError<*>?) {
                    callback?.onFailed()
                }

                override fun onSucceed(t: QueryCardInfoByCardNoResponseType?) {
                    onCallSucceed(t)
                }
            }, true, true, hasInstallment ,insNum)
        }
    }

    private fun showDiscountAlert(discountInfos: ArrayList<PayDiscountInfo>?, selected: PayDiscountInfo?){
        val activity = CtripPayInit.getCurrentActivity()
        // If the current activity is missing or is not a FragmentActivity, no dialog is shown and
        // the callback is not invoked.
        if (activity != null && activity is FragmentActivity) {
            // An empty or null list selects the two-button confirm alert. Continue applies
            // `selected`, which may be null, then succeeds; cancel reports failure.
            if(CommonUtil.isListEmpty(discountInfos)){
                // 超使用条件，弹窗展示
                AlertUtils.showExcuteWithoutTitle(activity, discountMessage, PayResourcesUtil.getString(R.string.payV2_continue_pay), PayResourcesUtil.getString(R.string.pay_cancel), "card.bin.dialog.discount", {
                    PayLogTraceUtil.logTrace("o_pay_second_route_discount_invalid_then_continue")
                    cacheBean?.discountCacheModel?.updateDiscount(selected)
                    callSuccessBack()
                }, {
                    PayLogTraceUtil.logTrace("o_pay_second_route_discount_invalid_then_cancel")
                    callback?.onFailed()
                })
            }else{
                // 可以使用其他优惠，弹窗展示
                val discountInfoList = filterCoupons(cardBinData?.discountModels)
                // Items are built from a fresh filterCoupons result rather than from
                // discountInfos, so click positions index discountInfoList.
                val builder = CommonChoiceView.Builder(activity)
                            .setMessage(if (discountMessage != null) discountMessage else "")
                            .setBottom(PayResourcesUtil.getString(R.string.payV2_card_not_enough_item_close)) { view: View? ->
                                PayLogTraceUtil.logTrace("o_pay_card_bin_discount_unselected_other_available")
                                // Closing through the bottom button only removes the dialog by its
                                // tag; no callback is invoked here.
                                CtripFragmentExchangeController.removeFragment((activity as FragmentActivity).supportFragmentManager, "card.bin.dialog.discount")
                            }
                            .setOnItemClickListener(object : CommonChoiceView.OnItemClickListener {
                                override fun onItemClick(parent: CommonChoiceView, view: View, position: Int) {
                                    PayLogTraceUtil.logTrace("o_pay_card_bin_discount_selected_other_available")
                                    CtripFragmentExchangeController.removeFragment((activity as FragmentActivity).supportFragmentManager, "card.bin.dialog.discount")
                                    // The position maps directly to discountInfoList, because the
                                    // items are added below in the same order.
                                    val disModel = discountInfoList?.get(position)
                                    cacheBean?.discountCacheModel?.updateDiscount(disModel)
                                    callSuccessBack()
                                }
                            })
                discountInfoList?.forEach {
                    builder.addItem(it.discountTitle ?: "")
                }
                // Uses the same tag that the click handlers remove; the dialog's handle event
                // reports failure.
                PayTypeFragmentUtil.showCustomDialog("card.bin.dialog.discount", activity,object: CtripDialogHandleEvent {
                    override fun callBack() {
                        callback?.onFailed()
                    }
                }, builder.build())
            }
        }
    }

    // 开始请求
    fun request() = sendSecondRouteRequest()

    /**
     * Each setter returns this so calls can be chained; every value must be set before request()
     * reads it.
     */
    fun setCacheBean(cacheBean: PaymentCacheBean): SecondRoutePresenter {
        this.cacheBean = cacheBean
        return this
    }

    fun setCardSecondRouteModel(cardSecondRouteModel: CardSecondRouteModel): SecondRoutePresenter {
        this.cardSecondRouteModel = cardSecondRouteModel
        return this
    }

    fun setCardBinData(cardBinData: CardBinData): SecondRoutePresenter {
        this.cardBinData = cardBinData
        return this
    }

    fun setCreditCardViewItemModel(creditCardViewItemModel: BankCardItemModel): SecondRoutePresenter {
        this.creditCardViewItemModel = creditCardViewItemModel
        return this
    }

    fun setIsSecondRoute(isSecondRoute: Boolean): SecondRoutePresenter {
        this.isSecondRoute = isSecondRoute
        return this
    }

    fun setIsUsedCard(isUsedCard: Boolean): SecondRoutePresenter {
        this.isUsedCard = isUsedCard
        return this
    }

    fun setIsPoint(isPoint: Boolean): SecondRoutePresenter {
        this.isPoint = isPoint
        return this
    }

    fun setCallback(callback: SecondRouteResult): SecondRoutePresenter {
        this.callback = callback
        return this
    }

    /**
     * Implemented by the caller and told whether the second route, including any discount choice,
     * went through.
     */
    interface SecondRouteResult{
        fun onSucceed()
        fun onFailed()
    }
}
