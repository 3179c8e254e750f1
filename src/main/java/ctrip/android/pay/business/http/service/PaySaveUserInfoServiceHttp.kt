/*
 * Copies the fields of a CommonSaveUserInfoRequest into a SaveUserInfoServiceRequestType and sends
 * it as saveUserInfoService. The caller's callback receives the typed response directly. Only the
 * id type is converted; every other field is passed through as given.
 */
package ctrip.android.pay.business.http.service

import ctrip.android.pay.business.http.model.SaveUserInfoServiceRequestType
import ctrip.android.pay.business.http.model.SaveUserInfoServiceResponseType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest

object PaySaveUserInfoServiceHttp {

    /**
     * 发送保存用户信息接口请求
     */
    fun sendRequest(
        saveRequest: CommonSaveUserInfoRequest
        , mainThreadCallback: PayHttpCallback<SaveUserInfoServiceResponseType>
    ) {
        val request = SaveUserInfoServiceRequestType().apply {
            payToken = saveRequest.payToken
            // The field names differ between the two models: category is sent as authenType and
            // authCode as authenCode.
            authenType = saveRequest.category
            alipayUid = saveRequest.aliPayUID
            authenCode = saveRequest.authCode
            name = saveRequest.userName
            // idType arrives as text. Null, or text that fails to parse such as "A1", becomes 0,
            // while "1" becomes 1.
            idType = try {
                saveRequest.idType?.toInt() ?: 0
            } catch (e: Throwable) {
                0
            }
            idNum = saveRequest.idNumber
            cardInfoId = saveRequest.cardInfoID
            idNumLast4 = saveRequest.last4Num
            optType = saveRequest.optType
            guardianToken = saveRequest.guardianToken
        }

        val req = PayRequest.Builder()
            .setBodyData(request)
            .responseClass(SaveUserInfoServiceResponseType::class.java)
            .build().apply { setServiceCode("saveUserInfoService") }

        PayNetworkClient.sendRequest(req, mainThreadCallback)
    }
}
