/*
 * Sends the request for an SMS verification code for a bound card and updates the SMS view with
 * the outcome. sendVerifyCodeCallback gives the same PhoneVerifyCodeResultModel both to the
 * network call and to GetVerifyCodeHandler, and the handler reads the outcome from that model. On
 * a zero result the server's referenceID is stored on the selected bind-card model, and
 * clearReferenceIDCallback blanks it again. Any other result shows a toast and either clears the
 * code or resets the countdown.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.utils.PayNetworkHandler
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.PayOrderModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient

class FastPaySmsCodePresenter(private val smsCodeISmsViewRole: ISmsViewRole?, private val payOrderModel: PayOrderModel?, private val selectBindCardModel: BindCardInfoModel?): IPaySmsCodePresenter {

    override fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?) {
        var responseModel = PhoneVerifyCodeResultModel()
        // The handler holds this instance, so it reads whatever the service call writes into
        // responseModel.
        var sendVerificationCodeHandler = GetVerifyCodeHandler(responseModel)
        var requestPaymentModel = selectBindCardModel
        PayNetworkHandler.sendGetVerifyCodeService(sendVerificationCodeHandler, payOrderModel, bankCardPageModel,
                requestPaymentModel?.bindCardInformationModel, responseModel)
    }

    override fun clearReferenceIDCallback() {
        // Leaves referenceID as an empty string, not null.
        selectBindCardModel?.referenceID = ""
    }

    fun clearSmsCodeCallback(isClearReferenceCode: Boolean) {
        smsCodeISmsViewRole?.clearSmsCode(isClearReferenceCode)
    }

    inner class GetVerifyCodeHandler(private val serverResult: PhoneVerifyCodeResultModel) : PaySOTPCallback<SendVerificationCodeResponse> {

        override fun onSucceed(response: SendVerificationCodeResponse) {
            // Takes the lowest bit of vCodeStatus. For example, a status of 3 gives 1 and clears
            // the code together with its reference, while 2 gives 0 and clears nothing.
            var nonClearSmsCode = 1 == (response.vCodeStatus shr 0 and 1)
            if (nonClearSmsCode) {
                smsCodeISmsViewRole?.clearSmsCode(true)
            }
            // The countdown starts on every successful response, even one whose result is not
            // zero.
            smsCodeISmsViewRole?.startCountdown()

            //将字段从result返回中取出
            if (serverResult.result.toInt() == 0) {
                //取出referenceID给全局
                selectBindCardModel?.referenceID = serverResult.referenceID
            } else {
                CommonUtil.showToast(serverResult.reulstMessage)
                // A result of 4 clears only the code and leaves the countdown running. Any other
                // nonzero result resets the countdown at once.
                if (serverResult.result == 4) {
                    smsCodeISmsViewRole?.clearSmsCode(false)
                } else {
                    smsCodeISmsViewRole?.resetCountdownImmediately()
                }
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            // The toast shows only for a non-null error, but the progress circle is hidden in both
            // cases.
            error?.let { CommonUtil.showToast(error.errorInfo) }
            smsCodeISmsViewRole?.hideProgressCircle()
        }
    }
}
