/*
 * Sends two pay-business requests. saveUsedCard stores a card from a save-card view model without
 * showing a loading indicator. extendDataSearch fetches extension data only when the server's data
 * version is newer than the local one. Its response goes either to a caller's
 * IncrementDataCallback or, when none is given, into the local payment database along with the
 * server version.
 */
package ctrip.android.pay.business.http.service

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.http.model.CTPSaveUsedCardRequest
import ctrip.android.pay.business.http.model.CTPSaveUsedCardResponse
import ctrip.android.pay.business.http.model.DataInformation
import ctrip.android.pay.business.http.model.ExtendDataSearchRequestType
import ctrip.android.pay.business.http.model.ExtendDataSearchResponseType
import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.increment.IncrementDataUtil
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardViewModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayLogUtil

// 主业务Service接口HTTP接口定义
object PayBusinessHttp {

    fun saveCardRequest(
        saveModel: SaveNewCardViewModel?,
        mainThreadCallBack: PayHttpCallback<CTPSaveUsedCardResponse>?
    ) {
        // With a null model nothing is sent and the callback is never invoked.
        if (saveModel == null) {
            return
        }

        val body = CTPSaveUsedCardRequest().apply {
            // Missing values become empty strings, so every field in the body and its RouterInfo
            // is non-null.
            payToken = saveModel?.payToken ?: ""
            cardInfoId = saveModel?.cardInfoID ?: ""
            routerInfo = RouterInfo().apply {
                paymentWayToken = saveModel?.paymentWayToken ?: ""
                routerWayId = saveModel?.routerWayId ?: ""
            }
        }

        PayNetworkClient.sendRequest(PayRequest.Builder()
            .setBodyData(body)
            .serviceCode("saveUsedCard")
            .responseClass(CTPSaveUsedCardResponse::class.java)
            .build().apply { needPayLoading(false) }, mainThreadCallBack)
    }


    fun sendGetExtendDataRequest(serverVersion: Int
                                 , localVersion: Int
                                 , callback: IncrementDataCallback?) {
        // With server 5 and local 5 or 6, both versions are logged and no request is sent. With
        // server 5 and local 4, the request goes ahead.
        if (localVersion >= serverVersion) {
            PayLogUtil.payLogDevTrace("o_pay_db_update_extend_data_search",
                "serverDBVersion ${serverVersion} localDBVersion ${localVersion}")
            return
        }

        val callBack = object : PayHttpCallback<ExtendDataSearchResponseType> {
            override fun onSucceed(response: ExtendDataSearchResponseType?) {
                // With a caller callback, the converted texts are passed on whatever the head code
                // is.
                if (callback != null) {
                    callback.callback(IncrementDataUtil
                        .getAllTextsFromHTTPServer(response?.datas as? ArrayList<DataInformation>))
                } else {
                    // Without a caller callback, the database is updated only for head code 100000
                    // and the stored data is tagged with serverVersion. Other codes are dropped.
                    if (response?.head?.code == 100000) {
                        PaymentDBUtil.updateExtendDataForHTTP(response?.datas as? ArrayList<DataInformation>
                            , serverVersion)
                    }
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                // A failure reports null to a caller callback. With no callback, nothing is
                // stored.
                if (callback != null) {
                    callback.callback(null)
                }
            }
        }

        val request = ExtendDataSearchRequestType().apply {
            dataVersion = localVersion.toString()
            dataType = listOf("2", "4", "8")
        }

        val req = PayRequest.Builder()
            .setBodyData(request)
            .serviceCode("extendDataSearch")
            .responseClass(ExtendDataSearchResponseType::class.java)
            .build()

        PayNetworkClient.sendRequest(req, callBack, null)
    }
}
