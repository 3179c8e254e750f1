/*
 * Queries point information for the selected card under service code "queryPoint" and reports to
 * the caller through a wrapping callback. The wrapper logs a trace for every response and every
 * failure, tagged with the order id, the request id read before sending, and the business type. A
 * response counts as success only when its head code is 100000 and it carries a non-blank rule id.
 * Anything else reaches the caller as onFailed(null), so the error alone does not tell those cases
 * apart from a transport failure.
 */
package ctrip.android.pay.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.http.model.QueryPointRequestType
import ctrip.android.pay.http.model.QueryPointResponseType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.CardViewPageModel

import java.util.ArrayList

object PayQueryPointHttp {
    fun sendRequest(
        mCacheBean: PaymentCacheBean?,
        mCardModel: CardViewPageModel?,
        payOrderInfoViewModel: PayOrderInfoViewModel?,
        businessEType: Int?, // 业务类型
        resultCallback: PayHttpCallback<QueryPointResponseType>
    ) {
        val requestId = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId;
        val callBack: PayHttpCallback<QueryPointResponseType> = object: PayHttpCallback<QueryPointResponseType> {
            override fun onSucceed(responseModel: QueryPointResponseType?) {
                // The head code is appended to the trace name, which gives a name ending in
                // "_rc_null" when there is no response or head.
                PayUbtLogUtil.payLogTrace("o_pay_requestPointInfo_success_rc_" + responseModel?.head?.code,
                    payOrderInfoViewModel?.payOrderCommModel?.orderId?.toString(),
                    requestId,
                    businessEType?.toString())
                if (responseModel?.head?.code == 100000) {
                    if (responseModel?.pointqueryinfo?.ruleId?.isNotBlank() == true) {
                        resultCallback.onSucceed(responseModel)
                    } else {
                        resultCallback.onFailed(null)
                    }
                } else {
                    resultCallback.onFailed(null)
                }
            }

            // Transport errors are forwarded first and then logged with the exception message and
            // error code.
            override fun onFailed(error: CTHTTPError<*>?) {
                resultCallback.onFailed(error)
                PayUbtLogUtil.payLogTrace("o_pay_requestPointInfo_failure",
                    payOrderInfoViewModel?.payOrderCommModel?.orderId?.toString(),
                    requestId,
                    businessEType?.toString(),
                    "${error?.exception?.message}(${error?.exception?.errorCode})")
            }

        }
        val queryReq = QueryPointRequestType()
        queryReq.payToken = mCacheBean?.orderInfoModel?.payOrderCommModel?.payToken
        // The payment way token and router id come from the cache bean's card model, while bind
        // id, card number, validity and phone come from mCardModel.
        queryReq.paymentWayToken = mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.paymentWayToken
        queryReq.routerWayId = mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.routerWayId

        queryReq.bindId = mCardModel?.selectCreditCard?.bankCardInfo?.bindId ?: ""
        queryReq.cardNum = mCardModel?.bankCardPageModel?.cardInfoModel?.cardNameModel?.bankCardNO
        queryReq.cardInfoId = mCardModel?.selectCreditCard?.bankCardInfo?.cardInfoId ?: ""
        queryReq.validity = mCardModel?.bankCardPageModel?.expireDate
        // CVV and identity fields are sent as empty strings, and bindId and cardInfoId also fall
        // back to "" when absent.
        queryReq.cvv2 = ""
        queryReq.idType = ""
        queryReq.idNum = ""
        queryReq.phoneNum = mCardModel?.selectCreditCard?.bankCardInfo?.phoneNum
        // The amount is the whole main order amount, with no points deducted.
        queryReq.payAmount = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue.toString()
        // A missing pointStatus becomes 0, which yields an empty list.
        queryReq.pointStatus = parsePointStatus(mCacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo?.pointStatus ?: 0)

        val request = PayRequest.Builder().setBodyData(queryReq)
            .responseClass(QueryPointResponseType::class.java).build()
        request.setServiceCode("queryPoint")

        PayNetworkClient.sendRequest(request, callBack)
    }

    /**
     * Maps the low three bits to the codes "1", "2" and "3", and ignores higher bits; for example,
     * 5 (bits 1 and 4) gives ["1", "3"].
     */
    private fun parsePointStatus(pointStatus: Int): List<String> {
        var pointStatusList: ArrayList<String> = ArrayList<String>()
        if ((pointStatus and 0x0001) == 0x0001) {
            pointStatusList?.add("1")
        }
        if ((pointStatus and 0x0002) == 0x0002) {
            pointStatusList?.add("2")
        }
        if ((pointStatus and 0x0004) == 0x0004) {
            pointStatusList?.add("3")
        }
        return pointStatusList
    }
}
