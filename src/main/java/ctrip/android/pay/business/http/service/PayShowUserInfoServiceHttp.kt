/*
 * Fetches the user's identity details for authentication through the showUserInfoService endpoint
 * and writes the outcome back into the given AuthViewModel. sendRequest clears the model's error
 * fields, builds the request body from the model's token, auth and card fields, and hands both the
 * caller's callback and its own subCallBack to PayNetworkClient. subCallBack treats head codes
 * 100000, 2 and 4 as usable results: it copies name, ID type, ID number and protocol infos into
 * payGetShowUserInfo. Any other code, or a transport failure, sets errorCode to 1.
 */
package ctrip.android.pay.business.http.service

import ctrip.android.basebusiness.env.Env
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.http.model.ShowUserInfoServiceRequestType
import ctrip.android.pay.business.http.model.ShowUserInfoServiceResponseType
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil

/**
 * ShowUserInfo 服务接口请求
 */
internal object PayShowUserInfoServiceHttp {

    fun sendRequest(
            authViewModel: AuthViewModel,
            mainCallback: PayHttpCallback<ShowUserInfoServiceResponseType>
    ) {

        // The error fields are reset before sending because the callbacks overwrite them only on
        // failure or in the flag-2 case, so without this reset a value from an earlier call would
        // persist.
        authViewModel.errorCode = 100000
        authViewModel.errorAuthMessage = ""

        PayLogUtil.logDevTrace(
                "o_pay_get_payShowUserInfo",
                authViewModel.orderID,
                authViewModel.requestID,
                "",
                authViewModel.payToken,
                ""
        )

        val subCallBack = object : PayHttpCallback<ShowUserInfoServiceResponseType> {
            override fun onSucceed(response: ShowUserInfoServiceResponseType?) {
                val defaultErrorCode = 100000
                // A null response or null head gives a null code, which matches none of the three
                // accepted values, so it also lands here; for example, code 3 sets errorCode 1 and
                // returns without touching payGetShowUserInfo.
                if (
                        response?.head?.code != 100000 &&
                        response?.head?.code != 2 &&
                        response?.head?.code != 4
                ) {
                    authViewModel.errorCode = 1
                    authViewModel.errorAuthMessage = ""
                    if (!Env.isProductEnv()) {
                        PayFileLogUtil.payFileWritePaymentLog("31002601，服务结果是：bussinessFail；" +
                                "response.resultMessage：${response?.head?.message}")
                    }
                    return
                }

                PayLogUtil.logDevTrace(
                        "o_pay_get_payShowUserInfo_zero_response",
                        authViewModel.orderID,
                        authViewModel.requestID,
                        "",
                        authViewModel.payToken,
                        ""
                )
                if (!Env.isProductEnv()) {
                    PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessSuccess")
                }

                // Reaching this line means the code equalled 100000, 2 or 4, so response and its
                // head are known to be non-null.
                authViewModel.payGetShowUserInfo.userName = response.name
                // A missing idType is mapped to 0 before the ID card name lookup.
                authViewModel.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.idType?.toInt() ?: 0)
                authViewModel.payGetShowUserInfo.IDNo = response.idNum
                authViewModel.payGetShowUserInfo.procotolInfos = response.procotolInfos

                // Only when currentUserInfoSaveFlag is 2 (the value also sent as authenType) does
                // a head code of 2 replace the reset error fields; for example, flag 2 with code 2
                // gives errorCode 2 and the server's message, while code 100000 or 4 keeps
                // errorCode 100000.
                if (authViewModel.currentUserInfoSaveFlag == 2) {
                    if (response.head == null || response.head?.code == null || response.head?.code != 2) {
                        return
                    }
                    authViewModel.errorCode = response.head?.code ?: defaultErrorCode
                    authViewModel.errorAuthMessage = response.head.message
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                PayLogUtil.logDevTrace(
                        "o_pay_get_payShowUserInfo_nozero_response",
                        authViewModel.orderID,
                        authViewModel.requestID,
                        "",
                        authViewModel.payToken,
                        ""
                )
                // A network failure leaves the model in the same state as a rejected business
                // code: errorCode 1 with an empty message.
                authViewModel.errorCode = 1
                authViewModel.errorAuthMessage = ""
                if (error != null && !Env.isProductEnv()) {
                    PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessFail; errorInfo:" + error)
                }
            }
        }
        val payRequest = PayRequest.Builder()
                .setBodyData(ShowUserInfoServiceRequestType().apply {
                    payToken = authViewModel.payToken
                    // The server receives currentUserInfoSaveFlag as authenType, and the same flag
                    // later decides whether code 2 is recorded as an error.
                    authenType = authViewModel.currentUserInfoSaveFlag
                    alipayUid = authViewModel.aliPayUID
                    authenCode = authViewModel.authCode
                    cardInfoId = authViewModel.cardInfoID
                })
                .responseClass(ShowUserInfoServiceResponseType::class.java)
                .build()
        payRequest.setServiceCode("showUserInfoService")

        PayNetworkClient.sendRequest(payRequest, mainCallback, subCallBack)
    }

}
