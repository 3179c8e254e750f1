/*
 * Sends a "cardStageInfoQuery" request for the installment options of the selected bank card, then
 * updates the shared PaymentCacheBean from the reply. The request is filled from the cache bean,
 * the card model and the amount, and missing string values become empty strings. Two callbacks go
 * to PayNetworkClient. The caller's mainThreadCallback is passed through untouched. The internal
 * subCallBack does the cache work on success: it clears the first-query flag, rebuilds the
 * installment detail list, copies the rule, and handles a disabled-discount code. The subCallBack
 * does nothing on failure, so the cache bean keeps its earlier state.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.http.model.CardInstallmentDetail
import ctrip.android.pay.http.model.CardStageInfoQueryRequestType
import ctrip.android.pay.http.model.CardStageInfoQueryResponseType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.viewmodel.BankCardItemModel

object PayCardStageInfoHttp {
    fun sendRequest(
        cacheBean: PaymentCacheBean?,
        cardAmount: Long,
        discountInfo: PayDiscountInfo?,
        selectCardModel: BankCardItemModel?,
        mainThreadCallback: PayHttpCallback<CardStageInfoQueryResponseType>?
    ) {
        // With no selected card, bankCardInfo is null. The token, router and brand fields then go
        // out as "", and cardInfoId goes out as null.
        val bankCardInfo = selectCardModel?.bankCardInfo
        val requestCardStageInfoQueryRequestType = CardStageInfoQueryRequestType()
        requestCardStageInfoQueryRequestType.payToken = cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
        requestCardStageInfoQueryRequestType.paymentWayToken =
            bankCardInfo?.paymentWayToken ?: ""
        requestCardStageInfoQueryRequestType.routerWayId =
            bankCardInfo?.routerWayId ?: ""
        // The Long amount passes through PayAmountUtils.formatF2Y and is sent in its string form.
        requestCardStageInfoQueryRequestType.cardAmount =
            PayAmountUtils.formatF2Y(cardAmount).toString()
        requestCardStageInfoQueryRequestType.brandId =
            bankCardInfo?.brandId ?: ""
        requestCardStageInfoQueryRequestType.cardInfoId = bankCardInfo?.cardInfoId

        requestCardStageInfoQueryRequestType.cardNum = selectCardModel?.cardNum
        // A null selectedInsNum is sent as "".
        requestCardStageInfoQueryRequestType.selectedInsNum =
            cacheBean?.selectedInsNum?.toString() ?: ""
        requestCardStageInfoQueryRequestType.payDiscountToken =
            cacheBean?.discountCacheModel?.currentDiscountModel?.token
        // operateType carries the bean's isFirstQueryInstallment value, or 0 when there is no
        // bean. onSucceed resets that flag to 0, so later queries send 0 until something sets it
        // again.
        requestCardStageInfoQueryRequestType.operateType =
            if (cacheBean != null) cacheBean.isFirstQueryInstallment else 0
        // serviceCharge is always "" and serviceChargeType is always -1 from this path.
        requestCardStageInfoQueryRequestType.serviceCharge = ""
        requestCardStageInfoQueryRequestType.serviceChargeType = -1
        val subCallBack: PayHttpCallback<CardStageInfoQueryResponseType> = object : PayHttpCallback<CardStageInfoQueryResponseType> {
            public override fun onSucceed(responseType: CardStageInfoQueryResponseType?) {
                if (cacheBean != null) {
                    // The reset happens only on success, so after a failed query the next one
                    // sends the same operateType again.
                    cacheBean.isFirstQueryInstallment = 0
                }

                val cardInstallemtModel = cacheBean?.cardInstallemtModel
                if (cardInstallemtModel != null) {
                    // The list is rebuilt on every success. A null response or null
                    // installmentDetails yields an empty list, which still replaces the previous
                    // one.
                    val detailModels: ArrayList<CardInstallmentDetailModel?> =
                        ArrayList<CardInstallmentDetailModel?>()
                    val iterator: Iterable<CardInstallmentDetail?>? =
                        responseType?.installmentDetails
                    if (iterator != null) {
                        for (detail in iterator) {
                            detailModels.add(
                                PayCardStageUtils.transformCardStage(
                                    detail
                                )
                            )
                        }
                    }
                    // The whole installmentDetailsList is replaced, not merged.
                    cardInstallemtModel.installmentDetailsList = detailModels as ArrayList<CardInstallmentDetailModel>
                }
                if (cardInstallemtModel != null) {
                    // rule becomes null when responseType is null.
                    cardInstallemtModel.rule = responseType?.rule
                }

                //处理优惠不可用
                if (responseType != null && responseType.head != null &&
                    (responseType.head?.code != null && responseType.head?.code == 34)
                ) {
                    // This runs only for head code 34. It passes the discountKey of discountInfo,
                    // which is null when no discountInfo was given.
                    DiscountUtils.handlenDisabledDiscountRC(
                        responseType.head?.code,
                        cacheBean,
                        discountInfo?.discountKey
                    )
                }
            }

            // Failures leave the cache bean untouched, and isFirstQueryInstallment is not reset.
            public override fun onFailed(error: CTHTTPError<*>?) {
                // do nothing
            }
        }

        val cardStageInfoRequest = PayRequest.Builder().setBodyData(requestCardStageInfoQueryRequestType)
            .serviceCode("cardStageInfoQuery")
            .responseClass(CardStageInfoQueryResponseType::class.java).build()
        // Both callbacks are passed here: the caller's mainThreadCallback and the internal
        // subCallBack.
        PayNetworkClient.sendRequest(cardStageInfoRequest, mainThreadCallback, subCallBack)
    }
}
