/*
 * Turns the result code of a verify-initialisation request into the next step for the user. A
 * success code passes the touch and device info to the listener, and the password codes and
 * failures show two-button alerts. Retry and password-setup paths call listener.execute() again.
 * Cancel paths end verification by sending verifyCallback a failed result built from
 * pageModel.requestID. Any code not matched falls through to handleInitFailed, which runs the base
 * handling before its own alert.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel

class InitVerifyPresenter(
    attachContext: FragmentActivity,
    pageModel: PayVerifyPageViewModel,
    verifyCallback: VerifyMethod.VerifyCallBack? = null,
    listener: BaseInitVerifyPresenter.IInitVerifyListener?
) : BaseInitVerifyPresenter(attachContext, pageModel, verifyCallback, listener) {
    override fun handleInitSuccessRC(
        rc: Int?,
        msg: String?,
        touchInfo: TouchPayInformation?,
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        supportDegradeVerify: Boolean?,
        degradeVerifyData: String?
    ) {
        // 100000: success, 2: password locked, 6: no password set
        when (rc) {
            100000 -> {
                listener?.onSucceed(touchInfo,ctripPaymentDeviceInfosModel)
            }
            6 -> {
                payFullLinkLog("o_pay_password_no_password","用户未设置密码",pageModel.getLogExtData(""))
                // The alert is shown with false and an empty string, as every alert here is.
                // Confirming leads to password setup, and cancelling reports failure.
                AlertUtils.showExcute(attachContext,
                    PayResourcesUtil.getString(R.string.fast_pay_not_setting_password),
                    PayResourcesUtil.getString(R.string.pay_go_to_set),
                    PayResourcesUtil.getString(R.string.pay_cancel),
                    {
                        setPassword()
                    },{
                        verifyCallback?.onVerifyResult(buildFailedResult(pageModel.requestID))
                    }, false, "")
            }
            2 -> {
                // isLock is set before the alert appears, so it stays set whichever button is
                // tapped.
                pageModel.isLock = true
                payFullLinkLog("o_pay_password_lock","1503密码锁定",pageModel.getLogExtData(""))
                // The message from the server is shown as it is. A null supportDegradeVerify
                // counts as false, both for the button label and in the call to forgetPwd.
                AlertUtils.showExcute(attachContext,msg,
                    if (supportDegradeVerify == true) PayResourcesUtil.getString(R.string.pay_verify_other) else PayResourcesUtil.getString(R.string.pay_verify_find_password),
                    PayResourcesUtil.getString(R.string.pay_cancel),{
                        forgetPwd(supportDegradeVerify?:false,degradeVerifyData)
                    },{
                        verifyCallback?.onVerifyResult(buildFailedResult(pageModel.requestID))
                    }, false, "")
            }
            else -> {
                // A null rc also reaches this branch.
                handleInitFailed(msg)
            }
        }
    }

    override fun handleInitFailed(msg: String?) {
        // The base handling runs before the retry/cancel alert is shown.
        super.handleInitFailed(msg)
        AlertUtils.showExcute(
            attachContext,
            msg,
            PayResourcesUtil.getString(R.string.pay_retry),
            PayResourcesUtil.getString(R.string.pay_cancel),
            {
                listener?.execute()
            },
            {
                verifyCallback?.onVerifyResult(
                    buildFailedResult(pageModel.requestID)
                )
            },
            false,
            ""
        )
    }

    private fun setPassword() {
        // In the Qunar app the page's own source is passed; otherwise a fixed source tag is used.
        var source = if (CtripPayInit.isQunarApp()) pageModel.source else "ctrip_prepaypwdcheck_pwdset"
        PayBusinessUtil.setPassword(
            attachContext,
            source, null, null,
            {
                // When setup finishes, this makes the same listener.execute() call as the retry
                // button in handleInitFailed.
                listener?.execute()
            },
            pageModel.isFullScreen,
            pageModel.orderInfo,
            pageModel.loadingStyle,
            pageModel.loadingText,
            pageModel.talneLioId,null)
    }
}
