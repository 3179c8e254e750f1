/*
 * Runs a two-step password setup: the constructor opens the first entry page, and each page calls
 * submit back with what was typed. The first submit checks the entry, stores it in mPassword and
 * opens a confirmation page. A later submit compares the new entry with the stored one; on a match
 * it writes the password to the model and either opens a phone-setup page or hands off to
 * PayPasswordSetHelper. mPassword decides which step submit handles, and leaving either page
 * reports a cancel result through the IPayCallback.
 */
package ctrip.android.pay.verifycomponent.setpassword

import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.password.PaySetErrorListener
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.model.PaySetPasswordResultStatus
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.verify.IPayPasswordCallback
import ctrip.android.pay.verifycomponent.verify.PayPasswordDelegate

class PaySetPasswordPresenter(
    val mContext: FragmentActivity?,
    val model: PaySetPasswordModel?,
    private val callback: IPayCallback?,
    private val orderInfo: PayOrderCommModel?
): IPayPasswordCallback,
    PaySetErrorListener {
    private var mDelegate: PayPasswordDelegate? = null
    /**
     * Built once with this presenter's model and callback, and used only when no phone-setup step
     * follows a confirmed match.
     */
    private val passwordPresenter = PayPasswordSetHelper(mContext, model, null, callback)
    private var mPassword: String? = null
    /**
     * Falls back to order id 0 when orderInfo is null, and feeds only the skip-action logs.
     */
    private val mLogTraceViewModel = LogTraceViewModel(
        orderInfo?.orderId ?: 0, orderInfo?.requestId, 0, orderInfo?.merchantId, orderInfo?.payToken)
    private val logInfo = PayPasswordUtil.passwordExtentionLogInfo(model)
    /**
     * Passes the model title together with a fallback resource string chosen by
     * CtripPayInit.isCtripAPP().
     */
    private var title: String? = ViewUtil.checkString(model?.title,
        if (CtripPayInit.isCtripAPP()) PayResourcesUtil.getString(R.string.pay_set_password_new_title1) else PayResourcesUtil.getString(R.string.pay_set_password_new_title))
    private var currentTime = System.currentTimeMillis()
    private var mReInputDelegate:PayPasswordDelegate? = null

    init {
        // An empty value means no first entry yet, which makes submit take the validation branch.
        mPassword = ""
        if (model?.supportFinger == true) {
            PayLogUtil.logTrace("c_pay_pwdinput_fingerprint_support", logInfo)
        }
        // This second fallback only applies when title is null.
        val titleStr = title ?: PayResourcesUtil.getString(R.string.pay_set_password_new_title)
        // mDelegate stays bound to the first page, so a too-simple error and showErrorMessage
        // appear there.
        mDelegate = PayPasswordUtil
            .go2PasswordFragment(mContext, titleStr, this, true, 1,
                model?.initModel?.isFullScreen ?: false, model?.keyboardTitle)
        mDelegate?.setBottomText("")
        mDelegate?.setDescriptionShow(true)
        val subTitleStr = ViewUtil.checkString(model?.subTitle,
            if (CtripPayInit.isCtripAPP())PayResourcesUtil.getString(R.string.pay_password_verify_input1)  else PayResourcesUtil.getString(R.string.pay_password_verify_input) )
        mDelegate?.setDescription(subTitleStr)
        // Backing out of the first page logs a skip and reports a cancel result.
        mDelegate?.setOnBackClickListener {
            PayLogUtil.payLogAction("c_pay_nopwd_guide_skip", mLogTraceViewModel)
            closeView()
        }
    }

    override fun backPressed() {
        // Clearing the stored entry means the next submit is treated as a first entry again.
        mPassword = ""
        mDelegate?.hideKeyboard()
        PayLogUtil.payLogAction("c_pay_nopwd_guide_skip", mLogTraceViewModel)
    }

    override fun showFragment() {
        // Logs the milliseconds elapsed since construction, or since the confirmation page opened.
        PayLogUtil.logDevTrace("o_pay_set_password_tti", hashMapOf("time" to System.currentTimeMillis() - currentTime))
    }

    // First entry is validated and a confirmation page opens; the second entry must match the first.
    override fun submit(password: String?, openFinger: Boolean) {
        if (mPassword.isNullOrBlank()) {
            // password!! throws if a null entry arrives while no first entry is stored.
            if (PayPasswordUtil.isPasswordVaild(password!!)) {
                mPassword = password
                val confirmTitleStr = ViewUtil.checkString(model?.confirmTitle,
                    if (CtripPayInit.isCtripAPP())PayResourcesUtil.getString(R.string.pay_confirm_password_new_title1)  else PayResourcesUtil.getString(R.string.pay_confirm_password_new_title))
                currentTime = System.currentTimeMillis()
                mReInputDelegate = PayPasswordUtil.go2PasswordFragment(mContext, confirmTitleStr, this, false, 2,
                    model?.initModel?.isFullScreen ?: false, model?.keyboardTitle)
                mReInputDelegate?.setBottomText("")
                val confirmSubTitle = ViewUtil.checkString(model?.confirmSubTitle, if (CtripPayInit.isCtripAPP()) PayResourcesUtil.getString(R.string.pay_password_verify_input_again1)
                else PayResourcesUtil.getString(R.string.pay_password_verify_input_again))
                mReInputDelegate?.setDescription(confirmSubTitle)
                mReInputDelegate?.setDescriptionShow(true)
                mReInputDelegate?.setOnBackClickListener {
                    PayLogUtil.payLogAction("c_pay_nopwd_guide_second_skip", mLogTraceViewModel)
                    closeView()
                }
            } else {
                mDelegate?.showErrorMessage(PayResourcesUtil.getString(R.string.pay_password_too_simple), true)
            }
        } else if (password.equals(mPassword, false)) {
            model?.password = password
            setPayPhoneOrNot()
        } else {
            // mPassword is kept, so the user can retry on the confirmation page without redoing
            // the first step.
            showErrorInLastPage(PayResourcesUtil.getString(R.string.pay_password_set_error_text))
        }
    }

    private fun setPayPhoneOrNot() {
        // Without an activity there is no fragment manager, so nothing more happens, although
        // model.password is already set.
        if (mContext == null) {
            return
        }
        if (model?.guideSafePhone == true) {
            val fragment = PaySetPhoneFragment.newInstance(model, callback)
            PayHalfFragmentUtil.go2Fragment(model?.initModel?.isFullScreen ?: false,
                mContext.supportFragmentManager, fragment, null, null)
        } else {
            // An empty string is passed to the server call.
            passwordPresenter.setPasswordWithServer("")
        }
    }

    override fun showErrorMessage(error: String) {
        mDelegate?.showErrorMessage(error, true)
        // An empty error also hides the keyboard.
        if (TextUtils.isEmpty(error)) {
            mDelegate?.hideKeyboard()
        }
    }

    fun showErrorInLastPage(errorMessage: String) {
        // The Handler uses the calling thread's looper and shows the message on the confirmation
        // page after 400 ms, or not at all if that page was never opened.
        Handler().postDelayed({
            mReInputDelegate?.showErrorMessage(errorMessage, true)
        }, 400)
    }

    /**
     * Left empty, so this flow offers no forgotten-password page.
     */
    override fun forgetPasswordPage() {
    }

    override fun closeView() {
        // The cancel result carries the model's passwordToken, which is null if the model or
        // initModel is missing.
        val passwordToken = model?.initModel?.passwordToken
        callback?.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_CANCEL.getPasswordResult(passwordToken))
    }

    /**
     * Returns the map computed once at construction.
     */
    override fun logInfo(): Map<String, Any?>? {
        return logInfo
    }
}
