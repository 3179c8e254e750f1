/*
 * Fetches the user's name, ID type, ID number and protocol infos for a payment and stores them on
 * the shared PaymentCacheBean. sendRequest first resets the bean's error fields. It then builds
 * the request from the bean's pay token, save flag, Alipay UID, auth code and card id, and hands
 * it to PayNetworkClient with both the caller's callback and an inner one. The inner callback
 * writes either the user info or an error state back into the same bean, so callers read errorCode
 * and payGetShowUserInfo from it.
 */
package ctrip.android.pay.http.service

import ctrip.android.basebusiness.env.Env
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.http.model.ShowUserInfoServiceRequestType
import ctrip.android.pay.business.http.model.ShowUserInfoServiceResponseType
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

object PayShowUserInfoServiceHttp {
    fun sendRequest(authViewModel: PaymentCacheBean, mainCallback: PayHttpCallback<ShowUserInfoServiceResponseType?>) {
        // Reset to the success code before every call so an earlier failure does not linger; the
        // inner callback overwrites it only on failure or in the code-2 card-binding case.
        authViewModel.errorCode = 100000
        authViewModel.errorMessage = ""
        PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo", PayLogUtil.getTraceExt(authViewModel.orderInfoModel?.payOrderCommModel))
        val subCallBack: PayHttpCallback<ShowUserInfoServiceResponseType?> = object : PayHttpCallback<ShowUserInfoServiceResponseType?> {
            override fun onSucceed(response: ShowUserInfoServiceResponseType?) {
                // A null response or head gives -1, which falls into the failure branch below, so
                // the code after that branch runs only with a non-null response.
                val resultCode = if (response != null && response.head != null) response.head.code else -1
                // Codes 100000, 2 and 4 all count as success. Any other code, including a null
                // one, sets errorCode to 1 and leaves payGetShowUserInfo untouched.
                if (resultCode == null || resultCode != 100000 && resultCode != 2 && resultCode != 4) {
                    authViewModel.errorCode = 1
                    authViewModel.errorMessage = ""
                    if (!Env.isProductEnv()) {
                        PayFileLogUtil.payFileWritePaymentLog("31002601，服务结果是：bussinessFail；response.resultMessage：" + response?.head?.message)
                    }
                    return
                }
                PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo_zero_response", PayLogUtil.getTraceExt(authViewModel.orderInfoModel?.payOrderCommModel))
                if (!Env.isProductEnv()) {
                    PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessSuccess")
                }
                authViewModel.payGetShowUserInfo.userName = response!!.name
                // A missing idType is passed as 0 when looking up the ID type name.
                authViewModel.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(if (response.idType != null) response.idType.toInt() else 0)
                authViewModel.payGetShowUserInfo.IDNo = response.idNum
                authViewModel.payGetShowUserInfo.procotolInfos = response.procotolInfos

                //绑卡场景下返回码为2时，记录返回的错误信息
                if (authViewModel.currentUserInfoSaveFlag == 2 && response.head != null
                    && response.head.code != null && response.head.code == 2) {
                    // The head code is copied only when the save flag is 2 and the code is 2. For
                    // example, flag 2 with code 2 gives errorCode 2 plus the head message, while
                    // flag 1 with code 2, or flag 2 with code 4, keeps errorCode at 100000.
                    authViewModel.errorCode = if (response.head.code != null) response.head.code else 100000
                    authViewModel.errorMessage = if (response.head != null) response.head.message else null
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo_nozero_response", PayLogUtil.getTraceExt(authViewModel.orderInfoModel?.payOrderCommModel))
                authViewModel.errorCode = 1
                authViewModel.errorMessage = ""
                if (error != null && !Env.isProductEnv()) {
                    PayFileLogUtil.payFileWritePaymentLog("31002601, 服务结果是：bussinessFail; errorInfo:$error")
                }
            }
        }

        //设置Request
        val request = ShowUserInfoServiceRequestType()
        request.payToken = authViewModel.orderInfoModel.payOrderCommModel.payToken
        // The current save flag is sent as authenType and is the same value the success handler
        // compares with 2.
        request.authenType = authViewModel.currentUserInfoSaveFlag
        request.alipayUid = authViewModel.aliPayUID
        request.authenCode = authViewModel.authCode
        request.cardInfoId = authViewModel.cardInfoId

        val ctPayhttpRequest = PayRequest.Builder().setBodyData(request).responseClass(ShowUserInfoServiceResponseType::class.java).build()
        ctPayhttpRequest.setServiceCode("showUserInfoService")
        // mainCallback is passed together with subCallBack, and subCallBack is the only code here
        // that writes results into authViewModel.
        PayNetworkClient.sendRequest(ctPayhttpRequest, mainCallback, subCallBack)
    }
}
