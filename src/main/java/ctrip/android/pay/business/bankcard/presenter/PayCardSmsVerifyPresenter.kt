/*
 * Decides whether an SMS-code submission must be stopped because no valid SMS request exists, and
 * hides the soft keyboard. smsHandle forwards to needRequestVerifySMS. That method logs the
 * current SMS state, then returns true after showing a toast when the user never requested a code
 * or the reference ID is blank. Both methods do nothing useful once the context is released.
 */
package ctrip.android.pay.business.bankcard.presenter

import android.app.Activity
import android.content.Context
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * 验证短信
 */
class PayCardSmsVerifyPresenter(context: Context?) : PayCommonPresenter<Context?>(context),
    ICardSmsVerifyPresenter {

    /**
     * 是否需要请求发送短信
     * @return Boolean
     */
    private fun needRequestVerifySMS(smsCodeViewHolder: SmsCodeViewHolder?, referenceID: String?): Boolean {
        // With no context or no holder the answer is false, so the caller is not blocked.
        if (!isAttached || smsCodeViewHolder == null) return false
        // Logging happens before the decision, so it also runs on the path that returns false.
        BusinessCardUtil.logSmsStrategy(
            smsCodeViewHolder.hasClickObtainSmsCode, smsCodeViewHolder.getContent().isNotBlank(),
            !smsCodeViewHolder.needResendObtainSmsCode, referenceID
        )
        // Either a missing code request or a null or blank reference ID is enough to block.
        if (!smsCodeViewHolder.hasClickObtainSmsCode || referenceID.isNullOrBlank()) {
            // If a resend is required, the entered code is cleared and the user is asked to
            // resend. Otherwise the field is marked as an error, focused and cleared, and a
            // different message is shown.
            if (smsCodeViewHolder.needResendObtainSmsCode) {
                smsCodeViewHolder.clearContent()
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_sms_code_invalid_resend))
                return true
            }
            BusinessCardUtil.setEditTextSelectWithError(smsCodeViewHolder, shouldBeRequestFocus = true, shouldCleanEditText = true)
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_request_verify_no))
            return true
        }
        // Reached only when a code was requested and a non-blank reference ID exists.
        return false
    }

    override fun smsHandle(smsCodeViewHolder: SmsCodeViewHolder?, referenceID: String?): Boolean {
        return needRequestVerifySMS(smsCodeViewHolder, referenceID)
    }


    /**
     * hide SoftInputFromWindow
     */
    override fun hideSoftInputFromWindow() {
        if (!isAttached) {
            return
        }
        // The attached context must be an Activity for this cast to succeed.
        CtripInputMethodManager.hideSoftInput(attached as Activity)
    }
}
