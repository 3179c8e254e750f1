/*
 * Builds a DCC exchange-rate query from the payment cache and sends it under service code
 * "queryDccExchangeRate". The caller's callback goes straight to PayNetworkClient with no
 * wrapping. The card's amount starts as the amount still to pay and is reduced by points already
 * applied when the selected credit card qualifies. Routing tokens, card elements and the current
 * discount token come from the same cache.
 */
package ctrip.android.pay.http.service

import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.http.model.CardInfo
import ctrip.android.pay.http.model.QueryDccExchangeRateRequest
import ctrip.android.pay.http.model.QueryDccExchangeRateResponse
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.PayCardStageUtils

object PayQueryDCCExchangeHttp {
    fun sendRequest(cacheBean: PaymentCacheBean?, mainThreadCallback: PayHttpCallback<QueryDccExchangeRateResponse>) {
        val queryReq = QueryDccExchangeRateRequest()
        queryReq.payToken = cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
        var cardInfo: CardInfo? = CardInfo()
        var payAmount = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue.toString()
        cardInfo!!.payAmount = payAmount
        // Points are subtracted only when every check passes: a selected card with point info, bit
        // 4 set in pointStatus, a positive usedPointAmount, pointSupported true and a point query
        // present.
        if (cacheBean?.cardViewPageModel?.selectCreditCard != null &&
                cacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo != null &&
                (cacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo?.pointStatus?.and(4)) == 4 &&
                (cacheBean?.usedPointAmount?: 0L) > 0L &&
                cacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo?.pointSupported == true &&
                cacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo?.pointQueryInfo != null
        ) {
            // For example, "10000" still to pay with usedPointAmount 2000 gives "8000"; the string
            // must parse as a Long here.
            payAmount = (payAmount.toLong() - (cacheBean?.usedPointAmount?: 0L)).toString()
            cardInfo.payAmount = payAmount // 减去积分抵扣后的支付金额
        }
        var routerInfo = RouterInfo()
        routerInfo.paymentWayToken = cacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.paymentWayToken
        routerInfo.routerWayId = cacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.routerWayId
        cardInfo.routerInfo = routerInfo
        // The card number falls back to an empty string when no card is selected.
        cardInfo.cardElementInfo = PayCardStageUtils.buildCardElementInfo(cacheBean?.cardViewPageModel?.bankCardPageModel,
            cacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo, cacheBean?.cardViewPageModel?.selectCreditCard?.cardNum ?: "")
        cardInfo.discountCacheToken = cacheBean?.discountCacheModel?.currentDiscountModel?.token
        queryReq?.cardInfo = cardInfo
        val request = PayRequest.Builder().setBodyData(queryReq)
            .responseClass(QueryDccExchangeRateResponse::class.java).build()
        request.setServiceCode("queryDccExchangeRate")

        PayNetworkClient.sendRequest(request, mainThreadCallback)
    }


}
