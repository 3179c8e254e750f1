/*
 * Runs the payment-password setup: it asks the server to send an SMS code to the safe phone, then
 * submits the new password with that code. Each outcome goes to the IPayCallback as a
 * password-result status built from the init model's password token. Server replies are sorted by
 * head code. 100000 means success. 4001 shows an alert and reports that a password already exists
 * once the user confirms. Failed submissions are counted in countDownServer, which lives as long
 * as this helper, and the third failure ends the flow with a failed status.
 */
package ctrip.android.pay.verifycomponent.setpassword

import android.content.Context
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.foundation.http.model.PayHttpBaseAdapterResponse
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.guide.PayFingerForChoicePresenter
import ctrip.android.pay.verifycomponent.guide.PayForChoiceDialog
import ctrip.android.pay.verifycomponent.guide.PayForChoiceFragment
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.model.PaySetPasswordResultStatus
import ctrip.android.pay.verifycomponent.sotp.PayVerifySotpClient
import ctrip.android.pay.verifycomponent.sotp.model.SetPayPwdResponse
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.android.pay.verifycomponent.util.VerifyUtils
import ctrip.android.pay.verifycomponent.verify.IVerifyPasswordView
import ctrip.android.pay.verifycomponent.verify.VerifyFingerOpenDelegate
import java.util.concurrent.atomic.AtomicInteger

/**
 *  Description : 密码设置帮助类
 */
class PayPasswordSetHelper(private val context: FragmentActivity?,
                           private val model: PaySetPasswordModel?,
                           private val iView: IVerifyPasswordView?,
                           private val callback: IPayCallback?) {
    // 设置密码错误次数
    private val countDownServer = AtomicInteger(0)

    /**
     * 发送短信
     */
    fun getVerCodeServer() {
        // The repeat-send alarm runs on every call, before the request is made, whatever the
        // server later answers.
        RepeatEnterPwdAlarm.repeatSetSendSmsAlarm(model?.initModel)

        PayVerifySotpClient.sendVerifyCodeServer(model?.safePhone,
                model?.initModel?.passwordToken,
                3, model?.countryCode, object : PayHttpAdapterCallback<PayHttpBaseAdapterResponse> {
            override fun onSucceed(response: PayHttpBaseAdapterResponse?) {
                // A null response or head does not match any code and falls into the else branch,
                // which goes to onFailed.
                when (response?.head?.code) {
                    100000 -> {
                        // 获取短信验证码成功
                        iView?.getSMSSuccess()
                    }
                    // The callback fires only when the user presses the alert's button, so the
                    // flow stays open until then.
                    4001 -> AlertUtils.showSingleButtonExcute(context, response?.head?.message, PayResourcesUtil.getString(R.string.pay_determine)) {
                        // 密码已存在
                        callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_EXIST.getPasswordResult(model?.initModel?.passwordToken))
                    }
                    // This code is handled the same way as any unknown code: a toast of the server
                    // message.
                    1403041 -> {
                        onFailed(response?.head?.message, response?.head?.code)
                    }
                    else -> {
                        // 获取短信验证码失败
                        onFailed(response?.head?.message, response?.head?.code)
                    }
                }
            }

            // SMS failures only show a toast and are not counted, so they never end the flow.
            override fun onFailed(errorMsg: String?, errorCode: Int?) {
                CommonUtil.showToast(errorMsg)
            }
        })
    }

    /**
     * 设置密码
     */
    fun setPasswordWithServer(verCode: String?) {
        // A blank safe phone (null, empty or only spaces) falls back to defaultSafePhone.
        PayVerifySotpClient.sendSetPwdServer(model?.initModel?.passwordToken,
                model?.password,
                if (model?.safePhone.isNullOrBlank()) model?.defaultSafePhone else model?.safePhone,
                verCode,
                model?.countryCode, object : PayHttpAdapterCallback<SetPayPwdResponse> {
            override fun onSucceed(response: SetPayPwdResponse?) {
                if (response?.head?.code == 100000) {
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_password_set_success))

                    // Both conditions must hold for the fingerprint guide to appear. Otherwise the
                    // success result is sent at once.
                    if (model?.supportFinger == true && VerifyUtils.shouldGuideFingerPay()) {
                        // The success callback is held back until the guide dialog is closed.
                        guideFingerOpen {
                            // 密码设置成功
                            callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_SUCCESS.getPasswordResult(model?.initModel?.passwordToken))
                        }
                    } else {
                        // 密码设置成功
                        callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_SUCCESS.getPasswordResult(model?.initModel?.passwordToken))
                    }
                } else if (response?.head?.code == 204) {
                    // Code 204 shows the server message but skips onFailed, so it does not count
                    // toward the failure limit.
                    CommonUtil.showToast(response?.head?.message)
                } else {
                    // Every other non-success code goes through onFailed and is counted.
                    onFailed(response?.head?.message, response?.head?.code)
                }
            }

            override fun onFailed(errorMsg: String?, errorCode: Int?) {
                // Each failure raises the counter before any other check. For example, failures
                // one and two show a toast or the 4001 alert, and the third reports
                // PASSWORD_SET_FAILED even when its code is 4001.
                if (countDownServer.incrementAndGet() == 3) {
                    PayLogUtil.payLogDevTrace("o_pay_setpassword_exceeded_times", "error more than 3 times")
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_password_failed_three))
                    callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_FAILED.getPasswordResult(model?.initModel?.passwordToken))
                } else if (errorCode == 4001) {
                    AlertUtils.showSingleButtonExcute(context, errorMsg, PayResourcesUtil.getString(R.string.pay_determine)) {
                        // 密码已存在
                        callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_EXIST.getPasswordResult(model?.initModel?.passwordToken))
                    }
                } else {
                    CommonUtil.showToast(errorMsg)
                }
            }
        })
    }

    /**
     *  开通指纹引导
     */
    private fun guideFingerOpen(finalCallBack: () -> Unit) {
        payFullLinkLog("o_pay_set_password_open_fingerprint", "设置密码引导开通指纹-开始")
        // The delegate gets the init model's token (empty when null), ext, source and order info,
        // the model's protocol title and URL, and the scene tag "setPsw".
        val delegate = VerifyFingerOpenDelegate(context, "", model?.initModel?.passwordToken ?: "", "", model?.initModel?.ext, model?.initModel?.source, "setPsw", model?.protocolTitle, model?.protocolUrl, orderInfo = model?.initModel?.orderInfo)
        val presenter = PayFingerForChoicePresenter(delegate)
        val guideDialog = PayForChoiceDialog(context, presenter)
        guideDialog.setOperationCallback(object : PayForChoiceFragment.OperationCallback {

            // Cancelling and succeeding both call finalCallBack, so the caller gets the same
            // success result whether or not fingerprint is opened. Only the log text differs.
            override fun onCancel(context: Context?) {
                // 设置密码后放弃开通指纹
                payFullLinkLog("o_pay_set_password_open_fingerprint", "设置密码引导开通指纹-放弃")
                finalCallBack()
            }

            override fun onSuccess(context: Context?) {
                payFullLinkLog("o_pay_set_password_open_fingerprint", "设置密码引导开通指纹-成功")
                finalCallBack()
            }
        })
        // Nothing reports back to the caller until one of the operation callbacks above runs.
        guideDialog.showDialog()
    }
}
