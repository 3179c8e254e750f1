/*
 * Requests an SMS verification code for the selected bank card and stores the reply in a result
 * model. requestSmsCode builds a "sendMessage" request from the cached order and card state: pay
 * token, routing data, card elements, billing address, discount and point cache tokens, and an
 * amount worked out by getPayAmount. An inner callback fills resultModel with the code, reference
 * ID, message and a sorted discount list, then passes the response on to the caller's callback.
 * Failures go straight to the caller, and the object keeps no state between calls.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.business.utils.PayDiscountCommonUtil
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.http.model.BillingAddress
import ctrip.android.pay.http.model.CardInfo
import ctrip.android.pay.http.model.SendMessageRequest
import ctrip.android.pay.http.model.SendMessageResponse
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.viewmodel.CardViewPageModel
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object PaySendMessageHTTP {

    /**
     * Starts from the main order amount, minus any travel money, used card points and trip-point
     * deduction, then formats it with PayAmountUtils.formatF2Y. Example: order 10000, travel money
     * 2000 → 8000, then 500 used points → 7500 before conversion. Returns "" when payCacheBean is
     * null and null when formatF2Y yields null.
     */
    private fun getPayAmount(payCacheBean: PaymentCacheBean?, bankCardPageModel: CardViewPageModel?): String? {
        var result: String? = null

        val card = bankCardPageModel?.selectCreditCard
        payCacheBean ?: run { return "" }
        val giftCardViewPageModel = payCacheBean.giftCardViewPageModel
        val travelMoneyOfUsedWithoutServiceFee = giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee
        var amount = travelMoneyOfUsedWithoutServiceFee ?: 0L
        if (amount > 0) {
            // Needs orderInfoModel.mainOrderAmount to be present; otherwise the !! throws
            // NullPointerException instead of returning.
            amount = payCacheBean.orderInfoModel?.mainOrderAmount?.priceValue?.minus(travelMoneyOfUsedWithoutServiceFee!!)!!
        } else {
            amount = payCacheBean.orderInfoModel?.mainOrderAmount?.priceValue!!
        }
        if (card != null && card.pointInfo != null) {
            // Infix `and` binds tighter than `==`, so this tests bit 4: pointStatus 5 passes (5
            // and 4 = 4), while 3 does not (3 and 4 = 0).
            if (card.pointInfo!!.pointStatus and 4 == 4) {
                if (payCacheBean.usedPointAmount > 0 && card.pointInfo!!.pointSupported && card.pointInfo!!.pointQueryInfo != null) {
                    amount -= payCacheBean.usedPointAmount
                }
            }
        }
        val payTripPointInfoModel = payCacheBean.payTripPointInfo
        // Trip points are deducted only when the feature is open and infoModelV2 is present; the
        // deduction goes through formatY2F so it matches the units of amount.
        if (payTripPointInfoModel != null && payTripPointInfoModel.tripPointOpen) {
            payTripPointInfoModel.infoModelV2?.let {
                amount -= PayAmountUtils.formatY2F(it.deductionAmount)
            }
        }
        val amountBigDecimal = PayAmountUtils.formatF2Y(amount)
        if (amountBigDecimal != null) result = amountBigDecimal.toString()
        return result
    }


    /**
     * JvmStatic lets Java callers use this as a static method; needPayLoading defaults to false
     * and is handed to the request builder.
     */
    @JvmStatic
    fun requestSmsCode(payCacheBean: PaymentCacheBean?,
                       bankCardPageModel: CardViewPageModel?,
                       resultModel: PhoneVerifyCodeResultModel?,
                       httpCallback: PayHttpCallback<SendMessageResponse>?,
                       needPayLoading: Boolean = false) {

        val smsCallback = object : PayHttpCallback<SendMessageResponse> {
            override fun onSucceed(sendMessageResponse: SendMessageResponse?) {
                // A missing head or code becomes -1, and a missing message becomes "", so
                // resultModel never keeps stale values from a response without a head.
                resultModel?.result = sendMessageResponse?.head?.code ?: -1
                resultModel?.referenceID = sendMessageResponse?.verifyRequestId
                resultModel?.reulstMessage = sendMessageResponse?.head?.message ?: ""
                // Raw discount items that discountTrans maps to null are dropped silently.
                var discountList = ArrayList<PDiscountInformationModel>()
                sendMessageResponse?.discountInfos?.let {
                    for (item in it) {
                        val discountModel = PayDiscountTransUtils.discountTrans(item)
                        discountModel?.let { discountList.add(it) }
                    }
                }
                val discounts = ArrayList<PDiscountInformationModel>()
                if (discountList.isNotEmpty()) {
                    for (discountInformationModel in discountList) {
                        // Only models for which parseDiscountBackExtend returns non-null reach the
                        // sorted list.
                        val discountBackExtendModel =
                                PayDiscountCommonUtil.parseDiscountBackExtend(discountInformationModel)
                        if (discountBackExtendModel != null) {
                            discounts.add(discountBackExtendModel)
                        }
                    }
                }
                val clonedlist = ListUtil.cloneList(discounts)
                val newDiscounts = PayDiscountCommonUtil.sortDiscountList(clonedlist)
                // resultModel is filled before the caller's onSucceed runs, so the caller can read
                // code, reference ID and discounts inside its own callback.
                resultModel?.discounts = newDiscounts
                httpCallback?.onSucceed(sendMessageResponse)
            }

            // On failure resultModel is left untouched; only the error is forwarded.
            override fun onFailed(error: CTHTTPError<*>?) {
                httpCallback?.onFailed(error)
            }
        }
        val sendMessageRequest = SendMessageRequest()
        sendMessageRequest.payToken = payCacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        sendMessageRequest.vChainToken = ""


        // cardInfo must be assigned before the nested fields below, because every later line
        // dereferences it.
        sendMessageRequest.cardInfo = CardInfo()
        sendMessageRequest.cardInfo.payAmount = getPayAmount(payCacheBean, bankCardPageModel)

        sendMessageRequest.cardInfo.routerInfo = RouterInfo()
        sendMessageRequest.cardInfo.routerInfo.paymentWayToken = bankCardPageModel?.selectCreditCard?.bankCardInfo?.paymentWayToken
                ?: ""
        sendMessageRequest.cardInfo.routerInfo.routerWayId = bankCardPageModel?.selectCreditCard?.bankCardInfo?.routerWayId
                ?: ""
        sendMessageRequest.cardInfo.operateType = PayCardUtil.buildSubmitOperateType(bankCardPageModel?.selectCreditCard)
        sendMessageRequest.cardInfo.cardElementInfo = PayCardStageUtils.buildCardElementInfo(bankCardPageModel?.bankCardPageModel, bankCardPageModel?.selectCreditCard?.bankCardInfo,
                bankCardPageModel?.selectCreditCard?.cardNum ?: "")
        // Reads the billing address from payCacheBean.cardViewPageModel, not the bankCardPageModel
        // parameter. It must run after cardElementInfo is built, because it writes into that
        // object.
        payCacheBean?.cardViewPageModel?.billAddress?.let { billAddressViewModel ->
            val addressBean = BillingAddress()
            val country = billAddressViewModel.country
            addressBean.cardBankCountry = country
            addressBean.cardBank = ""
            addressBean.contractPhoneNum = billAddressViewModel.contractPhoneNum
            addressBean.postNo = billAddressViewModel.postNo
            addressBean.email = billAddressViewModel.email
            addressBean.country = country
            addressBean.province = billAddressViewModel.province
            addressBean.city = billAddressViewModel.city
            addressBean.address = billAddressViewModel.address
            addressBean.streetName = ""
            addressBean.streetNumber = ""
            sendMessageRequest.cardInfo.cardElementInfo.billingAddress = addressBean
        }
        // transType is 1 only when the card's attachAttributes contains "3"; a missing card or
        // attribute list gives 2.
        sendMessageRequest.cardInfo.transType = if (bankCardPageModel?.selectCreditCard?.bankCardInfo?.attachAttributes?.contains("3") == true) {
            1
        } else {
            2
        }
        sendMessageRequest.cardInfo.discountCacheToken = payCacheBean?.discountCacheModel?.currentDiscountModel?.token ?: ""

        // The point token and value are sent only when the order submit model reports used points
        // above zero and the card supports points and has query info. getPayAmount checks the
        // cache bean's usedPointAmount instead.
        if (payCacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo != null) {
            val pointInfo = payCacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo
            val usedPointAmount = PayUtil.getOrderSubmitPaymentModel(payCacheBean).usedPointAmount
            if (usedPointAmount > 0 && pointInfo!!.pointSupported && pointInfo.pointQueryInfo != null) {
                sendMessageRequest.cardInfo.cardPointCacheToken = pointInfo.pointQueryInfo?.token
                // The used point amount goes to the server as the display form produced by
                // PriceType.
                sendMessageRequest.cardInfo.cardPointValue = PriceType(usedPointAmount).getPriceValueForDisplay()
            }
        }

        val extendObject = JSONObject()
        // extend carries a JSON string such as {"isFrontCashier":"T"}, with "F" when the cache
        // bean is null or not a front cashier.
        extendObject.put("isFrontCashier", if (payCacheBean?.isFrontCashier() == true) "T" else "F")
        sendMessageRequest.cardInfo.extend = extendObject.toString()
        val httpRequest = PayRequest.Builder()
                .setBodyData(sendMessageRequest)
                .serviceCode("sendMessage")
                .needPayLoading(needPayLoading)
                .responseClass(SendMessageResponse::class.java)
                .build()
        // The response is delivered through smsCallback, which fills resultModel before forwarding
        // it to httpCallback.
        PayNetworkClient.sendRequest(httpRequest, smsCallback, null)
    }

}
