/*
 * Queries card information for a card number and writes the result into the shared
 * PaymentCacheBean and the given CardBinData. The request carries the pay token, card number, ID
 * type, a payable amount and optional flags for second-route or installment origin. The caller's
 * callback goes to the network client alongside an internal callback that fills the cache. On
 * success the cache takes the head code, the card list, messages and discounts. On failure it
 * takes result code 1. Both outcomes send a trace log with order id, request id and bus type.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.BasePaymentResponseType
import ctrip.android.pay.foundation.http.model.KeyValueItem
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.http.model.QueryCardInfoByCardNoRequestType
import ctrip.android.pay.http.model.QueryCardInfoByCardNoResponseType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayDiscountCommonUtilV2
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.business.util.ListUtil

/**
 * 1301接口请求
 */

object PayQueryCardInfoNoHttp {

    fun sendRequest(cacheBean: PaymentCacheBean,
                    data: CardBinData?,
                    mainThreadCallback: PayHttpCallback<QueryCardInfoByCardNoResponseType>,
                    isSecondRoute: Boolean = false,
                    is1301SecondRoute: Boolean = false,
                    isFromInstallment: Boolean? = false,
                    mSelectedInsNum: String? = "-1"
    ) {
        val subCallback = object : PayHttpCallback<QueryCardInfoByCardNoResponseType> {
            override fun onSucceed(response: QueryCardInfoByCardNoResponseType?) {
                // Set before anything else, so the flag stays false even if a later step throws.
                if (is1301SecondRoute) {
                    CardDataStorageUtil.isNeedStoreData = false
                }

                // Non-null assertion on the head code; after it, r is treated as non-null for
                // every later step.
                cacheBean.cardBinResult = response?.head?.code!!

                val r = response

                // The list is emptied first, so a missing or empty server list leaves it empty
                // rather than holding the previous query's cards.
                if (cacheBean.cardBinCreditCardList == null) {
                    cacheBean.cardBinCreditCardList = ArrayList()
                } else {
                    cacheBean.cardBinCreditCardList.clear()
                }
                if ((r.creditCardList != null) && (r.creditCardList.size > 0)) {
                    // A non-empty list replaces the reference; the safe cast stores null if the
                    // list is not an ArrayList.
                    cacheBean.cardBinCreditCardList = r.creditCardList as? ArrayList<BankCardInfo>
                }
                cacheBean.cardBinMessageList = ListUtil.cloneList(r.resultMessageList as? ArrayList<KeyValueItem>)

                cacheBean.ctripQuickPayAgreementTitle = r.ctripQuickPayAgreementTitle

                var discountInfoModel: PayDiscountInfo? = null
                var discountModels: ArrayList<PayDiscountInfo> = ArrayList()
                // Entries that parse to null are dropped: three entries with one unparsable give
                // two models.
                if ( r.discountInfoList != null && r.discountInfoList.isNotEmpty()) {
                    for (item in r.discountInfoList) {
                        discountInfoModel = PayDiscountCommonUtilV2.parseDiscountBackExtend(item)
                        if (discountInfoModel != null) {
                            discountModels.add(discountInfoModel)
                        }
                    }
                }
                // The card data keeps only this query's discounts, while the cache merges them
                // with those already held.
                data?.discountModels = discountModels
                cacheBean.discountInfoList = PaymentUtil.unionList(cacheBean.discountInfoList, discountModels) as ArrayList<PayDiscountInfo>
                // For head codes 33 or 34 the selected discount's key is removed from the discount
                // cache model.
                if (r.head != null && r.head.code != null && (r.head.code == 33 || r.head.code == 34)) {
                    if (cacheBean.discountCacheModel != null) {
                        data?.discountSubModel?.let { DiscountUtils.removeDiscount(cacheBean.discountCacheModel, it.discountKey) }
                    }
                }
                // Runs for every head code, with the selected discount key or null.
                DiscountUtils.handlenDisabledDiscountRC(r.head?.code, cacheBean, data?.discountSubModel?.discountKey)
                data?.pointAlert  = r.pointText
                PayUbtLogUtil.payLogTrace("o_pay_1301_success_response",
                        cacheBean.orderInfoModel.payOrderCommModel.orderId.toString(),
                        cacheBean.orderInfoModel.payOrderCommModel.requestId.toString(),
                        cacheBean.busType.toString())
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                // Only the result code changes on failure; card lists, messages and discounts from
                // an earlier query stay in the cache.
                cacheBean.cardBinResult = 1
                PayUbtLogUtil.payLogTrace("o_pay_1301_fail_response",
                        cacheBean.orderInfoModel.payOrderCommModel.orderId.toString(),
                        cacheBean.orderInfoModel.payOrderCommModel.requestId.toString(),
                        cacheBean.busType.toString())

            }
        }

        val type = QueryCardInfoByCardNoRequestType().apply {
            payToken = cacheBean.orderInfoModel?.payOrderCommModel?.payToken
            cardNum = data?.cardNum
            idType = data?.iDCardType
            // Main order price minus travel money used without service fee, then formatted: 10000
            // minus 2000 gives 8000 before formatting.
            amount = PayAmountUtils.toDecimalString(cacheBean.orderInfoModel.mainOrderAmount.priceValue - cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
        }
        // Neither option gives an empty list, and both give ["1", "2"]; a null isFromInstallment
        // counts as false.
        val flags = ArrayList<String>()
        if (isSecondRoute) {
            flags.add("1")
        }
        if (isFromInstallment == true) {
            flags.add("2")
        }
        type.flag = flags
        // Sent as given, "-1" when the caller passes nothing.
        type.selectedInsNum = mSelectedInsNum

        val request = PayRequest.Builder().setBodyData(type)
                .responseClass(QueryCardInfoByCardNoResponseType::class.java)
                .build()
        // The service code is set on the built request rather than through the builder.
        request.setServiceCode("queryCardInfoByCardNo")
        // The caller's callback goes in as the main-thread callback and subCallback fills the
        // cache; the order in which they run is left to PayNetworkClient.
        PayNetworkClient.sendRequest(request,
                mainThreadCallback as PayHttpCallback<BasePaymentResponseType?>?,
                subCallback as PayHttpCallback<BasePaymentResponseType?>?)
    }
}
