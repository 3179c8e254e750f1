/*
 * Sends a request for an SMS verification code for one bank card through the SOTP request builder,
 * and reports the outcome in two ways. A `SendVerificationCodeRequest` is filled with fixed values
 * plus the caller's card category, card info id and order id. A sub-thread callback logs the
 * outcome and copies the result code and message into the caller's `PayServerResult`. The caller's
 * own callback, or a no-op, is registered as the main-thread callback. Each send cancels any
 * earlier session tagged "sendSmsService", and the default loading view gets the caller's
 * `FragmentManager`, which may be null.
 */
package ctrip.android.pay.business.qrcode.service

import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.business.comm.SOTPClient

object QRCodeCommonSOTPClient {

    /**
     * `result` may be null, in which case the outcome is only logged; `orderID` falls back to a
     * fixed default when the caller omits it.
     */
    fun sendSmsService(category: PaymentCardTypeCategoryEnum, cardInfoId: String, result: PayServerResult?, callback: PaySOTPCallback<SendVerificationCodeResponse>?, loadingManager: FragmentManager? = null, orderID: String = "309310") {
        //o_pay_1601_sender
        PayLogUtil.payLogDevTrace("o_pay_1601_sender")
        val paramBean = SendVerificationCodeRequest()
        paramBean.platform = 2
        paramBean.serviceVersion = RequestUtils.getServiceVersion()
        paramBean.businessEType = 810
        paramBean.orderId = orderID
        paramBean.seniorType = 8

        paramBean.cardTypeCategory = category
        // The card id is written through the nested `sendMsgCardInfoModel` without a null check.
        paramBean.sendMsgCardInfoModel.sCardInfoId = cardInfoId

        // A null main-thread callback is replaced by the `PaySOTPCallback.NULL` no-op before the
        // request is built.
        SOTPCreator.getInstance(SendVerificationCodeResponse::class.java)
                .setRequestBean(paramBean)
                .setSubThreadCallBack(object : PaySOTPCallback<SendVerificationCodeResponse> {
                    override fun onSucceed(entity: SendVerificationCodeResponse) {
                        // The detailed result is written to the payment file log only outside the
                        // production environment.
                        if (!Env.isProductEnv()) {
                            payFileWritePaymentLog("31001601，服务结果是：bussinessSuccess")
                        }
                        // Only success copies values into `result`, so after a failure it keeps
                        // whatever it held before.
                        result?.result = entity.result
                        result?.reulstMessage = entity.resultMessage
                        PayLogUtil.payLogDevTrace(
                            "o_pay_1601_success", "rc=${entity.result}"
                        )
                        //o_pay_1601_success    rc
                    }

                    // Failure only logs; when `responseEntity` is null the file log is skipped as
                    // well, and `result` is not touched.
                    override fun onFailed(responseEntity: SOTPClient.SOTPError?) {
                        payLogTrace("o_pay_1601_fail")
                        if (responseEntity != null && !Env.isProductEnv()) {
                            payFileWritePaymentLog("31001601，服务结果是：bussinessFail；responseEntity.getErrorInfo()：" + responseEntity.errorInfo)
                        }
                    }
                })
                .setMainThreadCallBack(callback ?: PaySOTPCallback.NULL<SendVerificationCodeResponse>().NULL)
                .cancelOtherSession("sendSmsService") // 取消掉之前的请求
                .setShowDefaultLoading(loadingManager)
                .create()
                .send()
    }

}
