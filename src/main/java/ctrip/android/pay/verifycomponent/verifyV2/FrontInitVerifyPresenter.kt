/*
 * Runs a front-loaded verify flow. Construction sets the page model's verify type from its call
 * type. startInitVerify may run a local fingerprint check before the base init verify. Once base
 * init succeeds, handleInitSuccessRC picks the next step by apiCallType: an SMS send,
 * forgot-password, the SMS degrade presenter, or a success report to the listener. Init,
 * fingerprint and SMS failures go to verifyCallback as failed results tagged with the page model's
 * requestID.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.PwdAuthSendSmsResponseType
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel

class FrontInitVerifyPresenter(attachContext: FragmentActivity, pageModel: PayVerifyPageViewModel, verifyCallback: VerifyMethod.VerifyCallBack? = null, listener: BaseInitVerifyPresenter.IInitVerifyListener?) : BaseInitVerifyPresenter(attachContext, pageModel, verifyCallback, listener) {
    init {
        // Call types 3, 4 and 6 give verifyType 1; every other value, including 2 and 5, gives 0.
        pageModel.verifyType = if (pageModel.apiCallType == 3 || pageModel.apiCallType == 6 || pageModel.apiCallType == 4) 1 else 0
    }
    override fun startInitVerify() {
        // Only call type 2 runs the local fingerprint check before the regular init verify
        if (pageModel?.apiCallType != 2) {
            super.startInitVerify()
            return
        }
        payFullLinkLog("o_pay_start_verify_type","开始验证指纹")
        // The base init verify runs only from the pass lambda; on failure the message and error
        // code go to verifyCallback and init never starts.
        FingerVerifyTools(attachContext, pageModel, {
            payFullLinkLog("o_pay_start_verify_type","本地验证指纹验证通过")
            super.startInitVerify()
        }, {msg, errorCode ->
            verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, msg, errorCode))
        }).startFinger()
    }

    override fun handleInitFailed(msg: String?) {
        // Base handling runs first, then a failed result with requestID and msg, without an error
        // code, is sent to verifyCallback.
        super.handleInitFailed(msg)
        verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, msg))
    }

    override fun handleInitSuccessRC(rc: Int?, msg: String?, touchInfo: TouchPayInformation?, ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, supportDegradeVerify: Boolean?, degradeVerifyData: String?) {
        // rc, msg, supportDegradeVerify and degradeVerifyData are not read here; only the else
        // branch uses touchInfo and the device model.
        when (pageModel?.apiCallType) {
            4 -> {
                payFullLinkLog("o_pay_start_verify_type","前置发送短信")
                sendSmSCode()
            }
            5 -> {
                payFullLinkLog("o_pay_start_verify_type","前置忘记密码")
                // With isNewDegrade true, forgetPwd gets no callback and the method returns;
                // otherwise the callback reports a failure whose extData holds the degrade flag,
                // data and forgotPasswordUrl.
                if(pageModel?.isNewDegrade == true){
                    forgetPwd(null,null)
                    return
                }
                forgetPwd(null,null){message,supportDegrade,degradeData->
                    verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, message).apply {
                        put("extData", buildeDegradeVerifyData(supportDegrade, degradeData, pageModel?.forgotPasswordUrl))
                    })
                }
            }
            6 -> {
                payFullLinkLog("o_pay_start_verify_type","前置短信降级")
                // nonce passes through ViewUtil.checkString before it is handed to the loss-SMS
                // flow.
                PwdLossSmsCodePresenter(pageModel, verifyCallback).lossSmsCode(attachContext, pageModel?.payMethod, ViewUtil.checkString(pageModel?.nonce), true)
            }
            else -> {
                // Only this branch notifies listener; types 4, 5 and 6 finish through
                // verifyCallback instead.
                listener?.onSucceed(touchInfo, ctripPaymentDeviceInfosModel)
            }
        }

    }

    private fun sendSmSCode() {
        // A transparent loading listener is used only when hideLoading is true; otherwise null is
        // passed to the request.
        val listener = if (pageModel?.hideLoading == true) PayUiUtil.getTransparentLoadingListener(attachContext.supportFragmentManager, "pwdAuthSendSms") else null
        PayVerifyHttp.sendVerifySms(pageModel?.requestID, pageModel?.sourceToken, pageModel?.source, pageModel?.merchantId, pageModel?.authInfo?.phoneNo, pageModel?.nonce, pageModel?.countryCode, object : PayHttpAdapterCallback<PwdAuthSendSmsResponseType> {
            override fun onSucceed(response: PwdAuthSendSmsResponseType?) {
                // The response body is not read; success carries only the requestID.
                verifyCallback?.onVerifyResult(buildSucceedResult(pageModel?.requestID,""))
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, message))
            }
        }, listener)
    }
}
